/*
 * Tests the store link run by Market236747.runIntent from the home screen. The default build opens
 * the store app's details link for this package. Under checkActivities only the registered links
 * resolve: the link falls back to the Play web page, and when nothing resolves no activity starts
 * and a toast says so. StoreBuild replaces three string settings so the google, amazon and
 * alternate builds can be run from one test class.
 */
package com.mivorio.dev705718.app767199;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Market236747Test {
    /** The app as built with another store setting, given by the test. */
    public static class StoreBuild extends MivorioApplication {
        /**
         * These are static because Robolectric creates the application itself; runStoreBuild sets
         * them before each run.
         */
        static String market, alternateUrl, sublink;
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapping Resources is built once and cached. Only the one-argument getString is
            // replaced, so the three settings are taken over only when the code reads them that
            // way; all other ids go to the real resources.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.market ? market : id == R.string.alternate_market_url ? alternateUrl
                                : id == R.string.Market236747_sublink ? sublink : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /** Lets only the given links be opened by an app, as on a device without a store app. */
    private static void onlyOpens(String... links) {
        // With activity checking on, a start that nothing resolves fails, so only the links listed
        // here can open.
        shadowOf(MivorioApplication.getInstance()).checkActivities(true);
        for (String link : links) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(MivorioApplication.getInstance().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        }
    }

    /**
     * A field initializer, so each test gets a fresh home activity.
     */
    private final Home000 home = Robolectric.buildActivity(Home000.class).setup().get();

    /**
     * Returns null when no activity was started, which the failure cases assert.
     */
    private String openedLink() {
        Intent opened = shadowOf(home).getNextStartedActivity();
        return opened == null ? null : opened.getDataString();
    }

    /** Runs the store link from the home screen, as a build with these settings would. */
    private void runStoreBuild(String market, String alternateUrl, String sublink) {
        StoreBuild.market = market;
        StoreBuild.alternateUrl = alternateUrl;
        StoreBuild.sublink = sublink;
        // The wrapper hands the code the application's resources, which under StoreBuild carry the
        // test's settings, where the activity's own would not. Any started activity is still
        // recorded on home.
        new Market236747().runIntent(new ContextWrapper(home) {
            @Override
            public Resources getResources() {
                return MivorioApplication.getInstance().getResources();
            }
        });
    }

    @Test
    public void homeOpensTheStorePageInTheStoreApp() {
        // Activity checking is off by default, so the store app's details link counts as opened.
        home.findViewById(R.id.market_entry).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.mivorio.dev705718.app767199", opened.getDataString());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpensElseTheUserIsTold() {
        onlyOpens("http://play.google.com/store/apps/details?id=com.mivorio.dev705718.app767199");
        home.findViewById(R.id.market_entry).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev705718.app767199",
                shadowOf(home).getNextStartedActivity().getDataString());

        // With the web page no longer resolvable, nothing can open, so no activity starts and the
        // user gets the toast.
        shadowOf(home.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.mivorio.dev705718.app767199")), "browser");
        home.findViewById(R.id.market_entry).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = StoreBuild.class)
    public void googleWebLinksFollowTheLinksForm() {
        // The form of the sublink chooses the page: a dev link opens the https developer page
        // under the apps path, while a search link opens the http search page with no apps path.
        onlyOpens("https://play.google.com/store/apps/dev?id=7", "http://play.google.com/store/search?q=hd");
        runStoreBuild("google", "", "dev?id=7");
        assertEquals("https://play.google.com/store/apps/dev?id=7", openedLink());
        runStoreBuild("google", "", "search?q=hd");
        assertEquals("http://play.google.com/store/search?q=hd", openedLink());
    }

    @Test
    @Config(application = StoreBuild.class)
    public void amazonBuildsOpenTheAmazonStore() {
        // Before onlyOpens is called nothing is checked, so the amazon build opens its store app's
        // scheme link, with details?id= rewritten to p=.
        runStoreBuild("amazon", "", "details?id=com.example.app");
        assertEquals("amzn://apps/android?p=com.example.app", openedLink());

        // Once only the web page resolves, the same request falls back to it with the same p=
        // parameter.
        onlyOpens("http://www.amazon.com/gp/mas/dl/android?p=com.example.app");
        runStoreBuild("amazon", "", "details?id=com.example.app");
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.example.app", openedLink());

        // A dev sublink starts nothing for the amazon build here, and the toast is shown.
        runStoreBuild("amazon", "", "dev?id=7");
        assertNull(openedLink());
        assertEquals("Unable to open the store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = StoreBuild.class)
    public void alternateBuildsOpenTheirStoreOnlyWhenItIsNamed() {
        // The alternate build appends the sublink as it stands to its store URL; with no URL set,
        // nothing starts.
        runStoreBuild("alternate", "https://store.example/app?", "details?id=com.example.app");
        assertEquals("https://store.example/app?details?id=com.example.app", openedLink());
        runStoreBuild("alternate", "", "details?id=com.example.app");
        assertNull(openedLink());
    }
}
