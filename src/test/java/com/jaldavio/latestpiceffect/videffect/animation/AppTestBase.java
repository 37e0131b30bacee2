package com.jaldavio.latestpiceffect.videffect.animation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.UpdateUtils;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.startapp.sdk.adsbase.StartAppSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Android host the tests share: one external storage folder for every test (the app keeps its
 * folders in static fields), a media provider standing in for the device's gallery, frames that
 * follow the test's clock (the home screen's zoom animation never ends), and the app's static
 * state and the ad stand-ins' test fills reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File EXTERNAL = new File("target/external").getAbsoluteFile();

    /** What the gallery answers for a picked image: its DATA path. */
    static String pickedPath;

    Application app;

    @Before
    public void setUpHost() {
        deleteTree(EXTERNAL);
        EXTERNAL.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        app = RuntimeEnvironment.getApplication();
        pickedPath = null;
        Glob.imgpath = null;
        UpdateUtils.homeAdsData = null;
        UpdateUtils.fullAdData = new ArrayList<>();
        AdsManager.fullAdCount = 0;
        AdsManager.blinkAdsCount = 0;
        AdsManager.isUpdateAvailable = false;
        AdsManager.isUpdateDialogAvailable = false;
    }

    @After
    public void tearDownHost() {
        AdSettings.setTestFill(false);
        MobileAds.setTestFill(false);
        StartAppSDK.setTestFill(false);
        System.clearProperty("ffmpeg.path");
        System.clearProperty("ads.server.url");
    }

    void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs what is due, a few frames on: a layout pass holds back posted work until its frame. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
        return condition.getAsBoolean();
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** The device's media store: a picked image's DATA path; it holds no other rows. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (selection == null && pickedPath != null) {
                cursor.addRow(new Object[]{pickedPath});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
