package com.jaldavio.latestpiceffect.videffect.animation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public static void createFolder(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The .mp4 files of serverVideos/<category>, sorted by name; null when that folder is missing.
     */
    public static File[] getServerVideos(String category) {
        File folder = new File(AppUtils.serverVideos, category);
        if (!folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".mp4"));
        if (files != null) {
            Arrays.sort(files);
        }
        return files;
    }

    /**
     * Copies the file into folder and returns the copy's path, or null on failure. Spaces in the
     * name become underscores, as the render's command is split on spaces.
     */
    public static String copyToSdcard(String path, File folder) {
        createFolder(folder);
        File out = new File(folder, new File(path).getName().replace(' ', '_'));
        try {
            copy(new FileInputStream(path), out);
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the raw clip to folder/<name>.mp4 and returns its path, or null on failure.
     */
    public static String copyRawResToSdcard(Context context, int rawId, String name, File folder) {
        createFolder(folder);
        File out = new File(folder, name + ".mp4");
        try {
            copy(context.getResources().openRawResource(rawId), out);
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The clip's length in ms, 0 when unknown.
     */
    public static long overLayDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Copies the app's top-level asset files (not folders) into folder.
     */
    public static void copyAssetToSDCard(Context context, File folder) {
        AssetManager assets = context.getAssets();
        String[] names;
        try {
            names = assets.list("");
        } catch (IOException e) {
            return;
        }
        if (names == null) {
            return;
        }
        createFolder(folder);
        for (String name : names) {
            try {
                copy(assets.open(name), new File(folder, name));
            } catch (IOException e) {
                // A folder cannot be opened as a file; skip it.
            }
        }
    }

    /**
     * The percentage done given by an ffmpeg line's time=hh:mm:ss.xx, capped at 100; 0 when the
     * line has no time or the duration is unknown.
     */
    public static int processDuration(long durationMs, String line) {
        if (durationMs <= 0 || line == null) {
            return 0;
        }
        Matcher m = TIME.matcher(line);
        if (!m.find()) {
            return 0;
        }
        double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3));
        long percent = (long) (seconds * 1000) * 100 / durationMs;
        return (int) Math.min(100, Math.max(0, percent));
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (InputStream is = in; OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }
}
