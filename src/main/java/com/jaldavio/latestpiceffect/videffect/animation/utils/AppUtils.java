package com.jaldavio.latestpiceffect.videffect.animation.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaldavio.latestpiceffect.videffect.animation.model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AppUtils {
    // Folder names must stay free of spaces: the render's ffmpeg command is split on spaces.
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APP_FOLDER = ROOT + "/PicEffectVideo";
    public static final String TEMP_APP_FOLDER = ROOT + "/.PicEffectTemp";
    public static final String BICHOOSER_PATH = ROOT + "/.PicEffectChooser";
    // Server videos, one sub-folder per category name.
    public static final File serverVideos = new File(ROOT, ".PicEffectServer");

    // Each has a bundled clip res/raw/<name with its first letter lowercased>.
    public static final String[] subCategories = {"Rain", "Snow", "Hearts"};
    public static final int RAW_FILE_LENGTH = subCategories.length;

    /**
     * The .mp4 files of APP_FOLDER, newest first.
     */
    public static ArrayList<Video> getVideoInFolder(Context context) {
        ArrayList<Video> videos = new ArrayList<>();
        File[] files = new File(APP_FOLDER).listFiles();
        if (files == null) {
            return videos;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".mp4")) {
                videos.add(new Video(f.getAbsolutePath()));
            }
        }
        return videos;
    }

    /**
     * Deletes the file and its MediaStore row, if any.
     */
    public static void deleteFile(Context context, String path) {
        new File(path).delete();
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + " = ?", new String[]{path});
    }
}
