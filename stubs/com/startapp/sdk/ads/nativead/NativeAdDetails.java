// Stand-in for the StartApp (Start.io) SDK; it is not that SDK.
// Loads answer "no fill" unless a test calls StartAppSDK.setTestFill(true).
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.startapp.sdk.adsbase.StartAppSDK;

public class NativeAdDetails {
    private final Bitmap image;

    NativeAdDetails() {
        image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(33, 150, 243));
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    public String getTitle() {
        return StartAppSDK.TEST_TITLE;
    }

    public String getDescription() {
        return StartAppSDK.TEST_DESCRIPTION;
    }

    // The spelling is the SDK's.
    public String getPackacgeName() {
        return StartAppSDK.TEST_PACKAGE;
    }
}
