package com.jaldavio.latestpiceffect.videffect.animation.Ads.utils;

import com.jaldavio.latestpiceffect.videffect.animation.Ads.rest.model.HomeAdsData;

import java.util.ArrayList;

public class UpdateUtils {

    // The last home-ads data fetched from the server or read from the cache.
    public static HomeAdsData homeAdsData;
    // Its full-screen ads; empty until some data has been loaded.
    public static ArrayList<HomeAdsData.FullAdsSubData> fullAdData = new ArrayList<>();
}
