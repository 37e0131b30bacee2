// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdSettings {
    private static boolean testFill;

    /** Test hook: true makes every later load deliver a placeholder ad (default false: no fill). */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    // Answers a load on the main thread: onFill when a test asked for fill, else onNoFill.
    static void answer(final Runnable onFill, final Runnable onNoFill) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                (fill ? onFill : onNoFill).run();
            }
        });
    }
}
