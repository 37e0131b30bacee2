/*
 * Robolectric tests for StartActivity, the home screen. Each test builds the activity either
 * offline, after goOffline(), or online, with the ads.server.url system property pointing at a
 * local AdsServer. That server answers a package query with <folder>/<package>.json, or 404. Tests
 * then click views and check the started intents, dialogs, toasts and the static state in
 * UpdateUtils and AdsManager. Timed behaviour, such as promo rotation and the thank-you screen
 * closing, is driven by idling the main looper. stopServer stops the server that online() started,
 * after each test.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.FileUtil;
import com.jaldavio.latestpiceffect.videffect.animation.Ads.utils.UpdateUtils;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.jaldavio.latestpiceffect.videffect.animation.AdsManager.AdsManager;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import adsserver.AdsServer;

public class StartActivityTest extends AppTestBase {
    /**
     * SAMPLE is the folder that online tests serve. SAMPLE_JSON is the file AdsServer returns when
     * the package query equals BuildConfig.APPLICATION_ID.
     */
    static final File SAMPLE = new File("stubs/adsserver/data");
    static final File SAMPLE_JSON = new File(SAMPLE, BuildConfig.APPLICATION_ID + ".json");
    /**
     * Only online() sets this, so it stays null in offline tests; that is why stopServer checks
     * for null.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        if (server != null) server.stop(0);
    }

    /** Home started online against the ads-server stand-in serving folder, its answer delivered. */
    ActivityController<StartActivity> online(File folder) throws Exception {
        // Port 0 lets the OS choose a free port, which is read back through getAddress() to build
        // the URL; the property is set before start() builds the activity.
        server = AdsServer.start(0, folder);
        System.setProperty("ads.server.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ActivityController<StartActivity> home = start();
        // Polls for up to 10000 ms until UpdateUtils.homeAdsData is set; if it never is, the test
        // fails here rather than at a later assertion.
        assertTrue(waitFor(() -> UpdateUtils.homeAdsData != null, 10000));
        return home;
    }

    /**
     * Places the sample JSON where FileUtil.getHomeAdFile points, creating parent folders.
     * Files.copy without REPLACE_EXISTING throws if the file already exists, so this needs a test
     * that starts without a cached file.
     */
    void cacheSample() throws Exception {
        File cache = FileUtil.getHomeAdFile(app);
        cache.getParentFile().mkdirs();
        Files.copy(SAMPLE_JSON.toPath(), cache.toPath());
    }

    StartActivity offline() {
        goOffline();
        return start().get();
    }

    /** Home set up; its permission request is left out of the started activities. */
    static ActivityController<StartActivity> start() {
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        // Drops every intent started during setup, so started() and getNextStartedActivity see
        // only intents caused by the test's own clicks.
        shadowOf(home.get()).clearNextStartedActivities();
        return home;
    }

    static void idleFor(int seconds) {
        // Advances the Robolectric clock, running main-looper tasks scheduled up to that many
        // seconds ahead.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static Dialog open(Activity home, int id) {
        home.findViewById(id).performClick();
        // Returns whichever dialog was shown last, so this is only meaningful when the click opens
        // a dialog.
        return ShadowDialog.getLatestDialog();
    }

    static String text(View view) {
        // Follows first children down to the first TextView, for example a button row whose first
        // child is its label; a view that is neither a TextView nor a ViewGroup makes the cast
        // fail.
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : text(((ViewGroup) view).getChildAt(0));
    }

    static String started(Activity activity) {
        // Pops the next started intent; if nothing was started, it is null and getComponent
        // throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeOfflineShowsButtonsAsksPermissionsAndOpensRecorderAndCreations() {
        StartActivity home = offline();
        String[] words = new String[5];
        // The order of these ids matches the expected labels in the assertion below.
        int[] ids = {R.id.llgallery, R.id.llmyvideo, R.id.llrecord, R.id.llshare, R.id.llrate};
        for (int i = 0; i < 5; i++) words[i] = text(home.findViewById(ids[i]));
        assertEquals(Arrays.asList("Gallery", "My Videos", "Record", "Share", "Rate"), Arrays.asList(words));
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        // Offline there is no ad data, so the ad row is expected to stay hidden.
        assertEquals(View.GONE, home.findViewById(R.id.llAdView).getVisibility());

        home.findViewById(R.id.llrecord).performClick();
        assertEquals(VideoRecordActivity.class.getName(), started(home));
        home.findViewById(R.id.llmyvideo).performClick();
        assertEquals(MyCreation.class.getName(), started(home));
    }

    @Test
    public void onlineAdsAreKeptAndCachedThenResumeShowsAdsUpdateAndPromoInstall() throws Exception {
        ActivityController<StartActivity> controller = online(SAMPLE);
        assertEquals(3, UpdateUtils.homeAdsData.getAdvDetailCircleAds().size());
        assertEquals("Photo Collage Maker", UpdateUtils.fullAdData.get(0).getAppName());
        // The cache file must be byte-for-byte the served JSON.
        assertTrue(Arrays.equals(Files.readAllBytes(SAMPLE_JSON.toPath()),
                Files.readAllBytes(FileUtil.getHomeAdFile(app).toPath())));

        // The ad row, the blink counter and the update dialog are only checked after a pause and
        // resume.
        StartActivity home = controller.pause().resume().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.llAdView).getVisibility());
        assertEquals(1, AdsManager.blinkAdsCount);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("New Version 3 Available", text(update.findViewById(R.id.dialog_title)));
        update.findViewById(R.id.cardupdate).performClick();
        assertFalse(update.isShowing());
        // The update card opens the market page of this app and closes its dialog.
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID,
                shadowOf(home).getNextStartedActivity().getDataString());
        open(home, R.id.imgAd).findViewById(R.id.cardopen).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.neonframes",
                shadowOf(home).getNextStartedActivity().getDataString());

        // After 4 seconds of idling, the promo row is expected to be visible and showing the first
        // promo, Neon Photo Frames.
        idleFor(4);
        assertEquals(View.VISIBLE, home.findViewById(R.id.llPromo).getVisibility());
        assertEquals("Neon Photo Frames", text(home.findViewById(R.id.promo_button_text)));
        open(home, R.id.llPromo).findViewById(R.id.cardopen).performClick();
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.neonframes", install.getDataString());
    }

    @Test
    public void offlineReadsCacheAndPromoInstallOnlyWarns() throws Exception {
        // The same cached sample as online, but the promo install is refused offline with a toast,
        // and nothing is started.
        cacheSample();
        StartActivity home = offline();
        assertEquals(3, UpdateUtils.homeAdsData.getAdvDetailCircleAds().size());
        assertEquals(3, UpdateUtils.fullAdData.size());
        assertEquals("New Version 3 Available", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));

        idleFor(4);
        open(home, R.id.llPromo).findViewById(R.id.cardopen).performClick();
        assertEquals(home.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void unreachableServerFallsBackToCache() throws Exception {
        cacheSample();
        // Port 1 on loopback is expected to refuse connections, so the asserted data can only come
        // from the cached file.
        System.setProperty("ads.server.url", "http://127.0.0.1:1/");
        start();
        assertTrue(waitFor(() -> UpdateUtils.homeAdsData != null, 10000));
        assertEquals(3, UpdateUtils.fullAdData.size());
    }

    @Test
    public void serverVersionNotNewerShowsNoUpdateDialog() throws Exception {
        // The body has only versionCode 2, which must not count as a newer version, so no update
        // dialog appears after resume.
        File folder = Files.createTempDirectory("ads").toFile();
        Files.write(new File(folder, BuildConfig.APPLICATION_ID + ".json").toPath(),
                "{\"versionCode\": 2}".getBytes(StandardCharsets.UTF_8));
        online(folder).pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        deleteTree(folder);
    }

    @Test
    public void zoomingAdCounterLeftPastAShorterListWrapsToFirstAd() throws Exception {
        // A count of 4 lies past the end of the sample's zoom-ad list. After resume it is expected
        // to be reset to 0, with the zoom ad opening the first app, photocollage.
        AdsManager.blinkAdsCount = 4;
        StartActivity home = online(SAMPLE).pause().resume().get();
        assertEquals(0, AdsManager.blinkAdsCount);
        open(home, R.id.imgAd).findViewById(R.id.cardopen).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photocollage",
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoStepsOnceEveryFourSecondsAfterQuickPauseResume() throws Exception {
        // Two 4-second steps with a pause and resume between them must advance exactly two promos,
        // ending on the second title. An extra timer left over from the first resume would skip
        // further ahead.
        ActivityController<StartActivity> controller = online(SAMPLE).pause().resume();
        idleFor(4);
        controller.pause().resume();
        idleFor(4);
        assertEquals("Slideshow With Music", text(controller.get().findViewById(R.id.promo_button_text)));
    }

    @Test
    public void galleryOnlinePicksImageIntoEditorAndCancelledPickStartsNothing() throws Exception {
        StartActivity home = online(SAMPLE).get();
        home.findViewById(R.id.llgallery).performClick();
        // Runs the click's posted work before the pick intent is read.
        idle();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // After RESULT_OK with content id 7, the editor must start with Glob.imgpath equal to this
        // path.
        pickedPath = new File(EXTERNAL, "DCIM/cat.jpg").getPath();
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        assertEquals(MainActivity.class.getName(), started(home));
        assertEquals(pickedPath, Glob.imgpath);

        // A cancelled pick on the same request must start no activity.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareAndRateCardsSendStoreLinkAndCancelDismisses() {
        StartActivity home = offline();
        Dialog share = open(home, R.id.llshare);
        // The close card only dismisses the dialog; nothing is started.
        share.findViewById(R.id.cardclose).performClick();
        assertFalse(share.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        open(home, R.id.llshare).findViewById(R.id.cardopen).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));

        open(home, R.id.llrate).findViewById(R.id.cardopen).performClick();
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID,
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksThenExitThanksAndEndsTaskAfterTwoSeconds() {
        StartActivity home = offline();
        // Back opens the exit dialog, and confirming it starts ThankyouActivity.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit Application", text(exit.findViewById(R.id.dialog_title)));
        exit.findViewById(R.id.cardopen).performClick();
        assertFalse(exit.isShowing());
        assertEquals(ThankyouActivity.class.getName(), started(home));

        // Built on its own, since the started intent is only recorded, not launched. Finishing
        // between 1900 and 2100 ms of idling places its delay inside that window.
        ThankyouActivity thanks = Robolectric.buildActivity(ThankyouActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(thanks.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void returningWithResultCodesOpensRecorderPickerAndCreations() {
        StartActivity home = offline();
        // Request code 100 opens the recorder, 200 starts an image pick for result with request
        // code 0, and 500 opens MyCreation.
        home.onActivityResult(100, Activity.RESULT_OK, null);
        assertEquals(VideoRecordActivity.class.getName(), started(home));
        home.onActivityResult(200, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(0, pick.requestCode);
        home.onActivityResult(500, Activity.RESULT_OK, null);
        assertEquals(MyCreation.class.getName(), started(home));
    }

    static boolean shows(View view, String text) {
        // Depth-first search: a TextView matches only on exactly equal text. The loop condition
        // also ends at once for views that are not groups, which then give false.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    static View adOf(Dialog dialog) {
        return dialog.findViewById(R.id.NativeContainar);
    }

    @Test
    public void homeSlotFallsBackToStartAppAndDialogsShowItWithStoreButtons() throws Exception {
        // With StartApp test fill on, both the home nativeView slot and the share dialog's ad
        // container must show StartAppSDK.TEST_TITLE, and their call-to-action buttons must open
        // the store page of TEST_PACKAGE.
        StartAppSDK.setTestFill(true);
        StartActivity home = online(SAMPLE).get();
        idle();
        String store = "https://play.google.com/store/apps/details?id=" + StartAppSDK.TEST_PACKAGE;
        View slot = home.findViewById(R.id.nativeView);
        assertTrue(shows(slot, StartAppSDK.TEST_TITLE));
        slot.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
        View ad = adOf(open(home, R.id.llshare));
        assertTrue(shows(ad, StartAppSDK.TEST_TITLE));
        ad.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(store, shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void dialogsShowPreloadedAdmobOrFacebookAd() {
        // AdMob fill alone fills the back dialog's ad. Then, with AdMob fill off and Facebook fill
        // on, a freshly built home fills the rate dialog from Facebook.
        MobileAds.setTestFill(true);
        StartActivity home = offline();
        idle();
        home.onBackPressed();
        assertTrue(shows(adOf(ShadowDialog.getLatestDialog()), "Test Ad (AdMob stand-in)"));
        MobileAds.setTestFill(false);
        AdSettings.setTestFill(true);
        home = offline();
        idle();
        assertTrue(shows(adOf(open(home, R.id.llrate)), "Test Ad (Facebook stand-in)"));
    }

    @Test
    public void dialogLoadsFacebookAdWhenNothingPreloaded() {
        StartActivity home = offline();
        idle();
        // Fill is turned on only after the activity has idled, so nothing was preloaded. Opening
        // the dialog starts a load whose answer AdSettings posts to the main looper, so the ad
        // shows only after the next idle.
        AdSettings.setTestFill(true);
        View ad = adOf(open(home, R.id.llshare));
        assertFalse(shows(ad, "Test Ad (Facebook stand-in)"));
        idle();
        assertTrue(shows(ad, "Test Ad (Facebook stand-in)"));
    }
}
