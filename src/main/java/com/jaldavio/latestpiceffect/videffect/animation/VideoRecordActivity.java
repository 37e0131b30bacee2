/*
 * Creates an empty .mp4 named from the current time in APP_FOLDER, gives its content URI to the
 * camera app for video capture, and on the answer keeps the file if recording succeeded or deletes
 * it otherwise, then closes. The screen itself shows nothing.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jaldavio.latestpiceffect.videffect.animation.utils.AppUtils;
import com.jaldavio.latestpiceffect.videffect.animation.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Records a video with the device's camera app into a new .mp4 of APP_FOLDER.
 */
public class VideoRecordActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;

    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(AppUtils.APP_FOLDER);
        FileUtils.createFolder(folder);
        // The millisecond suffix keeps names apart for recordings started at different times, e.g.
        // Record<millis>.mp4.
        file = new File(folder, "Record" + System.currentTimeMillis() + ".mp4");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority must match the app's declared FileProvider and the file must lie under a
        // path it exposes, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the recording into this file through the URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // A cancelled or failed capture leaves the empty file behind, so it is deleted; the
            // screen closes either way.
            if (resultCode != Activity.RESULT_OK) {
                file.delete();
            }
            finish();
        }
    }
}
