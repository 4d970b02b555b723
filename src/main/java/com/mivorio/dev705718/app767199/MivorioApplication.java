/*
 * Sets the process-wide singleton, which MarketHelper and WallpaperSupport read. It also passes
 * InterstitialHelperBase the application context and a receiver, then registers that receiver for
 * the life of the process.
 */
package com.mivorio.dev705718.app767199;

import android.app.Application;
import android.content.IntentFilter;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any code run from here on can use getInstance.
        instance = this;
        InterstitialHelperBase.appContext = this;
        // Kept in a static field, so the registered receiver can be reached later.
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The same action that AudioServiceReceiver checks for.
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
