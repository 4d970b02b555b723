/*
 * The base of every screen. Subclasses answer the abstract questions, and onCreate uses the
 * answers in a fixed order: detail theme, content view, action bar. Up navigation walks
 * getParentClassNamesArray and brings the first class that loads to the front. ThemeChecker asks
 * ThemeResolver for the screen's theme and matches its name.
 */
package com.mivorio.dev705718.app767199;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of every screen: applies the detail theme overrides, sets the content view and handles Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    public abstract String[] getParentClassNamesArray();
    protected abstract boolean isParentReachable();
    protected abstract boolean isDetailActivity();
    protected abstract boolean isToolbarEnabled();
    protected abstract String getActivityTitleForAnalytics();
    protected abstract String getActivityTypeForAnalytics();
    protected abstract boolean getHandleCustomWindowColor();
    protected abstract void setContentView();

    /**
     * Used only when isDetailActivity is true; a subclass overrides it to pick another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // force=true lets the overrides replace attributes the manifest theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        // The style is applied before super.onCreate, so AppCompat builds the window from the
        // changed theme.
        super.onCreate(savedInstanceState);
        // The subclass's hook is called after super.onCreate and before the action bar is looked
        // up.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme gives no action bar; toolbar and Up settings are then skipped.
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // The arrow shows exactly when onOptionsItemSelected will act on Home.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        // The title is set on the activity, and the action bar shows it.
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home with no reachable parent, like any other item, goes to the superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // The first parent class that exists is brought to the front.
            for (String className : getParentClassNamesArray()) {
                try {
                    // The names must be fully qualified; a name that fails to load is skipped, and
                    // the next is tried.
                    Intent intent = new Intent(this, Class.forName(className));
                    // If the parent is already in the task, CLEAR_TOP finishes the activities
                    // above it rather than stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        // Also reached when no name loads, for example with an empty array.
        return super.onOptionsItemSelected(item);
    }

    static class ThemeChecker {
        /**
         * True when the name of the activity's theme contains the family, in any case.
         */
        boolean isThemeEnabled(Context context, String family) {
            // 0 means no theme was found; the && stops getResourceEntryName from being called with
            // 0.
            int theme = ThemeResolver.resolveTheme(context);
            // Locale.US keeps case folding the same on every device locale. For example, entry
            // "AppThemeDark" with family "dark" gives true.
            return theme != 0 && context.getResources().getResourceEntryName(theme)
                    .toLowerCase(Locale.US).contains(family.toLowerCase(Locale.US));
        }
    }
}
