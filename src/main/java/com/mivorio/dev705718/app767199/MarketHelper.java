/*
 * Store-specific behaviour chosen by build resources: R.string.market names the store, and
 * R.bool.wallpaper_restricted is a flag. It also builds paths for the Amazon and alternate stores,
 * and opens a link with a web fallback. Every reading goes through
 * MivorioApplication.getInstance(), so it needs the application's onCreate to have run.
 */
package com.mivorio.dev705718.app767199;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Reads the build's store setting (res/values/market.xml) and opens store links.
 */
public class MarketHelper {
    private static String market() {
        // getInstance is null until MivorioApplication.onCreate, so a call before that throws.
        return MivorioApplication.getInstance().getString(R.string.market);
    }

    public static boolean isAmazonMarket() {
        // An exact, case-sensitive match; the constant comes first, so a null string gives false.
        return "amazon".equals(market());
    }

    public static boolean isAlternateMarket() {
        return "alternate".equals(market());
    }

    public static boolean isWallpaperRestricted() {
        return MivorioApplication.getInstance().getResources().getBoolean(R.bool.wallpaper_restricted);
    }

    /**
     * "details?id=P" gives "android?p=P"; any other link gives "".
     */
    public static String getAmazonAppPath(String link) {
        // The prefix must begin the link; anything after the id is kept as it is, for example
        // "details?id=a&x=1" gives "android?p=a&x=1".
        return link.startsWith("details?id=") ? "android?p=" + link.substring("details?id=".length()) : "";
    }

    /**
     * The link appended to the alternate market's URL, or "" when the build names none.
     */
    public static String getAlternateMarketUrl(Context context, String link) {
        String url = context.getString(R.string.alternate_market_url);
        // An empty build URL gives "" rather than the bare link.
        return url.length() > 0 ? url + link : "";
    }

    /**
     * Opens uri, else webUrl, else tells the user that neither could be opened.
     */
    public static void openMarketLink(Context context, String uri, String webUrl) {
        // Only ActivityNotFoundException is caught; any other failure from startActivity
        // propagates.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            try {
                // Reached only when nothing handles the first URI.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
