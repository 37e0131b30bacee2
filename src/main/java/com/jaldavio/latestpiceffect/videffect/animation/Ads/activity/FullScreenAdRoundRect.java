/*
 * Presents a full-screen in-house ad in the rounded-rectangle layout. onCreate reads the caller's
 * result code, takes the ad at AdsManager.fullAdCount from UpdateUtils.fullAdData and moves that
 * static index on, wrapping at the end of the list, so successive launches of the ad screens cycle
 * through the ads. The icon, name, banner, rating and install count are filled from that entry and
 * all route taps to onClick. The close button just ends the screen, while a content tap opens the
 * ad's package through RequestUtils.selectRateUs first; both return the same code.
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

public class FullScreenAdRoundRect extends AppCompatActivity implements View.OnClickListener {
    /**
     * Comes from the "resultCode" extra, default 0, and is the only value this screen ever
     * returns.
     */
    private int resultCode;
    private Activity localActivity;
    /**
     * The ad being shown; its package is what a content tap opens.
     */
    private HomeAdsData.FullAdsSubData fullSubAdData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_ad_round_rect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        localActivity = this;
        // A missing or unreadable extras bundle leaves resultCode at 0 and the ad still loads.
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
        // With four ads the index cycles 0, 1, 2, 3 and then back to 0.
        if (AdsManager.fullAdCount > UpdateUtils.fullAdData.size() - 1) {
            AdsManager.fullAdCount = 0;
        }

        // Every view uses this activity as its listener; onClick separates them by id.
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
        findViewById(R.id.btnClose).setOnClickListener(this);

        if (fullSubAdData != null) {
            // Image paths are appended to the ad host and loaded only when non-empty.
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
            txtRating.setText(fullSubAdData.getAppRating());
            txtInstalls.setText(fullSubAdData.getAppDownload());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Close sets the result and finishes without opening the ad.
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
                // With no entry or a null package, a content tap is ignored and the screen stays
                // up.
                if (fullSubAdData != null && fullSubAdData.getAppPackage() != null) {
                    RequestUtils.selectRateUs(localActivity, fullSubAdData.getAppPackage());
                    setResult(resultCode);
                    finish();
                }
                break;
        }
    }
}
