/*
 * Tests the showAd contract of InterstitialHelperBase through TestAd, a subclass whose state and
 * readiness the test sets, while runs counts how often the wrapped action has run. Showing needs
 * both the LOADED state and readiness; otherwise the action runs at once and showAd returns false.
 * Once an ad is shown, the action waits for a close or a failure. The last test checks that the
 * application registers the shared audio receiver and sets appContext.
 */
package com.mivorio.dev705718.app767199;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An ad whose state and readiness the test sets. */
    private static final class TestAd extends InterstitialHelperBase {
        /**
         * Both fields are left mutable so a test can change the state after showAd, as if the ad
         * had moved on.
         */
        int state;
        boolean ready;

        TestAd(int state, boolean ready) {
            this.state = state;
            this.ready = ready;
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean canShowOn(Activity activity) {
            return true;
        }

        @Override
        protected void loadAd() {
        }

        @Override
        protected boolean isAdLoaded() {
            return ready;
        }

        @Override
        protected boolean isAdReady() {
            return ready;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so the count starts at 0 in each one.
     */
    private int runs;
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
        }
    };

    @Test
    public void withNoAdToShowTheActionRunsAtOnceAndOnce() {
        // Each of IDLE with no ready ad, FAILED with a ready ad and LOADED with no ready ad runs
        // the action at once, one run per call.
        assertFalse(new TestAd(AdState.IDLE, false).showAd(action));
        assertEquals(1, runs);
        new TestAd(AdState.FAILED, true).showAd(action);
        new TestAd(AdState.LOADED, false).showAd(action);
        assertEquals(3, runs);
    }

    @Test
    public void aReadyAdHoldsTheActionUntilItEnds() {
        TestAd ad = new TestAd(AdState.LOADED, true);
        assertTrue(ad.showAd(action));
        assertEquals(0, runs);
        // A failure before it shows does not run the action; closing does, once.
        ad.onAdFailed();
        assertEquals(0, runs);
        ad.onAdClosed();
        ad.onAdClosed();
        assertEquals(1, runs);

        // A failure reported while the state is SHOWING does run the held action.
        ad.showAd(action);
        ad.state = AdState.SHOWING;
        ad.onAdFailed();
        assertEquals(2, runs);

        // A close that arrives while the state is IDLE leaves the held action unrun, so runs stays
        // at 2.
        ad.showAd(action);
        ad.state = AdState.IDLE;
        ad.onAdClosed();
        assertEquals(2, runs);
    }

    @Test
    public void theApplicationListensForPausedAudio() {
        // The static audioReceiver must be registered with the application, and appContext must be
        // the application itself, without any ad being shown in the test.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(MivorioApplication.getInstance()).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver == InterstitialHelperBase.audioReceiver
                    && wrapper.intentFilter.hasAction("");
        }
        assertTrue(registered);
        assertEquals(MivorioApplication.getInstance(), InterstitialHelperBase.appContext);
    }
}
