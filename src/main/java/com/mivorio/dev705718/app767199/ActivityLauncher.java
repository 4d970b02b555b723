/*
 * Starts a screen behind one interstitial shared by the whole process. The first launch creates
 * the helper and begins loading its ad. Every launch, including the first, then calls showAd with
 * a Runnable that starts the given intent from the given activity.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities behind the interstitial: the intent starts once the ad is done.
 */
public class ActivityLauncher {
    /**
     * Static, so all launches share one helper; it is created and loaded only on the first launch.
     */
    private static InterstitialHelper interstitial;

    public static void launch(final Activity activity, final Intent intent) {
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
            interstitial.loadAd();
        }
        // The activity is not started here; it starts only when the helper runs the Runnable.
        interstitial.showAd(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
