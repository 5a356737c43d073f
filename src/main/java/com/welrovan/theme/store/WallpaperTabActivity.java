/*
 * Sets up the Wallpapers tab: three TabView pages and a category grid share one layout, and
 * tapping one of four page tabs shows its page and hides the rest. The three TabViews get the
 * Activity's lifecycle forwarded: onCreate once, onStart, update on restart, onStop,
 * onActivityResult and onDestroy. The category grid is a plain GridView and receives none of
 * these.
 */
package com.welrovan.theme.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.welrovan.android13.R;

import theme.adapter.WallpaperCategoryAdapter;

/**
 * The store's Wallpapers tab: the online, featured and local pages and the categories, one shown
 * at a time under their own tabs. It drives the pages through its own lifecycle.
 */
public class WallpaperTabActivity extends KKStoreTabHostActivity {
    /**
     * A featured wallpaper opens the cropper rather than the set screen.
     */
    public static boolean useCropper = true;
    /**
     * PAGE_TABS[i] selects PAGES[i]; both arrays must keep the same length and order.
     */
    private static final int[] PAGE_TABS = {R.id.tab_online, R.id.tab_featured, R.id.tab_local, R.id.tab_categories};
    private static final int[] PAGES = {R.id.online_view, R.id.latest_view, R.id.local_view, R.id.category_grid};
    private TabView[] views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabContent(R.layout.wallpaper_tab);
        // Same order as the first three PAGES entries.
        views = new TabView[]{findViewById(R.id.online_view), findViewById(R.id.latest_view), findViewById(R.id.local_view)};
        for (TabView view : views) {
            view.onCreate();
        }
        ((GridView) findViewById(R.id.category_grid)).setAdapter(new WallpaperCategoryAdapter(this));
        for (int i = 0; i < PAGE_TABS.length; i++) {
            // Copied into an effectively final local so each lambda keeps its own index.
            int page = i;
            findViewById(PAGE_TABS[i]).setOnClickListener(v -> showPage(page));
        }
        // For example, showPage(0) makes online_view visible, hides the other three and selects
        // only tab_online.
        showPage(0);
    }

    private void showPage(int page) {
        for (int i = 0; i < PAGES.length; i++) {
            findViewById(PAGES[i]).setVisibility(i == page ? View.VISIBLE : View.GONE);
            findViewById(PAGE_TABS[i]).setSelected(i == page);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (TabView view : views) {
            view.onStart();
        }
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when coming back from stopped, so pages are not reloaded on the
        // first start.
        super.onRestart();
        for (TabView view : views) {
            view.update();
        }
    }

    @Override
    protected void onStop() {
        // Pages stop before super.onStop, the reverse of onStart, where they start after it.
        for (TabView view : views) {
            view.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (TabView view : views) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Pages are torn down before the Activity's own onDestroy, the reverse of their creation.
        for (TabView view : views) {
            view.onDestroy();
        }
        super.onDestroy();
    }
}
