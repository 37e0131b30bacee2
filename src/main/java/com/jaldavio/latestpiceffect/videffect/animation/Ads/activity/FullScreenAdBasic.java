/*
 * Shows one full-screen in-house ad at a time, taken from the shared list UpdateUtils.fullAdData.
 * onCreate picks the entry at the static index AdsManager.fullAdCount and advances that index, so
 * each launch of any screen that uses this counter shows the next ad. It then fills the icon,
 * name, banner, rating, install count and up to two description lines, and registers this activity
 * as the click listener for all of them. onClick either closes with the caller's result code or
 * opens the ad's package through RequestUtils.selectRateUs before closing.
 */
package com.jaldavio.latestpiceffect.videffect.animation.Ads.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.model.HomeAdsData;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.RequestUtils;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.UpdateUtils;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.jaldavio.latestpiceffect.videffect.animation.R;

public class FullScreenAdBasic extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the "resultCode" extra, defaulting to 0, and handed back unchanged through
     * setResult whenever this screen closes itself.
     */
    private int resultCode;
    private Activity localActivity;
    /**
     * The entry chosen in onCreate; onClick checks its package to decide whether a tap on ad
     * content does anything.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_basic);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;
        // With no extras, resultCode stays 0; any exception while reading them is printed and
        // ignored, so the ad is still shown.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                resultCode = b.getInt("resultCode", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Show the ads in turn, wrapping back to the first one
        fullSubAdData = UpdateUtils.fullAdData.get(AdsManager.fullAdCount);
        AdsManager.fullAdCount++;
        // The index wraps once it passes the last valid position: with three ads it runs 0, 1, 2
        // and then resets to 0, so the next launch shows the first ad again.
        if (AdsManager.fullAdCount > UpdateUtils.fullAdData.size() - 1) {
            AdsManager.fullAdCount = 0;
        }

        // The root and every content view share this one listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.rootView).setOnClickListener(this);
        ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
        imgAppIcon.setOnClickListener(this);
        TextView txtAppName = findViewById(R.id.txtAppName);
        txtAppName.setOnClickListener(this);
        ImageView imgAppBanner = findViewById(R.id.imgAppBanner);
        imgAppBanner.setOnClickListener(this);
        TextView txtRating = findViewById(R.id.txtRating);
        txtRating.setOnClickListener(this);
        TextView txtInstalls = findViewById(R.id.txtInstalls);
        txtInstalls.setOnClickListener(this);
        TextView txtDescription1 = findViewById(R.id.txtDescription1);
        txtDescription1.setOnClickListener(this);
        TextView txtDescription2 = findViewById(R.id.txtDescription2);
        txtDescription2.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);

        if (fullSubAdData != null) {
            // Icon and banner values are paths appended to the ad host; an empty path skips
            // loading and leaves the layout's own image in place.
            if (!fullSubAdData.getAppIcon().isEmpty()) {
                String url = "http://ads.example/" + fullSubAdData.getAppIcon();
                Glide.with(getApplicationContext()).load(url).into(imgAppIcon);
            }
            if (!fullSubAdData.getAppName().isEmpty()) {
                txtAppName.setText(fullSubAdData.getAppName());
            }
            if (!fullSubAdData.getAppBanner().isEmpty()) {
                String url = "http://ads.example/" + fullSubAdData.getAppBanner();
                Glide.with(getApplicationContext()).load(url).into(imgAppBanner);
            }
            // Rating and install count are set without an emptiness check, unlike the name and the
            // two images.
            txtRating.setText(fullSubAdData.getAppRating());
            txtInstalls.setText(fullSubAdData.getAppDownload());

            if (!fullSubAdData.getAppDescription().isEmpty()) {
                String description = fullSubAdData.getAppDescription();
                // The split is on literal periods, and Java drops trailing empty pieces, so "Fast.
                // Free." gives ["Fast", " Free"] and the second line begins with a space.
                String[] descriptions = description.split("\\.");
                // With a single piece the first line is hidden and the second shows that piece.
                if (descriptions.length == 1) {
                    txtDescription1.setVisibility(View.GONE);
                    txtDescription2.setText(descriptions[0]);
                } else {
                    // Only the first two pieces can appear: i = 0 fills line one, and every later
                    // i writes descriptions[1] into line two again, so "A. B. C" shows "A" and "
                    // B". An empty piece, as in ".B", hides its line.
                    for (int i = 0; i < descriptions.length; i++) {
                        if (i == 0) {
                            if (!descriptions[0].isEmpty()) {
                                txtDescription1.setText(descriptions[0]);
                            } else {
                                txtDescription1.setVisibility(View.GONE);
                            }
                        } else {
                            if (!descriptions[1].isEmpty()) {
                                txtDescription2.setText(descriptions[1]);
                            } else {
                                txtDescription2.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Close returns the stored code and ends the screen without opening anything.
            case R.id.btnClose:
                setResult(resultCode);
                finish();
                break;
            case R.id.rootView:
            case R.id.imgAppIcon:
            case R.id.txtAppName:
            case R.id.imgAppBanner:
            case R.id.txtRating:
            case R.id.txtInstalls:
            case R.id.txtDescription1:
            case R.id.txtDescription2:
                // With no entry or no package the tap is ignored and the screen stays open;
                // otherwise the package is opened, then the screen closes with the same code as
                // the close button.
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }
}
