/*
 * Stand-in for the interstitial ad network, which cannot be had here: a load never fills, so the
 * state is FAILED and showAd runs its action at once.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    private int state = AdState.IDLE;

    @Override
    protected int getAdState() {
        return state;
    }

    @Override
    protected boolean canShowOn(Activity activity) {
        return false;
    }

    @Override
    protected void loadAd() {
        state = AdState.FAILED;
    }

    @Override
    protected boolean isAdLoaded() {
        return false;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }
}
