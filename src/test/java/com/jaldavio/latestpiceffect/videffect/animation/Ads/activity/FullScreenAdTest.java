/*
 * Robolectric tests for the three full-screen ad layouts. Before each test, a JSON stub of the ad
 * server's data is loaded into UpdateUtils.fullAdData. Each ad activity is started with resultCode
 * 500 in its intent. The tests check which entry each layout shows and how a description is split
 * across two text views. They also check that closing, or tapping the banner, sets 500 as the
 * result and finishes the activity.
 */
package com.jaldavio.latestpiceffect.videffect.animation.Ads.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.model.HomeAdsData;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.UpdateUtils;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.jaldavio.latestpiceffect.videffect.animation.AppTestBase;
import com.jaldavio.latestpiceffect.videffect.animation.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileReader;

public class FullScreenAdTest extends AppTestBase {

    @Before
    public void loadAds() throws Exception {
        // The stub path is relative to the working directory. AppTestBase's @Before runs first and
        // resets fullAdData to an empty list, which this then replaces with the stub's list.
        try (FileReader json = new FileReader("stubs/adsserver/data/com.jaldavio.latestpiceffect.videffect.animation.json")) {
            UpdateUtils.fullAdData = new Gson().fromJson(json, HomeAdsData.class).getFullAdsSubList();
        }
    }

    private <T extends Activity> T show(Class<T> type) {
        // The ad hands this code back through its activity result when it closes, which is why the
        // tests expect 500.
        Intent intent = new Intent().putExtra("resultCode", 500);
        // setup() runs the activity through create, start, resume and visible, so the views are
        // filled before the test reads them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void adsShowInTurnAcrossLayoutsAndCloseHandsBackResultCode() {
        // Basic, Gradient and RoundRect are opened in turn and show successive stub entries. The
        // shared AdsManager.fullAdCount is asserted to read 0 again after the third.
        FullScreenAdBasic basic = show(FullScreenAdBasic.class);
        assertEquals("Photo Collage Maker", text(basic, R.id.txtAppName));
        assertEquals("Put up to twenty photos in one collage", text(basic, R.id.txtDescription1));
        // The expected second line keeps its leading space, which pins that the split does not
        // trim it.
        assertEquals(" Pick from hundreds of layouts", text(basic, R.id.txtDescription2));
        assertEquals("Neon Photo Frames", text(show(FullScreenAdGradient.class), R.id.txtAppName));
        FullScreenAdRoundRect roundRect = show(FullScreenAdRoundRect.class);
        assertEquals("Slideshow With Music", text(roundRect, R.id.txtAppName));
        assertEquals(0, AdsManager.fullAdCount);

        // Closing must set the result from the intent and finish, without starting any other
        // activity.
        roundRect.findViewById(R.id.btnClose).performClick();
        ShadowActivity shadow = shadowOf(roundRect);
        assertEquals(500, shadow.getResultCode());
        assertTrue(roundRect.isFinishing());
        assertEquals(null, shadow.getNextStartedActivity());
    }

    @Test
    public void singleSentenceDescriptionIsShown() {
        // Entry 0 is replaced by one with a single-sentence description, so the basic layout has
        // nothing for its first description line.
        UpdateUtils.fullAdData.set(0, new Gson().fromJson("{\"appIcon\": \"\", \"appName\": \"Collage\", "
                + "\"appBanner\": \"\", \"appDescription\": \"Put photos in one collage.\"}", HomeAdsData.FullAdsSubData.class));
        FullScreenAdBasic basic = show(FullScreenAdBasic.class);
        assertEquals(View.GONE, basic.findViewById(R.id.txtDescription1).getVisibility());
        // The shown sentence loses its trailing period, and the first line's view is GONE.
        assertEquals("Put photos in one collage", text(basic, R.id.txtDescription2));
    }

    @Test
    public void tapOpensStorePageOfThePackageThenHandsBackResultCode() {
        FullScreenAdGradient ad = show(FullScreenAdGradient.class);
        ad.findViewById(R.id.imgAppBanner).performClick();
        Intent store = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.photocollage", store.getDataString());
        assertEquals(500, shadowOf(ad).getResultCode());
        assertTrue(ad.isFinishing());
    }
}
