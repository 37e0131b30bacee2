/*
 * Robolectric tests for the list of saved videos in AppUtils.APP_FOLDER, and for recording a new
 * video into that folder. Four-byte .mp4 files are written with chosen modification times, and the
 * list is expected to run newest first. Rows are driven through their play, share and delete
 * views, and the no-data view is checked across pause and resume. The recorder tests answer
 * MediaStore's capture intent with a result, then check what is left in the folder.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavio.latestpiceffect.videffect.animation.utils.AppUtils;
import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyCreationTest extends AppTestBase {

    /**
     * The four bytes make a named file, not a playable video.
     */
    private static File video(String name, long modified) throws IOException {
        File file = new File(AppUtils.APP_FOLDER, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // Times are epoch milliseconds, set far apart (1e12, 2e12, 3e12) so the newest-first order
        // is clear.
        file.setLastModified(modified);
        return file;
    }

    private MyCreation open() {
        MyCreation activity = Robolectric.buildActivity(MyCreation.class).setup().get();
        idle();
        return activity;
    }

    private static View row(MyCreation activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be used.
        return ((RecyclerView) activity.findViewById(R.id.rcvVideo)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tapPlaysVideoInlineSharesStillActOnTheirRowAndScrollingStopsIt() throws Exception {
        File newest = video("new.mp4", 3000000000000L);
        File middle = video("mid.mp4", 2000000000000L);
        video("old.mp4", 1000000000000L);
        goOffline();
        MyCreation activity = open();
        // Three files give three rows, newest at position 0, mid.mp4 at 1 and old.mp4 at 2.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rcvVideo)).getAdapter().getItemCount());

        // Clicking row 1 plays mid.mp4 inline, in that row's own VideoView, which becomes visible.
        row(activity, 1).performClick();
        idle();
        VideoView player = row(activity, 1).findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(middle.getAbsolutePath(), shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());

        // Sharing row 0 while row 1 plays must still act on row 0's file, the newest one.
        row(activity, 0).findViewById(R.id.btnShare).performClick();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(newest.getName(), uri.getLastPathSegment());

        ((RecyclerView) activity.findViewById(R.id.rcvVideo)).scrollBy(0, 10);
        idle();
        VideoView stopped = row(activity, 1).findViewById(R.id.videoView);
        assertFalse(stopped.isPlaying());
        assertEquals(View.INVISIBLE, stopped.getVisibility());
    }

    @Test
    public void shareSendsFileProviderUriThroughChooser() throws Exception {
        File file = video("a.mp4", 1000000000000L);
        goOffline();
        MyCreation activity = open();
        row(activity, 0).findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals(BuildConfig.APPLICATION_ID + ".fileprovider", uri.getAuthority());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // For a stream over a local file, available() gives its remaining bytes, so matching
            // the length shows the provider serves this very file.
            assertEquals(file.length(), in.available());
        }
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File first = video("b.mp4", 2000000000000L);
        File second = video("a.mp4", 1000000000000L);
        goOffline();
        MyCreation activity = open();
        // Row 0 is b.mp4, the newer file. Deleting it removes both the file and its row, and a.mp4
        // stays.
        row(activity, 0).findViewById(R.id.btnDelete).performClick();
        idle();
        assertFalse(first.exists());
        assertTrue(second.exists());
        RecyclerView list = activity.findViewById(R.id.rcvVideo);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noDataShowsOnResumeOnlyWhileFolderHasNoVideos() throws Exception {
        goOffline();
        // The controller is kept so the test can drive pause and resume later.
        ActivityController<MyCreation> controller = Robolectric.buildActivity(MyCreation.class).setup();
        MyCreation activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rcvVideo);
        // With an empty folder, the no-data view shows straight after setup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());

        File file = video("a.mp4", 1000000000000L);
        // The list is read again on resume, so a file added while the activity runs only appears
        // after pause and resume.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        file.delete();
        controller.pause().resume();
        // Once the last file is gone, resume empties the list and shows the no-data view again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void bannerFallsThroughFacebookAndAdmobToStartApp() {
        RelativeLayout banner = open().findViewById(R.id.banner);
        // This test stays online; the banner ends up with three children, and the third is a
        // Banner from the last network tried.
        assertEquals(3, banner.getChildCount());
        assertTrue(banner.getChildAt(2) instanceof Banner);
    }

    private ActivityController<VideoRecordActivity> record() {
        return Robolectric.buildActivity(VideoRecordActivity.class).setup();
    }

    @Test
    public void recordedVideoIsKeptAndListed() throws Exception {
        goOffline();
        VideoRecordActivity recorder = record().get();
        // During setup, the recorder asks for a capture result at once.
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is the URI the camera app would write to; here the test writes three bytes
        // there itself.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = recorder.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Handing back RESULT_OK makes the recorder keep the file and finish.
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());

        File[] files = new File(AppUtils.APP_FOLDER).listFiles();
        assertEquals(1, files.length);
        // APP_FOLDER holds exactly the three bytes written, and getVideoInFolder lists that one
        // file.
        assertEquals(3, files[0].length());
        assertEquals(1, AppUtils.getVideoInFolder(app).size());
    }

    @Test
    public void cancelledCaptureLeavesNoFile() {
        VideoRecordActivity recorder = record().get();
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        // A cancelled capture finishes the recorder and leaves APP_FOLDER empty. The folder must
        // still exist, because listFiles returns null for a missing one.
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(recorder.isFinishing());
        assertEquals(0, new File(AppUtils.APP_FOLDER).listFiles().length);
    }
}
