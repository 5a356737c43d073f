package com.welrovan.theme.store;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of the wallpaper tab; the tab's Activity drives it through the Activity's own
 * lifecycle.
 */
public class TabView extends FrameLayout {
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every hook here does nothing; a page overrides those it needs. WallpaperTabActivity calls
     * each one from its matching callback, and calls update from onRestart.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    /**
     * Reloads what the page shows, as when the user comes back to it.
     */
    public void update() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onDestroy() {
    }
}
