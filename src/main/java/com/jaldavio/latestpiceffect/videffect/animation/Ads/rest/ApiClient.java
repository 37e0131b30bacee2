package com.jaldavio.latestpiceffect.videffect.animation.Ads.rest;

import android.os.Handler;
import android.os.Looper;

import com.jaldavio.latestpiceffect.videffect.animation.BuildConfig;

import retrofit2.Retrofit;

public class ApiClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    /**
     * The ads server's base URL is the system property "ads.server.url", defaulting to
     * BuildConfig.SERVER_URL. The client is built once, and again only if that setting changes.
     */
    public static Retrofit getClient() {
        String url = System.getProperty("ads.server.url", BuildConfig.SERVER_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    // Callbacks run on the main thread, as the callers expect.
                    .callbackExecutor(mainHandler::post)
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }
}
