// Stand-in for the StartApp (Start.io) SDK; it is not that SDK.
// Loads answer "no fill" unless a test calls StartAppSDK.setTestFill(true).
package com.startapp.sdk.adsbase;

import android.os.Handler;
import android.os.Looper;

public class StartAppSDK {
    public static final String TEST_TITLE = "Test Ad (StartApp stand-in)";
    public static final String TEST_DESCRIPTION = "Placeholder ad delivered by the StartApp stand-in.";
    public static final String TEST_PACKAGE = "com.example.testad";

    private static boolean testFill;

    /** Test hook: true makes every later load deliver a placeholder ad (default false: no fill). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    /** Used by the stand-in's classes: answers a load on the main thread. */
    public static void answer(final Runnable onFill, final Runnable onNoFill) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                (fill ? onFill : onNoFill).run();
            }
        });
    }
}
