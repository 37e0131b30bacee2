/*
 * Runs the app's home screen. Five menu rows lead to the image picker, recording, saved creations,
 * a share dialog and a rate dialog, and the first three can show an interstitial through
 * AdsManager.GoToNextActivity before they navigate. Each start fetches the home ads JSON in the
 * background, or reads a cached copy, into the static UpdateUtils.homeAdsData. onResume and
 * switchImageRunnable read that object to fill the zooming ad icon and the rotating promo button.
 * Because the fetch is asynchronous, the first onResume after onStart usually sees the value from
 * an earlier fetch or cache, or null. A native ad is preloaded in onCreate and reused by every
 * dialog.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.receiver.ConnectivityChangeReceiver;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.ApiClient;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.ApiInterface;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.model.HomeAdsData;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.FileUtil;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.RequestUtils;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.UpdateUtils;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.views.CircleImageView;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Only the zooming ad image and the promo button are routed through this class's onClick; the menu
 * rows and dialog buttons use their own anonymous listeners.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The five home menu rows, each wired in onCreate to one action: picker, creations, recording,
     * share or rate.
     */
    LinearLayout llgallery, llmyvideo, llrecord, llshare, llrate;
    /**
     * Set once in onCreate to this activity and passed to AdsManager and Glide as the context.
     */
    private StartActivity localActivity;
    /**
     * Container that holds imgAd and txt_ads; it plays the endless zoom animation and is hidden
     * when there is no circle-ad data.
     */
    private RelativeLayout llAdView;
    private ImageView imgAd;
    private TextView txt_ads;
    ImageView imgPromoAd;
    RelativeLayout llPromo;
    private TextView promo_button_text;
    private CircleImageView promo_button_image;
    /**
     * Created on the thread that builds the activity, so the promo rotation runs on the main
     * thread and may touch views directly.
     */
    private final Handler switchImageHandler = new Handler();
    /**
     * Index into the circle-ad list for the promo button; it starts at 0, so onCreate shows the
     * first entry before any rotation.
     */
    private int switchImagePosition = 0;
    /**
     * Guards both ends of the promo loop: onResume starts a loop only while this is false, and
     * run() stops reposting once onPause clears it.
     */
    private boolean isSwitchImageThreadRunning = false;
    private AlertDialog alertDialog;
    /**
     * Held in a field so showUpdateDialog builds the update dialog at most once per activity
     * instance; no other method assigns it.
     */
    private Dialog dialog;
    /**
     * At most one of these three preloaded ads is filled by each preload callback; the dialogs
     * check unifiedNativeAd first, then nativeAd, then startAppNativeAd.
     */
    private NativeAd nativeAd;
    private StartAppNativeAd startAppNativeAd;
    private UnifiedNativeAd unifiedNativeAd;
    /**
     * Target container for the home-screen native ad chain started by showSequenceAd.
     */
    private RelativeLayout mNativeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The permission request below is asynchronous, so the layout is set up without waiting
        // for the user's answer.
        super.onCreate(savedInstanceState);
        // Runtime permissions exist from API 23 (M); on older versions the manifest grants them at
        // install time and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
            requestPermissions(permissions, 101);
        }
        setContentView(R.layout.activity_start);
        // Hides the status bar for this window; the flags are set after the content view and apply
        // to the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = StartActivity.this;
        llgallery = (LinearLayout) findViewById(R.id.llgallery);
        llmyvideo = (LinearLayout) findViewById(R.id.llmyvideo);
        llrecord = (LinearLayout) findViewById(R.id.llrecord);
        llshare = (LinearLayout) findViewById(R.id.llshare);
        llrate = (LinearLayout) findViewById(R.id.llrate);
        // Each row only delegates to a private method, so the ad gate and navigation logic live in
        // one place per action.
        llgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryClick();
            }
        });
        llmyvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClick();
            }
        });
        llrecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClick();
            }
        });
        llshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApp();
            }
        });
        llrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateApp();
            }
        });
        // Two animations hand off to each other in their end callbacks below; neither repeats on
        // its own, so this ping-pong is what keeps the ad view moving.
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        llAdView = (RelativeLayout) findViewById(R.id.llAdView);
        imgAd = (ImageView) findViewById(R.id.imgAd);
        txt_ads = (TextView) findViewById(R.id.txt_ads);

        // imgAd sits inside llAdView, so the click goes to onClick with the image's id, not the
        // container's.
        imgAd.setOnClickListener(this);

        // Zoom in and out alternately, forever
        llAdView.startAnimation(zoomInImgAnimation);
        // The listener must be registered before the first animation ends, which holds because
        // this code runs in onCreate before any frame is drawn.
        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomOutImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomInImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imgPromoAd = (ImageView) findViewById(R.id.imgPromoAd);
        llPromo = (RelativeLayout) findViewById(R.id.llPromo);
        llPromo.setOnClickListener(this);
        promo_button_text = (TextView) findViewById(R.id.promo_button_text);
        promo_button_image = (CircleImageView) findViewById(R.id.promo_button_image);
        // Any missing level, whether no data, no circle-ad list or an empty list, hides the promo
        // button; this only reflects what was already cached in UpdateUtils before this start.
        if (UpdateUtils.homeAdsData == null || UpdateUtils.homeAdsData.getAdvDetailCircleAds() == null
                || UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 0) {
            llPromo.setVisibility(View.GONE);
            imgPromoAd.setVisibility(View.GONE);
        } else {
            // The image URL is a fixed base URL joined to the entry's icon name; the application
            // context is used, so the load is not tied to this activity's lifecycle.
            Glide.with(this.getApplicationContext()).load("http://promo.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon()).into(this.promo_button_image);
            promo_button_text.setText(UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppName());
        }

        // Must be looked up before showSequenceAd, which renders into it.
        mNativeView = (RelativeLayout) findViewById(R.id.nativeView);

        // Offline, no native ad is requested for the home screen and mNativeView stays as laid
        // out.
        if (ConnectivityChangeReceiver.isConnected()) {
            showSequenceAd(true, false);
        }
        // The callback sets only the field that matches the ad's runtime type. Any object that is
        // neither a UnifiedNativeAd nor a Facebook NativeAd is cast to StartAppNativeAd. If the
        // callback fires more than once with different types, earlier fields are not cleared, so
        // the dialog priority order decides which one shows.
        AdsManager.LoadFbNativeAdForDialogPreload(StartActivity.this, new OnAdLoaded() {
            @Override
            public void onAdLoaded(Object ad) {
                if (ad instanceof UnifiedNativeAd) {
                    unifiedNativeAd = (UnifiedNativeAd) ad;
                } else if (ad instanceof com.facebook.ads.NativeAd) {
                    nativeAd = (NativeAd) ad;
                } else {
                    startAppNativeAd = (StartAppNativeAd) ad;
                }
            }
        });
    }

    /**
     * The picker result comes back to onActivityResult with request code 0. Online, the picker
     * only opens when AdsManager reports onError or onInterstitialDismissed; the other callbacks
     * do nothing.
     */
    private void galleryClick() {
        if (ConnectivityChangeReceiver.isConnected()) {
            AdsManager.GoToNextActivity(StartActivity.this, new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    // An ad that fails to load or show must not block the user, so the error path
                    // opens the same picker as the dismissed path.
                    startActivityForResult(new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivityForResult(new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
                }
            });
        } else {
            // Offline, the interstitial step is skipped and the picker opens at once.
            startActivityForResult(new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
        }
    }

    /**
     * Same gate as galleryClick, but the target is the recording screen, started without expecting
     * a result.
     */
    private void playClick() {
        if (ConnectivityChangeReceiver.isConnected()) {
            AdsManager.GoToNextActivity(StartActivity.this, new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    startActivity(new Intent(getApplicationContext(),
                            VideoRecordActivity.class));
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(getApplicationContext(),
                            VideoRecordActivity.class));
                }
            });
        } else {
            startActivity(new Intent(getApplicationContext(),
                    VideoRecordActivity.class));
        }

    }

    /**
     * Same gate as galleryClick, leading to the list of saved creations.
     */
    private void videoClick() {
        if (ConnectivityChangeReceiver.isConnected()) {
            AdsManager.GoToNextActivity(StartActivity.this, new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError error) {
                    startActivity(new Intent(getApplicationContext(),
                            MyCreation.class));
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    startActivity(new Intent(getApplicationContext(),
                            MyCreation.class));
                }
            });
        } else {
            startActivity(new Intent(getApplicationContext(),
                    MyCreation.class));
        }
    }

    // Tries Facebook native first, then AdMob, then StartApp
    private void showSequenceAd(boolean isFbNative, boolean isAdmobNative) {
        // Each SDK's failure callback calls this method again with the next flags: (true, false)
        // for Facebook, then (false, true) for AdMob, then (false, false) for StartApp. A success
        // ends the chain. The catch only covers exceptions thrown while each request is being set
        // up.
        try {
            if (isFbNative) {
                AdsManager.setFbNative(localActivity, mNativeView, new NativeAdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Only the Facebook error message is printed before falling through to
                        // AdMob.
                        System.out.println("===Error==" + error.getErrorMessage());
                        showSequenceAd(false, true);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onMediaDownloaded(Ad ad) {

                    }
                });

            } else if (isAdmobNative) {
                // AdMob failure drops to the last step, which has no listener, so a StartApp
                // failure ends the chain with no ad shown.
                AdsManager.LoadAdmobNativeAd(localActivity, mNativeView, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        showSequenceAd(false, false);
                    }
                });
            } else {
                AdsManager.LoadStartAppNativeAd(localActivity, mNativeView);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch checks only the request code. resultCode is never checked, so a cancelled
        // pick still reaches case 0.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                try {
                    // A cancelled pick delivers null data; the resulting NullPointerException is
                    // caught below and printed, so nothing opens.
                    Uri selectedImage = data.getData();
                    // The DATA column holds the file-system path of the image, which is what Glob
                    // stores for the editor.
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    // The query asks only for that one column, so the cursor row has a single
                    // field.
                    Cursor c = getContentResolver().query(selectedImage, filePath,
                            null, null, null);
                    String picturePath;
                    try {
                        // The picker returns one item, so only the first row is read.
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        picturePath = c.getString(columnIndex);
                    } finally {
                        // The cursor is closed in finally, even when reading the column throws.
                        c.close();
                    }
                    // Both globals are set before MainActivity starts, so the editor can read the
                    // chosen image path as soon as it opens.
                    Glob.uri = Uri.parse(picturePath);
                    Glob.imgpath = picturePath;
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes 100, 200 and 500 forward straight to recording, a new pick (which comes back
            // as code 0) and creations; they do not touch the returned data.
            case 100:
                startActivity(new Intent(getApplicationContext(), VideoRecordActivity.class));
                break;
            case 200:
                startActivityForResult(new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0);
                break;
            case 500:
                startActivity(new Intent(getApplicationContext(), MyCreation.class));
                break;
        }
    }

    /**
     * Precondition: homeAdsData and a non-empty circle-ad list, which onResume checks before
     * calling. The index is stored on AdsManager, so the same value later tells InstallApp which
     * app was shown.
     */
    private void showBlinkingAds() {
        // blinkAdsCount is a static counter on AdsManager, so the rotation carries over between
        // resumes and activity instances. It is incremented before use. With three ads, a counter
        // of 2 becomes 3, reaches the size and resets to 0, so index 0 is shown. A counter left
        // past the end of a shorter refreshed list resets the same way.
        ++AdsManager.blinkAdsCount;
        if (AdsManager.blinkAdsCount >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsManager.blinkAdsCount = 0;
        }
        // The container is shown again here because onResume hides it whenever the list was empty
        // on an earlier resume.
        llAdView.setVisibility(View.VISIBLE);

        // Uses the activity as the Glide context, so the load is tied to this screen, unlike the
        // promo button's application-context loads.
        Glide.with(localActivity).load("http://promo.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsManager.blinkAdsCount).getAppIcon()).into(imgAd);

        txt_ads.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The zooming ad view passes 0 and the promo button passes 1. InstallApp uses this to pick
        // which index, blinkAdsCount or switchImagePosition, identifies the app.
        switch (v.getId()) {
            // 0 selects the blinking-ad index (AdsManager.blinkAdsCount) in InstallApp, and 1
            // selects switchImagePosition.
            case R.id.imgAd:
                InstallApp(0);
                break;
            case R.id.llPromo:
                InstallApp(1);
                break;
        }
    }

    // Cycles the promo button through the circle ads every 4 seconds
    private final Runnable switchImageRunnable = new Runnable() {
        @Override
        public void run() {
            // A callback already queued when onPause clears the flag still runs once, finds it
            // false and neither updates views nor reposts.
            if (isSwitchImageThreadRunning) {
                boolean isHaveMoreAppData = true;
                // The position is advanced before the wrap check. With three circle ads, position
                // 2 becomes 3, which reaches the size and wraps to 0, so valid indexes stay in
                // 0..size-1, even after a refresh shortens the list.
                ++switchImagePosition;

                // The list is re-read on every tick because onStart can replace homeAdsData while
                // the loop runs; an empty list hides the button but the loop keeps polling every 4
                // seconds.
                if (UpdateUtils.homeAdsData.getAdvDetailCircleAds() == null || UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 0) {
                    isHaveMoreAppData = false;
                    switchImagePosition = 0;
                } else {
                    if (switchImagePosition >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size())
                        switchImagePosition = 0;
                }

                if (!isHaveMoreAppData) {
                    llPromo.setVisibility(View.GONE);
                    imgPromoAd.setVisibility(View.GONE);
                } else {
                    // Both views are made visible each tick so a list that comes back after being
                    // empty shows the button again.
                    try {
                        llPromo.setVisibility(View.VISIBLE);
                        imgPromoAd.setVisibility(View.VISIBLE);

                        // The icon and the name are read with the same index in one tick, so they
                        // always describe the same entry.
                        Glide.with(StartActivity.this.getApplicationContext()).load("http://promo.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon()).into(promo_button_image);
                        promo_button_text.setText(UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppName());

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                // This repost goes through switchImageHandler, so the removeCallbacks calls in
                // onPause and onResume cancel it and a quick pause and resume keeps one loop.
                switchImageHandler.postDelayed(this, 4000);
            }
        }
    };

    @Override
    protected void onResume() {
        // The rotation and update checks run on every resume, so returning from another screen or
        // ad refreshes the blinking icon to the next entry.
        super.onResume();
        try {
            // Any exception while showing the blinking ad is swallowed, leaving the ad view in its
            // previous state.
            if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                showBlinkingAds();
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        // The outer check skips the start when a loop is already running, which prevents two
        // runnables posting each other on repeated resumes.
        if (UpdateUtils.homeAdsData != null && !isSwitchImageThreadRunning)
            if (UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                // Pending posts are cleared before the flag is set, so no older callback runs
                // alongside the new one.
                switchImageHandler.removeCallbacks(switchImageRunnable);
                // A null token removes every callback and message on this handler, not only the
                // promo runnable.
                switchImageHandler.removeCallbacksAndMessages(null);
                isSwitchImageThreadRunning = true;
                // The first swap happens after 4 seconds; onCreate or the last loop already shows
                // the current entry until then.
                switchImageHandler.postDelayed(switchImageRunnable, 4000);
            }

        // Both flags are static on AdsManager. showUpdateDialog clears isUpdateDialogAvailable, so
        // the dialog is offered once even though this check runs on every resume.
        if (AdsManager.isUpdateDialogAvailable && AdsManager.isUpdateAvailable) {
            showUpdateDialog();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The stop runs under the same non-empty condition as the start. If the list is empty by
        // now, the flag and any queued post stay as they are.
        if (UpdateUtils.homeAdsData != null)
            if (UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                switchImageHandler.removeCallbacks(switchImageRunnable);
                switchImageHandler.removeCallbacksAndMessages(null);
                isSwitchImageThreadRunning = false;
            }
    }

    private void showUpdateDialog() {
        // Guarded by the dialog field, so later calls on this instance do nothing even after the
        // user dismisses the dialog.
        if (dialog == null) {
            // The static flag is cleared before the dialog is built, so later resumes of any
            // instance skip the update prompt.
            AdsManager.isUpdateDialogAvailable = false;
            dialog = new Dialog(StartActivity.this, R.style.NewDialog);
            dialog.setContentView(R.layout.update_dialog);
            // The layout must be set after setContentView so the dialog window fills the screen.
            dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
            // Back and outside taps cannot close it; only the two cards below dismiss it.
            dialog.setCancelable(false);
            TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
            TextView dialog_mrg = (TextView) dialog.findViewById(R.id.dialog_mrg);

            CardView btnUpdate = (CardView) dialog.findViewById(R.id.cardupdate);
            CardView cardcancel = (CardView) dialog.findViewById(R.id.cardcancel);

            String data = getResources().getString(R.string.getUpdateData);
            // AdsManager.versioncode is shown as it is stored; this method does not compare
            // versions.
            dialog_title.setText("New Version " + AdsManager.versioncode + " Available");
            dialog_mrg.setText(data);

            btnUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this app's own package name, so the update button leads to this app's
                    // store page before closing the dialog.
                    RequestUtils.selectRateUs(StartActivity.this, getPackageName());
                    dialog.dismiss();
                }
            });

            cardcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The default behaviour is replaced: back never finishes the activity directly; only the
        // exit dialog's confirm button leaves.
        ExitDialog();
    }

    private void ExitDialog() {
        // A new dialog is built on every back press; nothing keeps a reference to the old one.
        Dialog dialog = new Dialog(this, R.style.NewDialog);
        dialog.setContentView(R.layout.exitdiliog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.setCancelable(false);
        CardView closeCard, openCard;
        TextView titleText, messageText, no, yes;

        closeCard = (CardView) dialog.findViewById(R.id.cardclose);
        openCard = (CardView) dialog.findViewById(R.id.cardopen);
        titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        messageText = (TextView) dialog.findViewById(R.id.dialog_wait_message2);
        no = (TextView) dialog.findViewById(R.id.no);
        yes = (TextView) dialog.findViewById(R.id.yes);
        no.setText("NO");
        yes.setText("Exit");
        titleText.setText("Exit Application");
        titleText.setTextColor(getResources().getColor(R.color.black));
        messageText.setText("Are you Sure to Exit ?");
        messageText.setTextColor(getResources().getColor(R.color.black));

        // The container shows at most one ad, checked in order: AdMob unified, then Facebook, then
        // StartApp. When none was preloaded, a fresh Facebook native ad is loaded into it. A
        // Facebook ad that is not yet loaded leaves the container empty and skips the fallback.
        FrameLayout NativeContainar;
        NativeContainar = (FrameLayout) dialog.findViewById(R.id.NativeContainar);
        if (unifiedNativeAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(StartActivity.this)
                    .inflate(R.layout.admob_native_ad_unified, null);
            AdsManager.populateUnifiedNativeAdView(unifiedNativeAd, adView);
            // Clearing first keeps a single ad view in the container.
            NativeContainar.removeAllViews();
            NativeContainar.addView(adView);
        } else if (nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                try {
                    // Renders the preloaded ad into a fixed 300-height template; any rendering
                    // exception is printed and the container stays empty.
                    View view = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    NativeContainar.removeAllViews();
                    NativeContainar.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppNativeAd != null) {
            LinearLayout nativeAdLayout;
            // Only the first StartApp ad is used; an empty list leaves ad null and nothing is
            // added.
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            NativeAdDetails ad = null;
            if (ads.size() > 0)
                ad = ads.get(0);
            if (ad != null) {
                // Inflated against the container with attach set to false so its layout params fit
                // a FrameLayout, then added explicitly on the next line.
                nativeAdLayout = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.startapp_large_native_ads, NativeContainar, false);
                NativeContainar.addView(nativeAdLayout);
                if (ads != null) {
                    ImageView imgFreeApp = (ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtFreeApp = (TextView) nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = (TextView) nativeAdLayout.findViewById(R.id.txtDesc);
                    Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout StartAppNativeAdd = (LinearLayout) nativeAdLayout.findViewById(R.id.StartAppNativeAdd);

                    // Fills the template from the StartApp ad details: image, title and
                    // description.
                    imgFreeApp.setImageBitmap(ad.getImageBitmap());
                    txtFreeApp.setText(ad.getTitle());
                    txtDesc.setText(ad.getDescription());
                    // A final copy is needed so the two anonymous click listeners can capture the
                    // ad.
                    final NativeAdDetails finalAd = ad;
                    nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The store page is built from the ad's package name; a missing
                                // store app throws, and the exception is caught and printed.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                // NEW_TASK lets the store open in its own task.
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The whole ad layout and its button open the same store page, so either tap
                    // counts as a click-through.
                    StartAppNativeAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else {
            AdsManager.LoadFbNativeAdForDialog(StartActivity.this, NativeContainar);
        }

        // The dialog closes before the thank-you screen starts; this activity is not finished
        // here.
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(StartActivity.this, ThankyouActivity.class));
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        // Runs on every start, so each return to this screen refreshes homeAdsData from the server
        // or the cache.
        super.onStart();
        if (ConnectivityChangeReceiver.isConnected()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The request is keyed by this app's package name.
            Call<ResponseBody> call = apiService.getHomeAdsData(getPackageName());
            // enqueue runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they may update state used by the view code.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    try {
                        // A null body (for example, on an HTTP error status) ends here with no
                        // cache fallback, leaving homeAdsData unchanged.
                        if (response.body() != null) {
                            // The body can be read only once, so the raw string is kept for both
                            // parsing and caching.
                            String jsonString = response.body().string();
                            Gson gson = new Gson();
                            // The static data is replaced before it is checked; Gson returns null
                            // for empty input, which sends this branch to the cache.
                            UpdateUtils.homeAdsData = gson.fromJson(jsonString, HomeAdsData.class);
                            if (UpdateUtils.homeAdsData != null) {
                                // The update check and full-ad list are set up before caching, so
                                // a failure while saving cannot undo them.
                                arrangeHomeAdsData();
                                // Cache the response for offline use
                                File file = FileUtil.getHomeAdFile(StartActivity.this);
                                // The cache is written only after a successful parse, so
                                // checkAdsInLocal reads back JSON that parsed at least once.
                                FileUtil.saveFileToSdCard(file, jsonString);
                            } else {
                                checkAdsInLocal();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception, including a JSON parse error, falls back to the cached
                        // copy.
                        checkAdsInLocal();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    try {
                        // The inner try only guards the stack trace print; the cache fallback
                        // below always runs.
                        t.printStackTrace();
                    } catch (Exception e) {
                    }
                    checkAdsInLocal();
                }
            });
        } else {
            // Offline starts skip the network and use the cached copy directly.
            checkAdsInLocal();
        }
    }

    // Loads the cached home ads data from local storage
    private void checkAdsInLocal() {
        // Declared outside the try so the finally block can close it.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new FileReader(FileUtil.getHomeAdFile(StartActivity.this)));

            StringBuilder out = new StringBuilder();
            String line = null;
            try {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Lines are joined with newline characters; the loop stops when readLine returns null
            // at end of file.
            while (line != null) {
                out.append(line).append("\n");
                try {
                    line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Gson gson = new Gson();
            // An empty file gives an empty string, which Gson parses to null, leaving homeAdsData
            // null and skipping arrangeHomeAdsData.
            UpdateUtils.homeAdsData = gson.fromJson(out.toString(), HomeAdsData.class);
            if (UpdateUtils.homeAdsData != null)
                arrangeHomeAdsData();
        } catch (FileNotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } finally {
            // The reader is null only when opening the file failed, so it is closed only after a
            // successful open.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void arrangeHomeAdsData() {
        // Called after each successful parse, whether from the server or the cache, so the update
        // flags follow the latest version code seen.
        AdsManager.checkUpdate(UpdateUtils.homeAdsData.getVersionCode());
        // An empty or missing full-ad list leaves the previous UpdateUtils.fullAdData in place
        // instead of clearing it.
        if (UpdateUtils.homeAdsData.getFullAdsSubList() != null && UpdateUtils.homeAdsData.getFullAdsSubList().size() != 0) {
            UpdateUtils.fullAdData = UpdateUtils.homeAdsData.getFullAdsSubList();
        }
    }

    private void ShareApp() {
        // Uses the generic share dialog layout with texts set below; RateApp and InstallApp reuse
        // the same layout with different labels.
        Dialog dialog = new Dialog(StartActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.setCancelable(false);
        CardView closeCard, openCard;
        TextView titleText, no, yes;

        ImageView icon;
        closeCard = (CardView) dialog.findViewById(R.id.cardclose);
        openCard = (CardView) dialog.findViewById(R.id.cardopen);
        titleText = dialog.findViewById(R.id.dialog_title);
        no = dialog.findViewById(R.id.no);
        yes = dialog.findViewById(R.id.yes);
        icon = dialog.findViewById(R.id.image_icon);
        icon.setImageResource(R.mipmap.round_logo);
        no.setText("Cancel");
        yes.setText("Share");
        titleText.setText("If you like our App, please share this app");

        FrameLayout NativeContainar;
        NativeContainar = (FrameLayout) dialog.findViewById(R.id.NativeContainar);
        // Same native-ad priority as the exit dialog: unified, Facebook if loaded, the first
        // StartApp ad, otherwise a fresh Facebook load into the container.
        if (unifiedNativeAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(StartActivity.this)
                    .inflate(R.layout.admob_native_ad_unified, null);
            AdsManager.populateUnifiedNativeAdView(unifiedNativeAd, adView);
            NativeContainar.removeAllViews();
            NativeContainar.addView(adView);
        } else if (nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                try {
                    View view = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    NativeContainar.removeAllViews();
                    NativeContainar.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppNativeAd != null) {
            LinearLayout nativeAdLayout;
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            NativeAdDetails ad = null;
            if (ads.size() > 0)
                ad = ads.get(0);
            if (ad != null) {
                nativeAdLayout = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.startapp_large_native_ads, NativeContainar, false);
                NativeContainar.addView(nativeAdLayout);
                if (ads != null) {
                    ImageView imgFreeApp = (ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtFreeApp = (TextView) nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = (TextView) nativeAdLayout.findViewById(R.id.txtDesc);
                    Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout StartAppNativeAdd = (LinearLayout) nativeAdLayout.findViewById(R.id.StartAppNativeAdd);

                    imgFreeApp.setImageBitmap(ad.getImageBitmap());
                    txtFreeApp.setText(ad.getTitle());
                    txtDesc.setText(ad.getDescription());
                    final NativeAdDetails finalAd = ad;
                    nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    StartAppNativeAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else {
            AdsManager.LoadFbNativeAdForDialog(StartActivity.this, NativeContainar);
        }

        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A plain ACTION_SEND with a text/plain type and no chooser, so the system decides
                // how to pick the target app.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=com.jaldavio.latestpiceffect.videffect.animation");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void MoreApp() {
        Dialog dialog = new Dialog(StartActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.setCancelable(false);
        CardView closeCard, openCard;
        TextView titleText, no, yes;

        ImageView icon;
        closeCard = (CardView) dialog.findViewById(R.id.cardclose);
        openCard = (CardView) dialog.findViewById(R.id.cardopen);
        titleText = dialog.findViewById(R.id.dialog_title);
        no = dialog.findViewById(R.id.no);
        yes = dialog.findViewById(R.id.yes);
        icon = dialog.findViewById(R.id.image_icon);
        icon.setImageResource(R.mipmap.round_logo);
        no.setText("Cancel");
        yes.setText("Yes");
        titleText.setText("If you like our App, Would you like to see more app?");

        FrameLayout NativeContainar;
        NativeContainar = (FrameLayout) dialog.findViewById(R.id.NativeContainar);
        if (unifiedNativeAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(StartActivity.this)
                    .inflate(R.layout.admob_native_ad_unified, null);
            AdsManager.populateUnifiedNativeAdView(unifiedNativeAd, adView);
            NativeContainar.removeAllViews();
            NativeContainar.addView(adView);
        } else if (nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                try {
                    View view = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    NativeContainar.removeAllViews();
                    NativeContainar.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppNativeAd != null) {
            LinearLayout nativeAdLayout;
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            NativeAdDetails ad = null;
            if (ads.size() > 0)
                ad = ads.get(0);
            if (ad != null) {
                nativeAdLayout = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.startapp_large_native_ads, NativeContainar, false);
                NativeContainar.addView(nativeAdLayout);
                if (ads != null) {
                    ImageView imgFreeApp = (ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtFreeApp = (TextView) nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = (TextView) nativeAdLayout.findViewById(R.id.txtDesc);
                    Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout StartAppNativeAdd = (LinearLayout) nativeAdLayout.findViewById(R.id.StartAppNativeAdd);

                    imgFreeApp.setImageBitmap(ad.getImageBitmap());
                    txtFreeApp.setText(ad.getTitle());
                    txtDesc.setText(ad.getDescription());
                    final NativeAdDetails finalAd = ad;
                    nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    StartAppNativeAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else {
            AdsManager.LoadFbNativeAdForDialog(StartActivity.this, NativeContainar);
        }

        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                RequestUtils.selectMoreApps(StartActivity.this);
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void RateApp() {
        // Same dialog layout and native-ad block as ShareApp; only the labels and the confirm
        // action differ.
        Dialog dialog = new Dialog(StartActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.setCancelable(false);
        CardView closeCard, openCard;
        TextView titleText, no, yes;

        ImageView icon;
        closeCard = (CardView) dialog.findViewById(R.id.cardclose);
        openCard = (CardView) dialog.findViewById(R.id.cardopen);
        titleText = dialog.findViewById(R.id.dialog_title);
        no = dialog.findViewById(R.id.no);
        yes = dialog.findViewById(R.id.yes);
        icon = dialog.findViewById(R.id.image_icon);
        icon.setImageResource(R.mipmap.round_logo);
        no.setText("Cancel");
        yes.setText("Rate");
        titleText.setText("If you like our App, Would you like to rate this app ?");

        FrameLayout NativeContainar;
        NativeContainar = (FrameLayout) dialog.findViewById(R.id.NativeContainar);
        if (unifiedNativeAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(StartActivity.this)
                    .inflate(R.layout.admob_native_ad_unified, null);
            AdsManager.populateUnifiedNativeAdView(unifiedNativeAd, adView);
            NativeContainar.removeAllViews();
            NativeContainar.addView(adView);
        } else if (nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                try {
                    View view = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    NativeContainar.removeAllViews();
                    NativeContainar.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppNativeAd != null) {
            LinearLayout nativeAdLayout;
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            NativeAdDetails ad = null;
            if (ads.size() > 0)
                ad = ads.get(0);
            if (ad != null) {
                nativeAdLayout = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.startapp_large_native_ads, NativeContainar, false);
                NativeContainar.addView(nativeAdLayout);
                if (ads != null) {
                    ImageView imgFreeApp = (ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtFreeApp = (TextView) nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = (TextView) nativeAdLayout.findViewById(R.id.txtDesc);
                    Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout StartAppNativeAdd = (LinearLayout) nativeAdLayout.findViewById(R.id.StartAppNativeAdd);

                    imgFreeApp.setImageBitmap(ad.getImageBitmap());
                    txtFreeApp.setText(ad.getTitle());
                    txtDesc.setText(ad.getDescription());
                    final NativeAdDetails finalAd = ad;
                    nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    StartAppNativeAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else {
            AdsManager.LoadFbNativeAdForDialog(StartActivity.this, NativeContainar);
        }

        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes a fixed package string instead of getPackageName(), so the store page
                // opened does not follow the build's package name.
                RequestUtils.selectRateUs(StartActivity.this, "com.jaldavio.latestpiceffect.videffect.animation");
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // more == 0: blinking ad, otherwise: promo button
    private void InstallApp(final int more) {
        // Precondition: homeAdsData holds a non-empty circle-ad list and the chosen index is in
        // range; the icon lookup below reads it without checks.
        Dialog dialog = new Dialog(StartActivity.this, R.style.NewDialog);
        dialog.setContentView(R.layout.user_share_dialog);
        dialog.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        dialog.setCancelable(false);
        CardView closeCard, openCard;
        TextView titleText, no, yes;

        ImageView icon;
        closeCard = (CardView) dialog.findViewById(R.id.cardclose);
        openCard = (CardView) dialog.findViewById(R.id.cardopen);
        titleText = dialog.findViewById(R.id.dialog_title);
        no = dialog.findViewById(R.id.no);
        yes = dialog.findViewById(R.id.yes);
        icon = dialog.findViewById(R.id.image_icon);
        // The dialog icon is the same entry the tapped view shows: the blinking index for 0, the
        // promo index otherwise.
        if (more == 0) {
            Glide.with(this).load("http://promo.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsManager.blinkAdsCount).getAppIcon()).into(icon);

        } else {
            Glide.with(this).load("http://promo.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon()).into(icon);

        }
        no.setText("Cancel");
        yes.setText("Install");
        titleText.setText("Would you like to install our app?");

        FrameLayout NativeContainar;
        NativeContainar = (FrameLayout) dialog.findViewById(R.id.NativeContainar);
        // Same native-ad priority as the other dialogs, placed under the install prompt.
        if (unifiedNativeAd != null) {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(StartActivity.this)
                    .inflate(R.layout.admob_native_ad_unified, null);
            AdsManager.populateUnifiedNativeAdView(unifiedNativeAd, adView);
            NativeContainar.removeAllViews();
            NativeContainar.addView(adView);
        } else if (nativeAd != null) {
            if (nativeAd.isAdLoaded()) {
                try {
                    View view = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    Log.e("Native Ad", "Loaded");
                    NativeContainar.removeAllViews();
                    NativeContainar.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (startAppNativeAd != null) {
            LinearLayout nativeAdLayout;
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            NativeAdDetails ad = null;
            if (ads.size() > 0)
                ad = ads.get(0);
            if (ad != null) {
                nativeAdLayout = (LinearLayout) LayoutInflater.from(StartActivity.this).inflate(R.layout.startapp_large_native_ads, NativeContainar, false);
                NativeContainar.addView(nativeAdLayout);
                if (ads != null) {
                    ImageView imgFreeApp = (ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp);
                    TextView txtFreeApp = (TextView) nativeAdLayout.findViewById(R.id.txtFreeApp);
                    TextView txtDesc = (TextView) nativeAdLayout.findViewById(R.id.txtDesc);
                    Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
                    LinearLayout StartAppNativeAdd = (LinearLayout) nativeAdLayout.findViewById(R.id.StartAppNativeAdd);

                    imgFreeApp.setImageBitmap(ad.getImageBitmap());
                    txtFreeApp.setText(ad.getTitle());
                    txtDesc.setText(ad.getDescription());
                    final NativeAdDetails finalAd = ad;
                    nativeAdCallToAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    StartAppNativeAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalAd.getPackacgeName()));
                                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }else {
            AdsManager.LoadFbNativeAdForDialog(StartActivity.this, NativeContainar);
        }
        // Dismissing first closes the dialog before the store or toast appears.
        openCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Offline, only a toast is shown. With circle-ad data, the link of the ad behind
                // the tapped view is opened. Without it, the call falls back to selectMoreApps.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                        // The index is read when Install is tapped, not when the dialog opened.
                        // The promo rotation keeps running under a dialog because the activity is
                        // not paused, so for more == 1 the link can belong to a later entry than
                        // the icon.
                        String link = UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(more == 0 ? AdsManager.blinkAdsCount : switchImagePosition).getAppLink();
                        // selectRateUs receives the circle ad's app link here, where the other
                        // callers pass a package name.
                        RequestUtils.selectRateUs(StartActivity.this, link);
                    } else {
                        // With no circle-ad data, the install button still leads somewhere: the
                        // more-apps page.
                        RequestUtils.selectMoreApps(StartActivity.this);
                    }
                } else {
                    Toast.makeText(StartActivity.this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
