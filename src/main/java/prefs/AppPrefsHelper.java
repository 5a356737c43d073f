/*
 * Keeps one process-wide helper over SharedPreferences. getInstance creates it once with the
 * application context, and every read or write then opens the named file afresh through prefs.
 * Writes use apply, so they show in memory at once and reach disk later.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named SharedPreferences file. getPrefsName is the app's default
 * preferences, so what is stored under it is what PreferenceManager.getDefaultSharedPreferences reads.
 */
public final class AppPrefsHelper {
    private static AppPrefsHelper instance;
    private final Context context;

    private AppPrefsHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first callers cannot build two instances. The application context
     * is stored, so the static field holds no Activity.
     */
    public static synchronized AppPrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefsHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * For a package named com.x.y this gives "com.x.y_preferences".
     */
    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String name, String key, boolean def) {
        return prefs(name).getBoolean(key, def);
    }

    public String getString(String name, String key, String def) {
        return prefs(name).getString(key, def);
    }

    /**
     * Takes no default: a missing key reads as 0f.
     */
    public float getFloat(String name, String key) {
        return prefs(name).getFloat(key, 0f);
    }

    /**
     * The default comes first here, and the value comes first in putInt, unlike the other getters
     * and setters.
     */
    public int getInt(int def, String name, String key) {
        return prefs(name).getInt(key, def);
    }

    public void putInt(int value, String name, String key) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    public void putFloat(String name, String key, float value) {
        prefs(name).edit().putFloat(key, value).apply();
    }

    public void remove(String name, String key) {
        prefs(name).edit().remove(key).apply();
    }
}
