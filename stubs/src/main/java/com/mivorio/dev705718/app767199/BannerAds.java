/*
 * Stand-in for the banner ad network, which cannot be had here: showBanner shows one plain
 * placeholder banner, and there is no banner paused behind an interstitial to resume.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BannerAds {
    public static void showBanner(Activity activity, LinearLayout layout, AdUnits.Placement placement) {
        if (layout != null) {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.DKGRAY);
            banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
            layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public static void onInterstitialDone() {
    }
}
