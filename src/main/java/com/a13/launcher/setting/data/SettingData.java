package com.a13.launcher.setting.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.a13.launcher.setting.LauncherPrefs;

/**
 * Settings that the launcher's screens read, under their stored keys.
 */
public final class SettingData {
    public static void setShowDockAppLabel(Context context, boolean show) {
        LauncherPrefs.putBoolean(context, "pref_dock_show_label", show);
    }

    /**
     * The drawer's background: the picked colour for a custom style, else the style's colour.
     */
    public static int getDrawerBgColor(Context context) {
        // Only the exact string Custom picks the chosen colour; an unset style reads as Light.
        if (TextUtils.equals(LauncherPrefs.getStringCustomDefault(context, "pref_drawer_bg_color_style", "Light"), "Custom")) {
            return LauncherPrefs.getIntCustomDefault(context, Color.BLACK, "pref_drawer_bg_color");
        }
        // #DFffffff is white at alpha 0xDF, 223 of 255, about 87% opaque.
        return LauncherPrefs.getIntCustomDefault(context, Color.parseColor("#DFffffff"), "ui_drawer_color");
    }

    private SettingData() {
    }
}
