/*
 * Stand-in for the app's ads server (the real one is not available); it is not that server.
 * It answers the app's GET /api/home-ads?package=<package> with <folder>/<package>.json, or 404.
 * Uses only the JDK, binds 127.0.0.1 only. Start: java -cp target/classes adsserver.AdsServer <port> <folder>
 */
package adsserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

public class AdsServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Ads server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts serving folder on 127.0.0.1:port (0 = a free port); stop it with server.stop(0). */
    public static HttpServer start(int port, File folder) throws IOException {
        final File dir = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/home-ads", exchange -> {
            File file = fileOf(dir, exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod()) || file == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    // The JSON file of the query's package, or null when it is missing or would leave dir.
    private static File fileOf(File dir, String query) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith("package=")) {
                String name = URLDecoder.decode(pair.substring(8), "UTF-8");
                File file = new File(dir, name + ".json").getCanonicalFile();
                return dir.equals(file.getParentFile()) && file.isFile() ? file : null;
            }
        }
        return null;
    }
}
