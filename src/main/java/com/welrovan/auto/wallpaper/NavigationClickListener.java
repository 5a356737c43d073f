package com.welrovan.auto.wallpaper;

import android.app.Activity;
import android.view.View;

/**
 * A click that runs one of the screen's actions: 3 is the toolbar's navigation, which closes the
 * screen.
 */
public class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int action;

    public NavigationClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Only action 3 does anything; any other value makes the click a no-op.
        if (action == 3) {
            activity.finish();
        }
    }
}
