/*
 * Gives the application context to ConnectivityChangeReceiver at process start, before any
 * activity can ask about connectivity.
 */
package com.jaldavio.latestpiceffect.videffect.animation;

import android.app.Application;

import com.jaldavio.latestpiceffect.videffect.animation.Ads.receiver.ConnectivityChangeReceiver;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // ConnectivityChangeReceiver asks the ConnectivityManager of this context.
        ConnectivityChangeReceiver.setContext(this);
    }
}
