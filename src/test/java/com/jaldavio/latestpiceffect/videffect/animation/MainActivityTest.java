/*
 * Robolectric tests for the photo-effect editor. A picked image is shown, category taps choose an
 * overlay clip, the overlay is dragged and pinched, and rendering writes a video through an ffmpeg
 * executable. Each test starts from AppTestBase's empty external folder, with a new 600x400 PNG
 * set as Glob.imgpath. Server videos are one-byte files under AppUtils.serverVideos/Rain.
 * MainActivity's private fields are read by reflection to learn which overlay a render would use.
 * The ffmpeg.path system property points at a failing script or a missing file to drive the error
 * paths.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alphamovie.lib.AlphaMovieView;
import com.jaldavio.latestpiceffect.videffect.animation.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class MainActivityTest extends AppTestBase {
    /**
     * Action of the broadcast that picks a server video as the overlay; its extras are
     * filterPosition and videoUri.
     */
    private static final String USE_FILTER = "com.jaldavio.latestpiceffect.videffect.animation.usefilter";

    @Before
    public void pickPhoto() throws Exception {
        // The photo lives in the external folder, which the next test's setup deletes.
        File photo = new File(EXTERNAL, "photo.png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", photo);
        Glob.imgpath = photo.getPath();
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs work the activity posted during its first layout before the test inspects any
        // views.
        idle();
        return activity;
    }

    /**
     * Each file holds one byte: enough to be listed and sorted by name, but not a playable clip.
     */
    private static void serverVideos(String... names) throws Exception {
        File rain = new File(AppUtils.serverVideos, "Rain");
        rain.mkdirs();
        for (String name : names) {
            Files.write(new File(rain, name).toPath(), new byte[]{1});
        }
    }

    /**
     * Builds a finger touch event with one pointer per (x, y) pair. Pointer ids are 0, 1, and so
     * on in pair order. For example, touch(ACTION_MOVE, 100, 100, 126, 100) gives pointers 0 and
     * 1, 26 px apart.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant. Meta state, button state, device id, edge
        // flags and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Sends DOWN then UP at the row's centre to the RecyclerView itself, so the tap goes through
     * the list's item-touch listeners rather than a click on the row. The row must be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static void tapCategory(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        idle();
    }

    /** The overlay the render would use: the raw clip's name, else the server video's file name. */
    private static String overlay(MainActivity activity) {
        // These strings must match MainActivity's field names exactly; otherwise getField throws.
        String raw = ReflectionHelpers.getField(activity, "inputOverlaySource");
        File file = ReflectionHelpers.getField(activity, "receiverPath");
        // A raw clip's name takes precedence over a server file's name.
        return raw != null ? raw : file == null ? null : file.getName();
    }

    private static float[] transform(View view) {
        float[] values = new float[9];
        ((TextureView) view).getTransform(null).getValues(values);
        return values;
    }

    @Test
    public void pickedPhotoShowsScaledToWidthOverOneAndHalf() throws Exception {
        MainActivity activity = open();
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The shown width is the screen width divided by 1.5 and truncated, and the height keeps
        // the photo's 3:2 ratio. For example, a 480 px screen gives 320 wide and about 213 high,
        // within the 1 px tolerance.
        assertEquals((int) (screenWidth / 1.5f), shown.getWidth());
        assertEquals(shown.getWidth() * 2 / 3f, shown.getHeight(), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view).getVisibility());
        assertFalse(activity.isFinishing());
        // Once the photo is shown, no descriptor may still be open on it, so its stream was closed
        // after decoding.
        assertEquals(0, openDescriptorsOf(new File(Glob.imgpath)));
    }

    /** How many of this process's file descriptors are open on file (Linux's /proc). */
    private static long openDescriptorsOf(File file) throws Exception {
        // Each entry in /proc/self/fd is a symbolic link to what that descriptor has open, so this
        // check works only on Linux hosts.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Entries that cannot be read, such as descriptors closed during the listing,
                    // count as not matching.
                    return Files.readSymbolicLink(fd).equals(file.getAbsoluteFile().toPath());
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void saveBitmapIntoFolderThatCannotBeMadeGivesNoPath() {
        MainActivity activity = open();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Glob.imgpath is a regular file, so no folder can be made beneath it and saveBitmap
        // returns null.
        assertNull(activity.saveBitmap(new File(Glob.imgpath, "sub").getPath(), bitmap));
    }

    @Test
    public void noPhotoPathToastsAndCloses() {
        // With no photo path, the activity shows the toast and finishes during its own setup.
        Glob.imgpath = null;
        MainActivity activity = open();
        assertEquals("couldn't load image.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoryTapsCycleRawThenServerVideosAndTouchMovesAndScalesOverlay() throws Exception {
        // The files are created out of order; the expected cycle lists a.mp4 before b.mp4, which
        // pins sorting by name.
        serverVideos("b.mp4", "a.mp4");
        MainActivity activity = open();
        View video = activity.findViewById(R.id.video_view);
        assertEquals(View.INVISIBLE, video.getVisibility());
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            tapCategory(activity, 0);
            seen.add(overlay(activity));
        }
        tapCategory(activity, 1);
        seen.add(overlay(activity));
        tapCategory(activity, 1);
        seen.add(overlay(activity));
        // Category 0 cycles through its raw clip, then each Rain server video, and wraps after
        // three: rain, a, b, rain, a. Category 1 has no server folder here, so repeated taps keep
        // its raw clip, snow.
        assertEquals(Arrays.asList("rain", "a.mp4", "b.mp4", "rain", "a.mp4", "snow", "snow"), seen);
        assertEquals(View.VISIBLE, video.getVisibility());

        // A one-finger drag from (50, 50) to (80, 90) translates the overlay by (30, 40).
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 90));
        assertEquals(30, transform(video)[Matrix.MTRANS_X], 0.01);
        assertEquals(40, transform(video)[Matrix.MTRANS_Y], 0.01);

        video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A second finger 20 px to the right of the first starts a pinch, with a starting span of
        // 20.
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 120, 100));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 126, 100));
        // Spreading the fingers to 26 px apart scales by 26 / 20 = 1.3.
        assertEquals(1.3, transform(video)[Matrix.MSCALE_X], 0.01);
        // A 200 px span would give 200 / 20 = 10, but the scale is held at 1.5 on both axes.
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        assertEquals(1.5, transform(video)[Matrix.MSCALE_X], 0.01);
        assertEquals(1.5, transform(video)[Matrix.MSCALE_Y], 0.01);
    }

    @Test
    public void useFilterBroadcastSetsServerVideoOnlyInsideServerFolder() throws Exception {
        serverVideos("a.mp4");
        Files.write(new File(EXTERNAL, "outside.mp4").toPath(), new byte[]{1});
        MainActivity activity = open();
        // A videoUri that climbs out of the server folder with .. must be refused: no overlay is
        // set and the video view stays hidden.
        app.sendBroadcast(new Intent(USE_FILTER).putExtra("filterPosition", 0).putExtra("videoUri", "x/../outside.mp4"));
        idle();
        assertNull(overlay(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.video_view).getVisibility());

        // A URL whose path ends in Rain/a.mp4 resolves to the a.mp4 held in the local Rain server
        // folder, and the video view is shown.
        app.sendBroadcast(new Intent(USE_FILTER).putExtra("filterPosition", 0).putExtra("videoUri", "http://host/videos/Rain/a.mp4"));
        idle();
        assertEquals("a.mp4", overlay(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void renderAsksForAnEffectThenWritesVideoAndOpensMyCreation() throws Exception {
        goOffline();
        MainActivity activity = open();
        View save = activity.findViewById(R.id.btn_transcode);
        // Saving before any category is chosen only shows a toast and does not render.
        save.performClick();
        assertEquals("Apply at least one effect", ShadowToast.getTextOfLatestToast());
        tapCategory(activity, 0);
        save.performClick();
        // The render finishes asynchronously; waitFor runs the main looper until the success toast
        // appears or 30 s pass.
        assertTrue(waitFor(() -> "Video Created Successfully !!!".equals(ShadowToast.getTextOfLatestToast()), 30000));
        File[] out = new File(AppUtils.APP_FOLDER).listFiles();
        assertEquals(1, out.length);
        // The output is named after the chosen raw clip and ends in .mp4. The file name is the
        // assertion message, so a failure shows it.
        assertTrue(out[0].getName(), out[0].getName().startsWith("rain") && out[0].getName().endsWith(".mp4"));
        assertTrue(out[0].length() > 0);
        assertEquals(MyCreation.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedRenderToastsAndDeletesPartialFile() throws Exception {
        MainActivity activity = open();
        tapCategory(activity, 0);
        File ffmpeg = Files.createTempFile("ffmpeg", ".sh").toFile();
        File log = new File(ffmpeg.getPath() + ".log");
        ffmpeg.deleteOnExit();
        log.deleteOnExit();
        // The script acts as ffmpeg: it writes "part" to its last argument (the output path),
        // records that path in the script's .log file, and exits with status 1.
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nfor a; do out=$a; done\necho part > \"$out\"\necho \"$out\" > \"$0.log\"\nexit 1\n".getBytes());
        ffmpeg.setExecutable(true);
        System.setProperty("ffmpeg.path", ffmpeg.getPath());
        // Calling onActivityResult with request code 300 and RESULT_OK starts the render directly,
        // through the script named by ffmpeg.path.
        activity.onActivityResult(300, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "Error Creating Video".equals(ShadowToast.getTextOfLatestToast()), 30000));
        String partial = new String(Files.readAllBytes(log.toPath())).trim();
        // The partial file was written under APP_FOLDER with a name starting with rain. After the
        // failure it must be deleted, and the activity must stay open.
        assertTrue(partial, partial.startsWith(AppUtils.APP_FOLDER + "/rain"));
        assertFalse(new File(partial).exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void missingFfmpegShowsNotSupportedDialogWhoseOkCloses() throws Exception {
        // ffmpeg.path names a file that does not exist, so opening the activity leads to the
        // not-supported dialog.
        System.setProperty("ffmpeg.path", new File(EXTERNAL, "no-ffmpeg").getPath());
        MainActivity activity = open();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null, 30000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read through AppCompat's alertTitle view, since AlertDialog has no public
        // title getter.
        assertEquals("Device not supported", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button finishes the activity, not only the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReleasesClipAndDeletesChooserAndTempFolders() throws Exception {
        File chooser = new File(AppUtils.BICHOOSER_PATH), temp = new File(AppUtils.TEMP_APP_FOLDER);
        chooser.mkdirs();
        temp.mkdirs();
        Files.write(new File(chooser, "x.png").toPath(), new byte[]{1});
        Files.write(new File(temp, "y.png").toPath(), new byte[]{1});
        Uri rain = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.rain);
        // Robolectric's MediaPlayer needs media info registered for a data source before it can
        // prepare. This gives the raw rain clip a 2000 ms duration and no preparation delay, so it
        // can start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, rain), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MainActivity activity = open();
        tapCategory(activity, 0);
        AlphaMovieView video = activity.findViewById(R.id.video_view);
        assertTrue(video.isPlaying());
        // Back must stop the clip, delete both folders with their contents, and finish the
        // activity.
        activity.findViewById(R.id.back).performClick();
        assertFalse(video.isPlaying());
        assertFalse(chooser.exists());
        assertFalse(temp.exists());
        assertTrue(activity.isFinishing());
    }
}
