package com.a13.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.a13.launcher.setting.LauncherPrefs;

/**
 * Dims the home screen's content by the darker overlay's opacity (percent) while the desktop
 * settings turn it on; the settings send ACTION when it changes.
 */
final class DarkerOverlayReceiver extends BroadcastReceiver {
    static final String ACTION = "action_change_desktop_darker_overlay_opacity";
    private final View content;

    DarkerOverlayReceiver(View content) {
        this.content = content;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        apply();
    }

    /**
     * Rereads the settings on every call, so the same method sets the first state when the
     * launcher starts.
     */
    void apply() {
        Context context = content.getContext();
        if (LauncherPrefs.getBooleanCustomDefault(context, "pref_desktop_darker_overlay_enable", false)) {
            int opacity = LauncherPrefs.getIntCustomDefault(context, 20, "pref_desktop_darker_overlay");
            // Percent to alpha in integer maths: the default 20 gives 20 * 255 / 100 = 51; 100
            // gives opaque black.
            content.setForeground(new ColorDrawable(Color.argb(opacity * 255 / 100, 0, 0, 0)));
        } else {
            content.setForeground(null);
        }
    }
}
