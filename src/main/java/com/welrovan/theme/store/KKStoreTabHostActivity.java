package com.welrovan.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.welrovan.android13.R;

import display.DisplayUtils;

/**
 * The theme store's tab host: a Themes tab and a Wallpapers tab above the current tab's content.
 * Each tab is an Activity of its own that extends this one; choosing the other tab brings up its
 * Activity in place of this one.
 */
public class KKStoreTabHostActivity extends Activity {
    /**
     * The store's own directory: its wallpaper list and its local wallpapers.
     */
    public static String storeDir = Environment.getExternalStorageDirectory() + "/ThemeStore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set on every tab's creation, before the content inflates, so views sized from
        // DisplayUtils see this display.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        DisplayUtils.screenWidth = metrics.widthPixels;
        DisplayUtils.density = metrics.density;
        setContentView(R.layout.store_tab_host);
        // Each tab Activity marks its own tab by its class.
        findViewById(R.id.tab_themes).setSelected(this instanceof ThemeTabActivity);
        findViewById(R.id.tab_wallpapers).setSelected(this instanceof WallpaperTabActivity);
        findViewById(R.id.tab_themes).setOnClickListener(v -> showTab(ThemeTabActivity.class));
        findViewById(R.id.tab_wallpapers).setOnClickListener(v -> showTab(WallpaperTabActivity.class));
    }

    /**
     * Puts the tab's own views below the tabs.
     */
    protected void setTabContent(int layout) {
        // Call this after super.onCreate, since tab_content exists only once setContentView has
        // run.
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.tab_content), true);
    }

    /**
     * Choosing the tab already shown does nothing. Otherwise the other tab starts and this one
     * finishes with no transition, so the swap looks like a tab change and only one tab stays on
     * the back stack.
     */
    private void showTab(Class<? extends KKStoreTabHostActivity> tab) {
        if (!tab.isInstance(this)) {
            startActivity(new Intent(this, tab));
            overridePendingTransition(0, 0);
            finish();
        }
    }
}
