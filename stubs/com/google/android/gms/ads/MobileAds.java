// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls MobileAds.setTestFill(true).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    static final String TITLE = "Test Ad (AdMob stand-in)";
    static final String BODY = "Placeholder ad delivered by the Mobile Ads stand-in.";
    static final String CALL_TO_ACTION = "Install";

    private static boolean testFill;

    /** Test hook: true makes every later load deliver a placeholder ad (default false: no fill). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    // Answers a load on the main thread: onFill when a test asked for fill, else both failure
    // callbacks of the listener (the int one first).
    static void answer(final Runnable onFill, final AdListener listener) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    onFill.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    listener.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }
}
