// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls MobileAds.setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner view; a delivered ad shows its placeholder title. */
public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(new Runnable() {
            @Override
            public void run() {
                TextView text = new TextView(getContext());
                text.setText(MobileAds.TITLE);
                text.setTextColor(Color.BLACK);
                text.setBackgroundColor(Color.WHITE);
                text.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (adSize.heightDp * density)));
                if (listener != null) listener.onAdLoaded();
            }
        }, listener);
    }
}
