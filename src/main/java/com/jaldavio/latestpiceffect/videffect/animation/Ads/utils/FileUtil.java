/*
 * Gives the location of the cached home-ads JSON inside the app's private files folder and writes
 * a string to a file as UTF-8, creating its parent folders first.
 */
package com.jaldavio.latestpiceffect.videffect.animation.Ads.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    // The cached home-ads JSON, in the app's own files folder.
    public static File getHomeAdFile(Context context) {
        return new File(context.getFilesDir(), "ads/home_ads.json");
    }

    public static void saveFileToSdCard(File file, String content) {
        // Creates missing folders such as "ads" first; the result is ignored, so a failure shows
        // up only as the IOException below.
        file.getParentFile().mkdirs();
        // Replaces any earlier content.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
