// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls MobileAds.setTestFill(true).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
