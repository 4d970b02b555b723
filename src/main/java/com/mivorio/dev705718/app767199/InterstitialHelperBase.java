/*
 * Base for interstitial ad helpers. Subclasses report ad state and readiness, and showAd holds a
 * Runnable to run once the ad is dismissed, or at once when no ad can be shown; BannerAds is told
 * when each interstitial is done. The static fields hold audio state shared by all helpers,
 * written by AudioServiceReceiver.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static AudioItem pendingAudioItem;
    static boolean audioPaused;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    boolean enabled = true;

    private Runnable pendingAction;

    protected abstract int getAdState();
    protected abstract boolean canShowOn(Activity activity);
    protected abstract void loadAd();
    protected abstract boolean isAdLoaded();
    protected abstract boolean isAdReady();

    protected void onAdDismissed() {}

    /**
     * The held action runs only if the ad had loaded or was showing, but BannerAds is notified
     * either way.
     */
    protected final void onAdClosed() {
        if (getAdState() == AdState.LOADED || getAdState() == AdState.SHOWING) {
            runPendingAction();
        }
        BannerAds.onInterstitialDone();
    }

    protected final void onAdFailed() {
        if (getAdState() == AdState.SHOWING) {
            runPendingAction();
        }
        BannerAds.onInterstitialDone();
    }

    /**
     * The action is cleared after it runs, so later calls from showAd, onAdClosed or onAdFailed
     * find nothing left to run.
     */
    private void runPendingAction() {
        if(pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns whether an ad was ready. In the IDLE or FAILED state, or when no ad is ready, the
     * action runs immediately instead of waiting for the ad to close.
     */
    public final boolean showAd(Runnable action) {
        pendingAction = action;
        if(getAdState() == AdState.IDLE) {
            runPendingAction();
            BannerAds.onInterstitialDone();
        }
        boolean isAdReady = isAdReady();
        if(!isAdReady || getAdState() == AdState.FAILED) {
            runPendingAction();
            BannerAds.onInterstitialDone();
        }
        return isAdReady;
    }

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if("".equals(intent.getAction())) {
                    String status = intent.getStringExtra("");
                    // Only a Paused status matters: if audioPaused was set, the paused item is
                    // kept in pendingAudioItem and the flag is reset.
                    switch(AudioPlayback.PlaybackState.valueOf(status)) {
                        case Paused:
                            if(audioPaused) {
                                pendingAudioItem = intent.getParcelableExtra("");
                                audioPaused = false;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}
