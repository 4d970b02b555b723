/*
 * The launcher screen. The base onCreate inflates activity_000 through setContentView(); this
 * class's onCreate then wires the two entries. The gallery opens through ActivityLauncher, so it
 * waits on the interstitial. The store entry hands over to Market236747. The overrides mark the
 * screen as a top-level, non-detail screen that shows the toolbar.
 */
package com.mivorio.dev705718.app767199;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Launcher screen listing the app's pages: the gallery and the store page.
 */
public class Home000 extends MivorioActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already called setContentView(), so both entries exist when they
        // are looked up below.
        super.onCreate(savedInstanceState);

        findViewById(R.id.gallery_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.launch(Home000.this, new Intent(Home000.this, Gallery135072.class));
            }
        });
        findViewById(R.id.market_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes straight to the store, without going through the interstitial.
                new Market236747().runIntent(Home000.this);
            }
        });
    }

    @Override
    public String[] getParentClassNamesArray() {
        // No parents; Up is never handled here anyway, because isParentReachable is false.
        return new String[0];
    }

    @Override
    protected boolean isParentReachable() {
        // False hides the Up arrow, and a Home press falls through to the superclass.
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        // False makes the base onCreate skip the detail theme overrides.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }
}
