/*
 * Shows a farewell screen in portrait with the action bar hidden and animates its text container.
 * After two seconds it closes this activity and all activities below it in the task through
 * finishAffinity.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

public class ThankyouActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no action bar; the catch covers
        // that.
        try {
            getSupportActionBar().hide();
        } catch (Exception ignore) {
        }
        setContentView(R.layout.activity_thankyou);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        findViewById(R.id.text_container).startAnimation(AnimationUtils.loadAnimation(this, R.anim.goodby_activity));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAffinity();
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // Back ends the whole task's affinity at once instead of waiting for the timer.
        super.onBackPressed();
        finishAffinity();
    }
}
