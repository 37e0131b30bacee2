/*
 * Creates and loads banner, interstitial and native ads from Facebook, AdMob and StartApp with the
 * unit keys in BuildConfig, and keeps static counters and update flags that screens read and
 * write. The banner methods return a view that is already loading, which the caller must add to a
 * layout. The native loaders either render straight into a given layout or, for dialogs, try
 * Facebook, then AdMob, then StartApp and hand the first ad that loads to an OnAdLoaded. All state
 * is static, so every activity shares it and it lasts only as long as the process.
 */
package com.jaldavio.latestpiceffect.videffect.animation.AdsManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaldavio.latestpiceffect.videffect.animation.BuildConfig;
import com.jaldavio.latestpiceffect.videffect.animation.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

/**
 * Loads the Facebook, AdMob and StartApp ads of the app and keeps the counters and update flags
 * shared by the screens.
 */
public class AdsManager {
    // Next full-screen house ad and next circle ad to show.
    public static int fullAdCount = 0;
    /**
     * Shared by all screens; nothing in this class resets or bounds it.
     */
    public static int blinkAdsCount = 0;

    /**
     * Set true only by checkUpdate and never reset in this class, so once true these stay true for
     * the rest of the process.
     */
    public static boolean isUpdateDialogAvailable;
    public static boolean isUpdateAvailable;
    /**
     * The last code passed to checkUpdate, stored even when it is not newer than the installed
     * build.
     */
    public static int versioncode;

    public static void checkUpdate(int serverVersionCode) {
        versioncode = serverVersionCode;
        // Only a strictly higher server code raises the flags: with VERSION_CODE 11, a server code
        // of 12 sets both, while 11 or 10 leaves them as they were rather than clearing them.
        if (serverVersionCode > BuildConfig.VERSION_CODE) {
            isUpdateAvailable = true;
            isUpdateDialogAvailable = true;
        }
    }

    public static View setFbBanner(Activity activity, com.facebook.ads.AdListener listener) {
        // A 50dp-high Facebook banner that starts loading at once; load results go to listener.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, BuildConfig.fB_BANNER_KEY,
                com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    public static View setAdmobBanner(Activity activity, com.google.android.gms.ads.AdListener listener) {
        // The size and unit id are set before loadAd, because an AdMob AdView cannot load without
        // them.
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BuildConfig.adMob_BANNER_KEY);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static View setStartAppBanner(Activity activity) {
        // The StartApp banner loads by itself and takes no listener here, so the caller learns
        // nothing about its result.
        return new Banner(activity);
    }

    /**
     * Loads a Facebook interstitial and shows it once loaded. The caller goes on from onError
     * (nothing loaded) or onInterstitialDismissed (the shown ad was closed).
     */
    public static void GoToNextActivity(Activity activity, final InterstitialAdListener listener) {
        // A new interstitial is made on each call and not kept, so each navigation loads one
        // afresh.
        final InterstitialAd interstitialAd = new InterstitialAd(activity, BuildConfig.fB_INTERSTITIAL_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Nothing is shown on error, so the caller has to go on from this callback or its
                // screen change never happens.
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The caller is told of the load before the ad covers the screen.
                listener.onAdLoaded(ad);
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                listener.onInterstitialDismissed(ad);
            }
        });
        // Loading is asynchronous: this returns at once and the outcome arrives only through the
        // listener above.
        interstitialAd.loadAd();
    }

    /** Facebook native ad rendered into view when it loads; every callback goes on to listener. */
    public static void setFbNative(final Activity activity, final RelativeLayout view, final NativeAdListener listener) {
        final NativeAd nativeAd = new NativeAd(activity, BuildConfig.fB_NATIVE_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                listener.onMediaDownloaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(ad, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Old content is cleared first so repeated loads do not stack ads.
                view.removeAllViews();
                view.addView(NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300));
                // The listener is told only after the rendered ad is already in view.
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(ad);
            }
        });
        nativeAd.loadAd();
    }

    /** AdMob unified native ad shown in view when it loads; failures go to listener. */
    public static void LoadAdmobNativeAd(final Activity activity, final RelativeLayout view,
                                         com.google.android.gms.ads.AdListener listener) {
        AdLoader adLoader = new AdLoader.Builder(activity, BuildConfig.adMob_NATIVE_KEY)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Inflated without a parent, then filled and swapped in for whatever the
                        // layout held.
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(activity)
                                .inflate(R.layout.admob_native_ad_unified, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        view.removeAllViews();
                        view.addView(adView);
                    }
                })
                .withAdListener(listener)
                .build();
        // listener receives the AdLoader's events such as a load failure or a click; a successful
        // load is handled above and is not reported to it.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /** StartApp native ad shown in view when it loads; a failure leaves view as it is. */
    public static void LoadStartAppNativeAd(final Activity activity, final RelativeLayout view) {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);
        startAppNativeAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                // Only the first ad of the batch is shown; an empty batch leaves view unchanged.
                if (ads.size() > 0) {
                    showStartAppNative(activity, view, ads.get(0));
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            }
        });
    }

    /**
     * Preloads a native ad for the dialogs: Facebook, then AdMob, then StartApp. The first that
     * loads goes to onAdLoaded; when all three fail nothing is reported.
     */
    public static void LoadFbNativeAdForDialogPreload(final Activity activity, final OnAdLoaded onAdLoaded) {
        // Each step starts only after the one before reports a failure, so at most one ad is
        // delivered. The receiver tells the networks apart by the runtime type of the object it
        // gets.
        final NativeAd nativeAd = new NativeAd(activity, BuildConfig.fB_NATIVE_KEY);
        nativeAd.setAdListener(new FbNativeListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadAdmobNativeForDialog(activity, onAdLoaded);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook NativeAd itself is passed, not rendered; the receiver must render
                // it.
                onAdLoaded.onAdLoaded(nativeAd);
            }
        });
        nativeAd.loadAd();
    }

    private static void loadAdmobNativeForDialog(final Activity activity, final OnAdLoaded onAdLoaded) {
        AdLoader adLoader = new AdLoader.Builder(activity, BuildConfig.adMob_NATIVE_KEY)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        onAdLoaded.onAdLoaded(unifiedNativeAd);
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // AdMob failed as well, so the last network is tried.
                        loadStartAppNativeForDialog(activity, onAdLoaded);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private static void loadStartAppNativeForDialog(Activity activity, final OnAdLoaded onAdLoaded) {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(activity);
        startAppNativeAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
                // The StartAppNativeAd loader object is passed, not a single ad; the receiver
                // reads the ads from it.
                onAdLoaded.onAdLoaded(startAppNativeAd);
            }

            // At the end of the chain a failure is dropped, so onAdLoaded may never be called and
            // a caller must not wait for it.
            @Override
            public void onFailedToReceiveAd(com.startapp.sdk.adsbase.Ad ad) {
            }
        });
    }

    /** Facebook native ad rendered into container when it loads; a failure leaves it as it is. */
    public static void LoadFbNativeAdForDialog(final Activity activity, final FrameLayout container) {
        // Unlike the preload chain, there is no fallback to another network here.
        final NativeAd nativeAd = new NativeAd(activity, BuildConfig.fB_NATIVE_KEY);
        nativeAd.setAdListener(new FbNativeListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                // Replaces the container's content only on success, so a failed load keeps
                // whatever was shown before.
                container.addView(NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300));
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Registers the layout's headline, body and call-to-action views with the UnifiedNativeAdView,
     * fills them from the ad, and binds the ad last with setNativeAd, after all asset views are
     * registered.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // INVISIBLE rather than GONE keeps the layout's size the same when the ad has no body
            // text; the call-to-action below follows the same rule.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        adView.setNativeAd(nativeAd);
    }

    // Fills the StartApp layout like StartActivity's dialogs: the button and the whole ad open
    // the store page of the advertised package.
    private static void showStartAppNative(final Activity activity, ViewGroup container, final NativeAdDetails ad) {
        // Inflated with container only so its layout params are used; it is not attached until
        // addView below, after the container is cleared.
        LinearLayout nativeAdLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.startapp_large_native_ads, container, false);
        ((ImageView) nativeAdLayout.findViewById(R.id.imgFreeApp)).setImageBitmap(ad.getImageBitmap());
        ((TextView) nativeAdLayout.findViewById(R.id.txtFreeApp)).setText(ad.getTitle());
        ((TextView) nativeAdLayout.findViewById(R.id.txtDesc)).setText(ad.getDescription());
        // One listener serves both the button and the whole layout, opening the package's Play
        // Store web page.
        View.OnClickListener openStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ad.getPackacgeName()));
                    // NEW_TASK starts the browser or store in its own task; any failure to start
                    // it is printed and ignored.
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        nativeAdLayout.findViewById(R.id.native_ad_call_to_action).setOnClickListener(openStore);
        nativeAdLayout.findViewById(R.id.StartAppNativeAdd).setOnClickListener(openStore);
        container.removeAllViews();
        container.addView(nativeAdLayout);
    }

    // A Facebook native ad listener that needs only the load and error answers.
    private abstract static class FbNativeListener implements NativeAdListener {
        /**
         * Empty defaults, so a subclass only has to write onError and onAdLoaded.
         */
        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
