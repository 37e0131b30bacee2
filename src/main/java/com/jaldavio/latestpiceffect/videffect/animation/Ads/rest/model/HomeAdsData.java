/*
 * Holds the ads server's home-ads JSON as Gson parses it: a version code, a list of small circle
 * ads (icon, name, link) and a list of full-screen ads with banner, rating, download text,
 * description and package. Gson fills the private fields by matching their names to JSON keys, so
 * renaming a field stops that key from being read. Nothing here checks the values, and there are
 * no setters, so an instance only changes by being parsed again.
 */
package com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.model;

import java.util.ArrayList;

/** Gson model of the ads server's home-ads JSON; field names are the JSON keys. */
public class HomeAdsData {

    /**
     * Gson leaves this at 0 when the key is absent.
     */
    private int versionCode;
    /**
     * Null, not an empty list, when the JSON has no such key, so callers must check before
     * iterating.
     */
    private ArrayList<CircleAdData> advDetailCircleAds;
    private ArrayList<FullAdsSubData> fullAdsSubList;

    public int getVersionCode() {
        return versionCode;
    }

    public ArrayList<CircleAdData> getAdvDetailCircleAds() {
        return advDetailCircleAds;
    }

    public ArrayList<FullAdsSubData> getFullAdsSubList() {
        return fullAdsSubList;
    }

    public static class CircleAdData {
        private String appIcon;
        private String appName;
        private String appLink;

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppLink() {
            return appLink;
        }
    }

    public static class FullAdsSubData {
        private String appIcon;
        private String appName;
        private String appBanner;
        private String appRating;
        private String appDownload;
        private String appDescription;
        private String appPackage;

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppBanner() {
            return appBanner;
        }

        public String getAppRating() {
            return appRating;
        }

        public String getAppDownload() {
            return appDownload;
        }

        public String getAppDescription() {
            return appDescription;
        }

        public String getAppPackage() {
            return appPackage;
        }
    }
}
