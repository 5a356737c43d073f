/*
 * Static helpers that read and write ints and longs in the app-private "battery_pref" preferences
 * file. A missing int reads as 0, and a missing long reads as the caller's default.
 */
package app.common;

import android.content.Context;

/**
 * The battery screens' values in the "battery_pref" preferences.
 */
public final class BatteryPrefs {
    private static final String NAME = "battery_pref";

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void setInt(Context context, int value, String key) {
        // commit writes synchronously and blocks the calling thread until the value is stored.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void setLong(Context context, long value, String key) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    private BatteryPrefs() {
    }
}
