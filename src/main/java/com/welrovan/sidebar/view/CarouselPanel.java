package com.welrovan.sidebar.view;

import android.content.Context;
import android.view.WindowManager;

/**
 * The same screen filter in a toast window, which MIUI 8 below Android 7.1 shows without its popup
 * permission.
 */
public class CarouselPanel extends FavoritesPanel {
    private static CarouselPanel instance;

    private CarouselPanel(Context context) {
        // Every behaviour comes from FavoritesPanel; only the window type differs.
        super(context, WindowManager.LayoutParams.TYPE_TOAST);
    }

    public static synchronized CarouselPanel getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this lasting instance from holding on to an activity.
            instance = new CarouselPanel(context.getApplicationContext());
        }
        return instance;
    }
}
