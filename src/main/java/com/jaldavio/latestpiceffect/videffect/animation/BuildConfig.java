package com.jaldavio.latestpiceffect.videffect.animation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jaldavio.latestpiceffect.videffect.animation";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String DEV_NAME = "Sample Studio";
  public static final String SERVER_URL = "http://server.example/";
  public static final String Test_Mode = "false";
  public static final String adMob_BANNER_KEY = "YOUR_ADMOB_BANNER_ID";
  public static final String adMob_INTERSTITIAL_KEY = "YOUR_ADMOB_INTERSTITIAL_ID";
  public static final String adMob_NATIVE_KEY = "YOUR_ADMOB_NATIVE_ID";
  public static final String adMob_REWARD_KEY = "11111";
  public static final String fB_BANNER_KEY = "YOUR_FB_BANNER_ID";
  public static final String fB_INTERSTITIAL_KEY = "YOUR_FB_INTERSTITIAL_ID";
  public static final String fB_MEDIUM_RECTANGLE_KEY = "YOUR_FB_MEDIUM_RECTANGLE_ID";
  public static final String fB_NATIVE_BANNER_KEY = "YOUR_FB_NATIVE_BANNER_ID";
  public static final String fB_NATIVE_KEY = "YOUR_FB_NATIVE_ID";
  public static final String startApp_ACCOUNT_ID = "YOUR_STARTAPP_ACCOUNT_ID";
  public static final String startApp_APPLICATION_ID = "YOUR_STARTAPP_APPLICATION_ID";
}
