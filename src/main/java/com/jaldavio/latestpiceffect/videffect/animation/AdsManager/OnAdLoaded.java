package com.jaldavio.latestpiceffect.videffect.animation.AdsManager;

/**
 * Receives the first native ad that loads: a Facebook NativeAd, an AdMob UnifiedNativeAd or a
 * StartAppNativeAd.
 */
public interface OnAdLoaded {
    void onAdLoaded(Object ad);
}
