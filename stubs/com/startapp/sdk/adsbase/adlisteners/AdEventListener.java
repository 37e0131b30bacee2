// Stand-in for the StartApp (Start.io) SDK; it is not that SDK.
// Loads answer "no fill" unless a test calls StartAppSDK.setTestFill(true).
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
