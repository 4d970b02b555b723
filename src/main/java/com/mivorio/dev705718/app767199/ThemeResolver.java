/*
 * Finds the theme resource in effect for a context, first from the activity's manifest entry, then
 * from the application's.
 */
package com.mivorio.dev705718.app767199;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class ThemeResolver {
    /**
     * The theme the activity is declared with in the manifest, else the application's.
     */
    public static int resolveTheme(Context context) {
        if (context instanceof Activity) {
            try {
                // getThemeResource gives the activity's own theme, or the application's when the
                // activity declares none.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Non-activity contexts, and components the package manager cannot find, land here; the
        // result can be 0 when no theme is set.
        return context.getApplicationInfo().theme;
    }
}
