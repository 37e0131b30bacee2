// Stand-in for the StartApp (Start.io) SDK; it is not that SDK.
// Loads answer "no fill" unless a test calls StartAppSDK.setTestFill(true).
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.startapp.sdk.adsbase.StartAppSDK;

/** Banner view that starts loading when created; no fill leaves it empty. */
public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
        StartAppSDK.answer(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(getContext());
                text.setText(StartAppSDK.TEST_TITLE);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
