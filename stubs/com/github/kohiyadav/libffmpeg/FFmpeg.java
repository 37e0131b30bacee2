// Replacement for the libffmpeg library's FFmpeg class; not that library. It runs the system's
// ffmpeg executable, named by the system property "ffmpeg.path" (default "ffmpeg", found on PATH).
package com.github.kohiyadav.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    // Succeeds when "<ffmpeg> -version" exits 0. Never throws: there is nothing to unpack here.
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        execute(new String[]{"-version"}, new ExecuteBinaryResponseHandler() {
            public void onStart() {
                handler.onStart();
            }

            public void onSuccess(String output) {
                handler.onSuccess();
            }

            public void onFailure(String output) {
                handler.onFailure();
            }

            public void onFinish() {
                handler.onFinish();
            }
        });
    }

    // Runs ffmpeg with cmd on a new thread; every callback is posted to the main thread, in order.
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) {
        final List<String> command = new ArrayList<>();
        command.add(System.getProperty("ffmpeg.path", "ffmpeg"));
        command.addAll(Arrays.asList(cmd));
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            boolean success = false;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                process.getOutputStream().close();
                Reader reader = new InputStreamReader(process.getInputStream());
                StringBuilder line = new StringBuilder();
                int c;
                do {
                    c = reader.read();
                    // ffmpeg ends its progress lines with \r, the others with \n.
                    if (c == -1 || c == '\r' || c == '\n') {
                        if (line.length() > 0) {
                            final String text = line.toString();
                            output.append(text).append('\n');
                            mainHandler.post(() -> handler.onProgress(text));
                            line.setLength(0);
                        }
                    } else {
                        line.append((char) c);
                    }
                } while (c != -1);
                reader.close();
                success = process.waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                output.append(e).append('\n');
            }
            final String result = output.toString();
            final boolean ok = success;
            mainHandler.post(() -> {
                if (ok) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }
}
