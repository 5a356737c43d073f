/*
 * Offers static getters and setters over the default preferences file, with one key per setting,
 * so each read sees whatever any screen last wrote. The times are stored as plain strings and are
 * never parsed here. The defaults hold until a setter runs.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Eye protection's stored state, shared by the settings screen and the sidebar's eye tile: on or
 * off, and the schedule's turn-on and end times as "hour:minute".
 */
public final class EyeProtectPrefs {
    private EyeProtectPrefs() {
    }

    /**
     * Fetches the default file on each call instead of caching it, so any Context will do.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEyeProtectionOn(Context context) {
        return prefs(context).getBoolean("pref_eye_protection", false);
    }

    public static void setEyeProtectionOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("pref_eye_protection", on).apply();
    }

    public static String getTurnOnTime(Context context) {
        // Until it is set, the schedule starts at 22:00 and ends at 07:00, which crosses midnight.
        return prefs(context).getString("pref_eye_protection_turn_on_time", "22:00");
    }

    public static void setTurnOnTime(Context context, String time) {
        prefs(context).edit().putString("pref_eye_protection_turn_on_time", time).apply();
    }

    public static String getEndTime(Context context) {
        return prefs(context).getString("pref_eye_protection_end_time", "07:00");
    }

    public static void setEndTime(Context context, String time) {
        prefs(context).edit().putString("pref_eye_protection_end_time", time).apply();
    }
}
