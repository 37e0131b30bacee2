// Stand-in for the StartApp (Start.io) SDK; it is not that SDK.
// Loads answer "no fill" unless a test calls StartAppSDK.setTestFill(true).
package com.startapp.sdk.ads.nativead;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(final AdEventListener listener) {
        StartAppSDK.answer(new Runnable() {
            @Override
            public void run() {
                nativeAds.clear();
                // Each fill yields exactly one fixed ad, whereas the SDK can return as many as
                // requested.
                nativeAds.add(new NativeAdDetails());
                if (listener != null) listener.onReceiveAd(StartAppNativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailedToReceiveAd(StartAppNativeAd.this);
            }
        });
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
