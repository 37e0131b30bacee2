package com.jaldavio.latestpiceffect.videffect.animation;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common parent of the app's editor-side screens.
 */
public class BaseActivity extends AppCompatActivity {
}
