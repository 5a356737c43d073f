/*
 * Each instance keeps a single filter view and its layout params. show and hide add or remove the
 * view through the WindowManager and do nothing if it is already in that state, judged by whether
 * the view has a parent. start cancels any pending tick, then works out inside or outside the
 * schedule, saves that, shows or hides the view, and posts itself again one minute later.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.welrovan.sidebar.EyeProtectionActivity;

import util.EyeProtectPrefs;

/**
 * The eye-protection screen filter: one view over the whole screen in the app's overlay window,
 * tinted amber by the filter colour (0-255, its opacity) and setting the screen brightness while it
 * shows. With timingEnabled, start() runs the schedule: the filter shows inside the stored turn-on
 * and end times and hides outside them, checked again every minute.
 */
public class FavoritesPanel {
    /**
     * The one shared instance, built from the application context; the subclass keeps its own
     * separate instance.
     */
    private static FavoritesPanel instance;

    public boolean timingEnabled;
    private final Context context;
    private final WindowManager windowManager;
    private final View filter;
    private final WindowManager.LayoutParams params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in one field so that removeCallbacks can find and cancel the tick posted earlier.
     */
    private final Runnable schedule = this::start;

    FavoritesPanel(Context context, int windowType) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        filter = new View(context);
        // Not focusable or touchable, so touches and keys pass through to the apps below; the two
        // layout flags let the view cover the whole screen.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

    public static synchronized FavoritesPanel getInstance(Context context) {
        if (instance == null) {
            // From API 26 the window type is TYPE_APPLICATION_OVERLAY; earlier releases take
            // TYPE_SYSTEM_ALERT.
            instance = new FavoritesPanel(context.getApplicationContext(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        return instance;
    }

    public void setFilterColor(int value) {
        // 0 is fully clear and 255 is solid #FF9900; 128 gives 0x80FF9900.
        filter.setBackgroundColor(Color.argb(value, 0xFF, 0x99, 0x00));
    }

    public void setFilterBrightness(float value) {
        params.screenBrightness = value;
        // While hidden, the value is only kept in params and takes effect on the next addView.
        if (filter.getParent() != null) {
            windowManager.updateViewLayout(filter, params);
        }
    }

    public void show() {
        if (filter.getParent() == null) {
            windowManager.addView(filter, params);
        }
    }

    public void hide() {
        if (filter.getParent() != null) {
            windowManager.removeViewImmediate(filter);
        }
    }

    public void start() {
        // Removing the tick first means that calling start again, or turning timing off, never
        // leaves two ticks running.
        handler.removeCallbacks(schedule);
        // With timing off the filter is left as it is; only the ticking stops.
        if (!timingEnabled) {
            return;
        }
        boolean inside = EyeProtectionActivity.isInsideSchedule(context);
        EyeProtectPrefs.setEyeProtectionOn(context, inside);
        if (inside) {
            show();
        } else {
            hide();
        }
        // 60,000 ms, so the schedule is checked once a minute.
        handler.postDelayed(schedule, 60_000);
    }
}
