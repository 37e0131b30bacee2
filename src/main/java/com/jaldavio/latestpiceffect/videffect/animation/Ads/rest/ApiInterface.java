package com.jaldavio.latestpiceffect.videffect.animation.Ads.rest;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    // The home-ads JSON of an app: GET <base>api/home-ads?package=<packageName>
    @GET("api/home-ads")
    Call<ResponseBody> getHomeAdsData(@Query("package") String packageName);
}
