package com.jaldavio.latestpiceffect.videffect.animation.Ads.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jaldavio.latestpiceffect.videffect.animation.BuildConfig;

public class RequestUtils {

    /**
     * Opens the store page of a package. A full link (anything with a scheme, such as an ad's
     * https link) is opened as it is.
     */
    public static void selectRateUs(Activity activity, String packageOrLink) {
        if (packageOrLink.contains("://")) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageOrLink)));
            return;
        }
        openStore(activity, "details?id=" + packageOrLink, "apps/details?id=" + packageOrLink);
    }

    // Opens the store's list of this developer's apps.
    public static void selectMoreApps(Activity activity) {
        String query = "search?q=pub:" + Uri.encode(BuildConfig.DEV_NAME);
        openStore(activity, query, query);
    }

    // Tries the store app first, then the store's web page.
    private static void openStore(Activity activity, String marketPath, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }
}
