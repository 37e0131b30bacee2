/*
 * Shows the selected image in a square view with an alpha video effect laid over it, lets the user
 * drag and pinch-scale that overlay, and renders the two into an MP4 with FFmpeg. A category tap
 * or a usefilter broadcast calls setVideoSource. It resets the overlay matrices, records whether
 * the source is a bundled raw resource (inputOverlaySource) or a downloaded file (receiverPath),
 * and marks an effect as chosen. The touch listener edits the shared matrix, and startRenderVideo
 * later reads that same matrix to place and size the overlay in the FFmpeg command. Rendering
 * starts from the button, after an interstitial ad when online, or from a result with request code
 * 300. On success the activity opens MyCreation and finishes.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alphamovie.lib.AlphaMovieView;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.receiver.ConnectivityChangeReceiver;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.jaldavio.latestpiceffect.videffect.animation.adapters.CategoriesAdapter;
import com.jaldavio.latestpiceffect.videffect.animation.utils.AppUtils;
import com.jaldavio.latestpiceffect.videffect.animation.utils.FileUtils;
import com.jaldavio.latestpiceffect.videffect.animation.utils.RecyclerItemClickListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.kohiyadav.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.FFmpeg;
import com.github.kohiyadav.libffmpeg.LoadBinaryResponseHandler;
import com.github.kohiyadav.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MainActivity extends FileHandlerActivity implements View.OnClickListener {
    CategoriesAdapter adapter;
    private File appFolder;
    private Context context;
    private long duration;
    public FFmpeg fFmpeg;
    public UseFilterReceiver filterReceiver;
    /**
     * Maps each category name to its downloaded videos. getServerCategoryList fills it after
     * initViews has passed this same map to the adapter.
     */
    private HashMap<String, File[]> categoriesList = new HashMap<>();
    private String imagePath;
    private ImageView imageView;
    private Handler mHandler;
    private RecyclerView recyclerView;
    private File tempFolder;
    private AlphaMovieView videoView;
    /**
     * Index into the tapped category's downloaded videos. One value is shared by all categories,
     * and it starts at -1 so the first tap plays the bundled raw clip.
     */
    int fileCount;
    /**
     * Raw resource name of the current overlay. When it is non-null, startRenderVideo uses the
     * bundled clip; when it is null, startRenderVideo uses receiverPath.
     */
    private String inputOverlaySource;
    /**
     * Set by setVideoSource and checked by onClick before any render is allowed.
     */
    private boolean isEffectChoosen;
    private float[] lastEvent;
    private Matrix matrix;
    private PointF mid;
    /**
     * Touch state: 0 means none, 1 means a one-finger drag, 2 means a pinch.
     */
    private int mode;
    /**
     * Finger spacing at the start of a pinch; the pinch scale is the current spacing divided by
     * this.
     */
    private float oldDist;
    private Matrix originalMatrix;
    /**
     * Built from the broadcast's filterPosition plus AppUtils.RAW_FILE_LENGTH; startRenderVideo
     * only logs it.
     */
    private int overlayPosition;
    /**
     * Downloaded overlay file, used by startRenderVideo when inputOverlaySource is null.
     */
    private File receiverPath;
    /**
     * Overlay matrix captured at the start of each gesture. Every move rebuilds matrix from it, so
     * changes are measured from the gesture's start rather than added up per event.
     */
    private Matrix savedMatrix;
    private PointF start;
    /**
     * Read by FilterTask: the copy into finalBitmap runs only while this is 0.
     */
    int flag;
    /**
     * Image whose EXIF orientation FilterTask reads on the Samsung portrait path.
     */
    private String selfieImage;
    /**
     * Degrees that FilterTask sorts into four 90-degree ranges to pick the bitmap rotation.
     */
    int rotation;
    /**
     * When 1, FilterTask rotates the other way in some ranges and mirrors the result horizontally.
     */
    int id;

    class CategoryClickListener implements RecyclerItemClickListener.OnItemClickListener {
        /**
         * Taps cycle through the category's downloaded videos, with the bundled clip at the start
         * and at the wrap. With two videos and fileCount at -1: tap 1 plays the raw clip and
         * leaves 0; taps 2 and 3 play videos[0] and videos[1]; tap 4 finds 2 >= 2, plays the raw
         * clip and resets to 0; tap 5 plays videos[0] again. Because fileCount is shared,
         * switching category continues from the old index.
         */
        public void onItemClick(View v, int position) {
            File[] videos = FileUtils.getServerVideos(AppUtils.subCategories[position]);
            // No download folder for this category, so the bundled clip plays and the cycle
            // restarts at the first downloaded video.
            if (videos == null) {
                try {
                    MainActivity.this.setVideoSource(position, null);
                    MainActivity.this.adapter.updateEntry(0, position);
                    MainActivity.this.fileCount = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (videos.length <= 0 || MainActivity.this.fileCount >= videos.length) {
                try {
                    MainActivity.this.setVideoSource(position, null);
                    MainActivity.this.adapter.updateEntry(MainActivity.this.fileCount, position);
                    MainActivity.this.fileCount = 0;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    if (MainActivity.this.fileCount >= 0) {
                        try {
                            // Position -1 tells setVideoSource to take the file rather than a raw
                            // resource.
                            MainActivity.this.setVideoSource(-1, videos[MainActivity.this.fileCount]);
                            MainActivity.this.adapter.updateEntry(MainActivity.this.fileCount, position);
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        try {
                            // Only the initial -1 index reaches this branch, so the first tap in a
                            // category with downloads still shows the bundled clip.
                            MainActivity.this.setVideoSource(position, null);
                            MainActivity.this.adapter.updateEntry(0, position);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                    // Incremented after either branch, so -1 becomes 0 and the next tap plays
                    // videos[0].
                    MainActivity.this.fileCount = MainActivity.this.fileCount + 1;
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        }
    }

    /**
     * A failed binary load here and a FFmpegNotSupportedException in loadFfmpeg both end in the
     * dialog that closes the activity.
     */
    class FfmpegLoadHandler extends LoadBinaryResponseHandler {
        public void onFailure() {
            MainActivity.this.showUnsupportedExceptionDialog();
            Log.d("ffmpeg loading failed! ", "");
        }

        public void onSuccess() {
            Log.d("ffmpeg loading success!", "");
        }

        public void onStart() {
            Log.d("ffmpeg loading started!", "");
        }

        public void onFinish() {
            Log.d("ffmpeg loading finish! ", "");
        }
    }

    class UnsupportedDialogClickListener implements DialogInterface.OnClickListener {
        /**
         * The dialog is not cancelable, so this OK button is its only exit, and it leaves the
         * screen.
         */
        public void onClick(DialogInterface dialog, int which) {
            MainActivity.this.finish();
        }
    }

    class VideoStartedListener implements AlphaMovieView.OnVideoStartedListener {
        public void onVideoStarted() {
            MainActivity.this.videoView.start();
        }
    }

    // One finger drags the overlay, two fingers scale it (capped at 1.5x).
    class OverlayTouchListener implements View.OnTouchListener {
        /**
         * The matrix is rebuilt from savedMatrix on each move. A drag is the total offset from the
         * ACTION_DOWN point, and a pinch is the ratio to the spacing at ACTION_POINTER_DOWN. The
         * 1.5 cap applies per gesture, so repeated pinches can still grow the overlay beyond 1.5
         * times its first size.
         */
        public boolean onTouch(View view, MotionEvent event) {
            // Masking strips the pointer index from the action, so secondary-finger down and up
            // events match the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    MainActivity.this.savedMatrix.set(MainActivity.this.matrix);
                    MainActivity.this.start.set(event.getX(), event.getY());
                    MainActivity.this.mode = 1;
                    MainActivity.this.lastEvent = null;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    MainActivity.this.mode = 0;
                    MainActivity.this.lastEvent = null;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any move the pinch below does not consume falls through to the translate:
                    // mode 1, mode 0, or a pinch with the fingers 10 px apart or closer.
                    if (MainActivity.this.mode != 1) {
                        try {
                            if (MainActivity.this.mode == 2) {
                                try {
                                    float newDist = MainActivity.this.spacing(event);
                                    if (newDist > 10.0f) {
                                        try {
                                            MainActivity.this.matrix.set(MainActivity.this.savedMatrix);
                                            // Example: fingers 200 px apart at pinch start and 260
                                            // px now give 1.3, while 400 px gives 2.0, which is
                                            // cut to 1.5. Scaling about mid keeps the point
                                            // between the fingers fixed.
                                            float scale = newDist / MainActivity.this.oldDist;
                                            if (!(scale <= 1.5f)) {
                                                scale = 1.5f;
                                            }
                                            MainActivity.this.matrix.postScale(scale, scale, MainActivity.this.mid.x, MainActivity.this.mid.y);
                                            // This break skips the translate, so a pinch does not
                                            // also move the overlay.
                                            break;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                    MainActivity.this.matrix.set(MainActivity.this.savedMatrix);
                    MainActivity.this.matrix.postTranslate(event.getX() - MainActivity.this.start.x, event.getY() - MainActivity.this.start.y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the fingers are more than 10 px apart, which also
                    // keeps the later division by oldDist away from tiny values.
                    MainActivity.this.oldDist = MainActivity.this.spacing(event);
                    if (MainActivity.this.oldDist > 10.0f) {
                        try {
                            MainActivity.this.savedMatrix.set(MainActivity.this.matrix);
                            MainActivity.this.midPoint(MainActivity.this.mid, event);
                            MainActivity.this.mode = 2;
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                    // Stores both pointers in the order x0, x1, y0, y1.
                    MainActivity.this.lastEvent = new float[4];
                    MainActivity.this.lastEvent[0] = event.getX(0);
                    MainActivity.this.lastEvent[1] = event.getX(1);
                    MainActivity.this.lastEvent[2] = event.getY(0);
                    MainActivity.this.lastEvent[3] = event.getY(1);
                    break;
            }
            // The transform is applied after every event whatever the case, and returning true
            // keeps the rest of the gesture coming to this listener.
            MainActivity.this.videoView.setTransform(MainActivity.this.matrix);
            return true;
        }
    }

    /**
     * Rendering waits for the interstitial to be dismissed, or starts at once if the ad reports an
     * error; the other callbacks do nothing.
     */
    class RenderAdListener implements InterstitialAdListener {
        public void onError(Ad ad, AdError adError) {
            MainActivity.this.startRenderVideo();
        }

        public void onAdLoaded(Ad ad) {
        }

        public void onAdClicked(Ad ad) {
        }

        public void onLoggingImpression(Ad ad) {
        }

        public void onInterstitialDisplayed(Ad ad) {
        }

        public void onInterstitialDismissed(Ad ad) {
            MainActivity.this.startRenderVideo();
        }
    }

    /**
     * Shows a blocking progress dialog and rotates and optionally mirrors the input bitmap off the
     * main thread. It then saves the result to the temp folder and shows it in imageView,
     * replacing imagePath.
     */
    private class FilterTask extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog dialog;
        Bitmap finalBitmap;
        Bitmap flippedBitmap;
        Bitmap rotatedBitmap;
        Context asyncContext;
        Bitmap asyncBitmap;

        /**
         * The EXIF orientation decides the angle. With no recognised tag it still rotates, by 90
         * degrees, or by -90 when id is 1. The source is recycled here, so callers must not use
         * src afterwards.
         */
        private Bitmap rotateBitmap(String path, Bitmap src) throws IOException {
            Bitmap rotated;
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotated = rotateImage(src, 180.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotated = rotateImage(src, 90.0f);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotated = rotateImage(src, 270.0f);
                    break;
                default:
                    if (MainActivity.this.id != 1) {
                        rotated = rotateImage(src, 90.0f);
                        break;
                    } else {
                        rotated = rotateImage(src, -90.0f);
                        break;
                    }
            }
            src.recycle();
            return rotated;
        }

        private Bitmap rotateImage(Bitmap src, float degree) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Passing true filters the pixels while the matrix rotates them. The new bitmap is
            // sized to the rotated bounds, so 90 or 270 degrees swaps width and height.
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        }

        private FilterTask(Context context, Bitmap bitmap) {
            this.asyncContext = context;
            this.asyncBitmap = bitmap;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(MainActivity.this);
            this.dialog.setMessage("Please wait..");
            // The user cannot dismiss the dialog in either way; only onPostExecute closes it.
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Samsung devices in portrait (height greater than width) use the EXIF orientation of
            // selfieImage; every other case maps rotation to an angle.
            if (!Build.MANUFACTURER.equals("samsung") || MainActivity.this.height <= MainActivity.this.width) {
                // Tracing the branches below: above 315 or at most 45 gives 270 when id is 1 and
                // 90 otherwise; 46 to 135 gives 180; 136 to 225 gives 270; 226 to 315 gives 0.
                // Example: rotation 100 fails this test, makes the next condition false and lands
                // on the 180 branch.
                if (MainActivity.this.rotation > 315 || MainActivity.this.rotation <= 45) {
                    try {
                        if (MainActivity.this.id == 1) {
                            try {
                                this.rotatedBitmap = rotateImage(this.asyncBitmap, 270.0f);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            try {
                                this.rotatedBitmap = rotateImage(this.asyncBitmap, 90.0f);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MainActivity.this.rotation <= 45 || MainActivity.this.rotation > 135) {
                    if (MainActivity.this.rotation <= 135 || MainActivity.this.rotation > 225) {
                        if (MainActivity.this.rotation > 225 && MainActivity.this.rotation <= 315) {
                            try {
                                this.rotatedBitmap = rotateImage(this.asyncBitmap, 0.0f);
                            } catch (Exception e3) {
                                e3.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            this.rotatedBitmap = rotateImage(this.asyncBitmap, 270.0f);
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                } else {
                    try {
                        this.rotatedBitmap = rotateImage(this.asyncBitmap, 180.0f);
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
            } else {
                try {
                    this.rotatedBitmap = rotateBitmap(MainActivity.this.selfieImage, this.asyncBitmap);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Density 0 is Bitmap.DENSITY_NONE, so the bitmap is drawn at its pixel size without
            // density scaling.
            this.rotatedBitmap.setDensity(0);
            // Copies the rotated bitmap into finalBitmap, the input to the flip step.
            if (MainActivity.this.flag == 0) {
                try {
                    this.finalBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight());
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            // id 1 mirrors the image horizontally. Otherwise flip returns finalBitmap itself, so
            // flippedBitmap and finalBitmap are then the same object.
            if (MainActivity.this.id == 1) {
                try {
                    this.flippedBitmap = MainActivity.this.flip(this.finalBitmap, Direction.HORIZONTAL);
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            } else {
                try {
                    this.flippedBitmap = MainActivity.this.flip(this.finalBitmap, Direction.no_flip);
                } catch (Exception e8) {
                    e8.printStackTrace();
                }
            }
            // The mutable copy is what gets returned, and the intermediate bitmaps are recycled
            // here to release their pixel memory before the task ends.
            Bitmap mutableBitmap = FileHandlerActivity.convertToMutable(this.flippedBitmap);
            this.asyncBitmap.recycle();
            this.rotatedBitmap.recycle();
            this.flippedBitmap.recycle();
            this.finalBitmap.recycle();
            return mutableBitmap;
        }

        protected void onPostExecute(Bitmap result) {
            try {
                // The bitmap is written to the temp folder and read back from that file, so
                // imageView and a later render both use the saved image at imagePath.
                MainActivity.this.imagePath = MainActivity.this.saveBitmap(AppUtils.TEMP_APP_FOLDER, result);
                MainActivity.this.imageView.setImageBitmap(BitmapFactory.decodeFile(MainActivity.this.imagePath));
                MainActivity.this.recyclerView.setVisibility(View.VISIBLE);
                result.recycle();
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A failure while saving or showing the image closes the screen instead of leaving
                // it without one.
                MainActivity.this.finish();
            }
        }
    }

    /**
     * Handles the usefilter broadcast, which applies a downloaded effect.
     */
    private class UseFilterReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    // In this file the value is only logged; setVideoSource ignores position when
                    // it is given a file.
                    MainActivity.this.overlayPosition = intent.getIntExtra("filterPosition", 0) + AppUtils.RAW_FILE_LENGTH;
                    // Only the last two segments of videoUri, folder and file name, are kept and
                    // re-rooted under AppUtils.serverVideos, so ".../cat/clip.mp4" becomes
                    // serverVideos/cat/clip.mp4. A missing extra or fewer than two segments
                    // throws, and the catch below swallows it.
                    String[] imagePath = intent.getStringExtra("videoUri").split("/");
                    File file = new File(AppUtils.serverVideos + "/" + imagePath[imagePath.length - 2] + "/" + imagePath[imagePath.length - 1]);
                    // Both paths are resolved canonically, so a segment such as ".." that climbs
                    // out of serverVideos fails the prefix test. The trailing separator stops a
                    // sibling folder whose name merely begins with the same text from matching.
                    String basePath = new File(String.valueOf(AppUtils.serverVideos)).getCanonicalPath() + File.separator;
                    if (file.exists() && file.getCanonicalPath().startsWith(basePath)) {
                        try {
                            MainActivity.this.setVideoSource(MainActivity.this.overlayPosition, file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * no_flip makes flip return its input unchanged; HORIZONTAL mirrors it left to right.
     */
    private enum Direction {
        no_flip,
        HORIZONTAL
    }

    /**
     * fileCount starts at -1 so the first category tap plays the bundled clip; isEffectChoosen
     * starts false so rendering is refused until an overlay is set.
     */
    public MainActivity() {
        this.imageView = null;
        this.videoView = null;
        this.savedMatrix = new Matrix();
        this.matrix = new Matrix();
        this.originalMatrix = new Matrix();
        this.mode = 0;
        this.start = new PointF();
        this.mid = new PointF();
        this.oldDist = 1.0f;
        this.lastEvent = null;
        this.fileCount = -1;
        this.inputOverlaySource = null;
        this.overlayPosition = 0;
        this.receiverPath = null;
        this.isEffectChoosen = false;
        this.flag = 0;
        this.selfieImage = null;
        this.rotation = 0;
        this.id = 0;
    }

    /**
     * Order matters. initViews creates imageView, recyclerView and mHandler before loadImage uses
     * the views and registerReceiver uses the handler. The FFmpeg instance also exists before
     * loadFfmpeg loads its binary.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window lets the alpha video show the image beneath.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
        this.context = this;
        this.appFolder = new File(AppUtils.APP_FOLDER);
        FileUtils.createFolder(this.appFolder);
        this.tempFolder = new File(AppUtils.TEMP_APP_FOLDER);
        FileUtils.createFolder(this.tempFolder);
        this.fFmpeg = FFmpeg.getInstance(this);
        initViews();
        loadImage();
        loadFfmpeg();
        this.filterReceiver = new UseFilterReceiver();
        // Passing mHandler makes onReceive run on the thread that created the handler, here the
        // main thread, so it can update the views.
        this.context.registerReceiver(this.filterReceiver, new IntentFilter("com.jaldavio.latestpiceffect.videffect.animation.usefilter"), null, this.mHandler);
        // Fills categoriesList after the adapter was constructed with that same map.
        getServerCategoryList();
    }

    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * A failure for one category is logged and the loop moves on, leaving that category without an
     * entry.
     */
    private void getServerCategoryList() {
        for (int i = 0; i < AppUtils.subCategories.length; i++) {
            try {
                this.categoriesList.put(AppUtils.subCategories[i], FileUtils.getServerVideos(AppUtils.subCategories[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        this.imageView = (ImageView) findViewById(R.id.image_view);
        this.videoView = (AlphaMovieView) findViewById(R.id.video_view);
        findViewById(R.id.btn_transcode).setOnClickListener(this);
        // Both views share one LayoutParams object of squareSize by squareSize, so the overlay
        // sits exactly over the image.
        ViewGroup.LayoutParams lp = this.imageView.getLayoutParams();
        lp.width = squareSize;
        lp.height = squareSize;
        this.imageView.setLayoutParams(lp);
        this.videoView.setLayoutParams(lp);
        this.originalMatrix.setTranslate(this.videoView.getX(), this.videoView.getY());
        this.originalMatrix.setScale(this.videoView.getScaleX(), this.videoView.getScaleY());
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.mHandler = new Handler();
        this.adapter = new CategoriesAdapter(this.context, AppUtils.subCategories, this.categoriesList, this.mHandler);
        this.recyclerView.setAdapter(this.adapter);
        // Stays hidden until an image is shown; loadImage and FilterTask make it visible.
        this.recyclerView.setVisibility(View.INVISIBLE);
        // Item taps go to CategoryClickListener with the tapped position.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, new CategoryClickListener()));
    }

    private void loadFfmpeg() {
        try {
            this.fFmpeg.loadBinary(new FfmpegLoadHandler());
        } catch (FFmpegNotSupportedException e) {
            showUnsupportedExceptionDialog();
        }
    }

    /**
     * Built with setCancelable(false), so back cannot dismiss it and finishing the activity
     * through OK is the only exit.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Device not supported").setMessage("FFmpeg is not supported on your device").setCancelable(false).setPositiveButton(android.R.string.ok, new UnsupportedDialogClickListener()).create().show();
    }

    /**
     * The path comes from Glob.imgpath, not from the intent's extras. On a 1080 px wide screen,
     * 720 is passed as the size. A null path or a failed decode shows a toast and finishes,
     * because the screen cannot work without the image.
     */
    private void loadImage() {
        if (getIntent() != null) {
            this.imagePath = Glob.imgpath;
            if (this.imagePath != null) {
                try {
                    this.imageView.setImageBitmap(getScaledBitmap(this.imagePath, (int) (width / 1.5f)));
                    this.recyclerView.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.context, "couldn't load image.", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            Toast.makeText(this.context, "couldn't load image.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Midpoint of the first two pointers, used as the pivot for pinch scaling.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Both matrices are reset to identity, so each new overlay starts untransformed. A file takes
     * priority and clears inputOverlaySource. Otherwise the category name with its first letter
     * lowercased names a raw resource, so "Rain" becomes "rain". A failed lookup returns before
     * the video changes, although the effect is already marked chosen. With a null file and
     * position -1 the view gets a null URI.
     */
    private void setVideoSource(int position, File uri) {
        this.isEffectChoosen = true;
        this.savedMatrix = new Matrix();
        this.matrix = new Matrix();
        this.videoView.setTransform(this.savedMatrix);
        this.videoView.setVisibility(View.VISIBLE);
        Uri videoUri = null;
        if (uri != null) {
            try {
                this.inputOverlaySource = null;
                videoUri = Uri.fromFile(uri);
                this.receiverPath = uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position != -1) {
            try {
                String category = AppUtils.subCategories[position];
                this.inputOverlaySource = category.toLowerCase().charAt(0) + category.substring(1);
                videoUri = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + this.context.getResources().getIdentifier(this.inputOverlaySource, "raw", this.context.getPackageName()));
            } catch (Throwable e) {
                e.printStackTrace();
                return;
            }
        }
        this.videoView.setVideoFromUri(this.context, videoUri);
        this.videoView.setOnVideoStartedListener(new VideoStartedListener());
        // A fresh touch listener is attached on every call; it reads the activity's matrix fields,
        // which were just replaced.
        this.videoView.setOnTouchListener(new OverlayTouchListener());
    }

    /**
     * Euclidean distance between the first two pointers; offsets of 30 and 40 give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Builds and runs the FFmpeg command from current state: the overlay source chosen in
     * setVideoSource, and the drag and pinch held in matrix.
     */
    private void startRenderVideo() {
        String overlay = null;
        String inputImage;
        // Phones wider than 720 px render at 1/1.5 of the screen width, while tablets and narrower
        // phones render at full width. Example: width 1080 gives scaleBy 1.5 and a 720x720 output
        // frame.
        float scaleBy = getResources().getBoolean(R.bool.isTablet) ? 1.0f : this.width > 720 ? 1.5f : 1.0f;
        inputImage = FileUtils.copyToSdcard(this.imagePath, this.tempFolder);
        // The output name is epoch seconds plus .mp4; below it is prefixed with the overlay's name
        // and placed in appFolder.
        String outFile = (System.currentTimeMillis() / 1000) + ".mp4";
        if (this.inputOverlaySource != null) {
            try {
                // A bundled overlay is first copied out of the app's raw resources to a file
                // FFmpeg can read, while a downloaded overlay is used in place.
                overlay = FileUtils.copyRawResToSdcard(this.context, this.context.getResources().getIdentifier(this.inputOverlaySource, "raw", this.context.getPackageName()), this.inputOverlaySource, this.tempFolder);
                outFile = this.appFolder + "/" + this.inputOverlaySource + outFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                overlay = this.receiverPath.toString();
                outFile = this.appFolder + "/" + this.receiverPath.getName().replace(".mp4", "") + outFile;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Overlay length, which onProgress uses to turn FFmpeg's reported time into a percentage.
        this.duration = FileUtils.overLayDuration(overlay);
        float[] values = new float[9];
        // In Android's matrix layout, values[0] is the x scale, [1] the x skew, [2] the x
        // translation, [3] the y skew and [5] the y translation. Screen offsets are divided by
        // scaleBy to land in the smaller output frame, so a 300 px drag at scaleBy 1.5 becomes
        // x=200.
        this.matrix.getValues(values);
        float posX = values[2] / scaleBy;
        float posY = values[5] / scaleBy;
        float scaleX = values[0];
        float scaleY = values[3];
        // For a matrix that is only scaled, values[3] is 0 and sf equals the x scale. With a
        // rotation it still recovers the scale, since the root of s²cos² plus s²sin² is s.
        // Example: a 1.2 pinch with newSize 720 gives sfInt 864.
        float sf = (float) Math.sqrt((scaleX * scaleX) + (scaleY * scaleY));
        int newSize = (int) (this.width / scaleBy);
        // atan2 of the skew and the scale gives the overlay's angle, converted from radians to
        // degrees; it is only logged.
        float newAngle = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232d);
        Log.d("overlayRotation", "" + newAngle);
        int sfInt = (int) (newSize * sf);
        FileUtils.copyAssetToSDCard(this.context, this.tempFolder);
        // The image is scaled to a newSize square and the overlay to an sfInt square. colorkey
        // makes overlay pixels within 0.01 similarity of black transparent, overlay places the
        // result at posX, posY, and -t limits the output to 10 seconds. The string is split on
        // single spaces, so no path in it may contain a space.
        String commands = "-y -i " + inputImage + " -i " + overlay + " -t 00:00:10 -filter_complex [0:v]scale=" + newSize + "x" + newSize + "[image];[1:v]scale=" + sfInt + "x" + sfInt + ",colorkey=0x000000:0.01:1.0[video];[image][video]overlay=x=" + posX + ":y=" + posY + "[out] -map [out] -c:v libx264 -preset ultrafast -ar 44100 -ac 2 -ab 128k -strict -2 " + outFile;
        Log.d("overlayPosition", "" + this.overlayPosition);
        String[] cmd = commands.split(" ");
        if (cmd.length != 0) {
            trancodeVideo(cmd, outFile);
        }
    }

    /**
     * Touches are blocked and a 0 to 100 progress dialog is shown while FFmpeg runs. The flag is
     * cleared as soon as execute returns, and the non-cancelable dialog stays up until onFinish.
     */
    private void trancodeVideo(String[] cmd, final String outFile) {
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressDialog.setMessage("Creating Video Please Wait...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            this.fFmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                public void onFailure(String s) {
                    Log.d("ffmpegfailure", s);
                    try {
                        // A failed run deletes any partial output and its gallery entry, so no
                        // broken video is left behind.
                        new File(outFile).delete();
                        MainActivity.this.deleteFromGallery(outFile);
                        Toast.makeText(MainActivity.this, "Error Creating Video", Toast.LENGTH_SHORT).show();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }

                public void onSuccess(String s) {
                    Toast.makeText(MainActivity.this, "Video Created Successfully !!!", Toast.LENGTH_SHORT).show();
                    // MyCreation opens and this activity finishes, so back does not return to the
                    // editor.
                    MainActivity.this.startActivity(new Intent(MainActivity.this, MyCreation.class));
                    MainActivity.this.finish();
                }

                public void onProgress(String s) {
                    Log.d("ffmpegResponse", s);
                    // Progress comes from FFmpeg's log line and the overlay duration; a 0 result
                    // is skipped so the bar does not jump back.
                    int progress = FileUtils.processDuration(MainActivity.this.duration, s);
                    if (progress != 0) {
                        mProgressDialog.setProgress(progress);
                    }
                }

                public void onStart() {
                }

                public void onFinish() {
                    // Closes the dialog and refreshes the gallery entry for outFile; this runs in
                    // its own callback, apart from onSuccess and onFailure.
                    mProgressDialog.dismiss();
                    try {
                        MainActivity.this.refreshGallery(outFile);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } catch (Exception e) {
            // A render that can't start leaves neither the dialog nor the untouchable window.
            mProgressDialog.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            Toast.makeText(this, "Error Creating Video", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rendering requires a chosen effect. Online, the ad manager gets RenderAdListener, so the
     * render starts once the ad closes or fails; offline, it starts at once.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btn_transcode) {
            if (this.isEffectChoosen) {
                if (ConnectivityChangeReceiver.isConnected()) {
                    AdsManager.GoToNextActivity(this, new RenderAdListener());
                    return;
                } else {
                    startRenderVideo();
                    return;
                }
            }
            Toast toast = Toast.makeText(this.context, "Apply at least one effect", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Any result for request code 300, whatever its resultCode, starts the render.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 300) {
            startRenderVideo();
        }
    }

    /**
     * For no_flip this returns the input itself, not a copy; HORIZONTAL mirrors left to right into
     * a new bitmap.
     */
    public Bitmap flip(Bitmap bitmap, Direction direction) {
        Matrix flipMatrix = new Matrix();
        if (direction == Direction.no_flip) {
            return bitmap;
        }
        if (direction == Direction.HORIZONTAL) {
            flipMatrix.preScale(-1.0f, 1.0f);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flipMatrix, true);
    }

    /**
     * After the normal back handling, playback is released and the BICHOOSER_PATH and temp folders
     * are deleted, discarding the copied image and overlays. Rendered videos in appFolder stay.
     */
    public void onBackPressed() {
        super.onBackPressed();
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.release();
        }
        try {
            File file = new File(AppUtils.BICHOOSER_PATH);
            if (file.exists()) {
                deleteFolder(file);
            }
            file = new File(AppUtils.TEMP_APP_FOLDER);
            if (file.exists()) {
                deleteFolder(file);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both unregisters share one try, so a failure in the first skips the adapter's unregister.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.filterReceiver);
            this.adapter.unRegisterReceiver();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player whenever the screen stops, not only when back is pressed.
     */
    protected void onStop() {
        super.onStop();
        if (this.videoView != null && this.videoView.isPlaying()) {
            this.videoView.release();
        }
    }
}
