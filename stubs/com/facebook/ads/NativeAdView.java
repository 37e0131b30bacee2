// Stand-in for the Facebook Audience Network SDK (com.facebook.ads); it is not that SDK.
// Loads answer "no fill" unless a test calls AdSettings.setTestFill(true).
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdView {
    public enum Type {
        /**
         * Only this height is defined here; the SDK offers others, such as HEIGHT_400.
         */
        HEIGHT_300(300);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    /**
     * Builds a plain card whose button has no click handler, unlike the SDK's rendered template.
     */
    public static View render(Context context, NativeAd nativeAd, Type type) {
        LinearLayout view = card(context, nativeAd.getAdvertiserName(), nativeAd.getAdBodyText());
        Button action = new Button(context);
        action.setText(nativeAd.getAdCallToAction());
        view.addView(action);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (type.heightDp * density)));
        return view;
    }

    // A white box holding the title and the body in dark text.
    static LinearLayout card(Context context, String title, String body) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView bodyView = new TextView(context);
        bodyView.setText(body);
        bodyView.setTextColor(Color.DKGRAY);
        layout.addView(bodyView);
        return layout;
    }
}
