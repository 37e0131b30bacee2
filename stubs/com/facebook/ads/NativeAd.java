// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    static final String TITLE = "Test Ad (Facebook stand-in)";
    static final String BODY = "Placeholder ad delivered by the Audience Network stand-in.";
    static final String CALL_TO_ACTION = "Install Now";

    private NativeAdListener listener;
    private boolean loaded;

    /**
     * Context and placement ID are ignored, unlike the SDK, which requests ads for that placement.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdSettings.answer(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onMediaDownloaded(NativeAd.this);
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(NativeAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        // Fixed text once loaded, not the served ad's advertiser.
        return loaded ? TITLE : null;
    }

    public String getAdBodyText() {
        return loaded ? BODY : null;
    }

    public String getAdCallToAction() {
        return loaded ? CALL_TO_ACTION : null;
    }
}
