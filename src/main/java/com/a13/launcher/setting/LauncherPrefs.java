/*
 * Moves launcher settings out of MMKV stores and back into Android SharedPreferences files with
 * the same names, and offers typed getters and setters for the default preferences. init
 * initializes MMKV first, because every later MMKV call needs it. For each store that holds
 * "migrate_flag", init sends every key through transportData into one editor, commits it, and then
 * clears the store. transportData picks the MMKV getter and editor putter from fixed key-name
 * lists, and runs a chain of trial reads for keys that are in no list. Once the default file holds
 * "key_primary_version", init skips MMKV altogether.
 */
package com.a13.launcher.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.a13.launcher.Utilities;
import com.welrovan.auto.wallpaper.sources.ChooseSourceFragment;
import com.tencent.mmkv.MMKV;

import java.util.Set;

import prefs.AppPrefsHelper;

import libloader.MmkvLibLoader;

/**
 * Holds only static methods and no state; each call looks up the preferences again from the
 * Context it is given.
 */
public final class LauncherPrefs {

    /**
     * Returns the stored boolean, or defaultValue when the key is absent.
     */
    public static boolean getBooleanCustomDefault(final Context context, final String key, final boolean defaultValue) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
        } catch (ClassCastException exception) {
            // Replaces the wrongly typed value with defaultValue, so the next read succeeds and
            // returns it; commit writes synchronously.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).putBoolean(key, defaultValue).commit();
            return defaultValue;
        }
    }

    /**
     * The arguments come in the order context, default, key, which differs from the boolean and
     * String getters; callers must pass the default before the key.
     */
    public static int getIntCustomDefault(final Context context, final int defaultValue, final String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    /**
     * Unlike the boolean getter, a type mismatch only removes the key and writes no default in its
     * place.
     */
    public static String getStringCustomDefault(final Context context, final String key, final String defaultValue) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            return sp.getString(key, defaultValue);
        } catch (ClassCastException exception) {
            // After the removal the key is absent, so later reads also return the caller's
            // defaultValue, for example "" if "" was passed.
            sp.edit().remove(key).commit();
            return defaultValue;
        }
    }

    /**
     * Call this before anything reads migrated values through SharedPreferences, since each store
     * is copied only inside this method.
     */
    public static void init(final Context context){
        // When Utilities.IS_RR_LAUNCHER is true, no MMKV work happens at all.
        if(Utilities.IS_RR_LAUNCHER) {

            return;
        }
        final SharedPreferences corePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // "key_primary_version" is one of the int keys transportData copies, so a default store
        // that held it marks the default file as done after the first successful migration.
        if (corePrefs.contains("key_primary_version")) {
            //已经迁移过数据

            return;
        }
        // The MMKV stores live under the app's files directory in "mmkv"; the same root must be
        // used on both attempts so that the same data is found.
        try{
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", null);
        }catch (Throwable e) {
            // Any Throwable from the first attempt, including a native link error, leads to a
            // retry with a custom loader.
            MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
                @Override
                public final void loadLibrary(String libName) {
                    // The libName argument is ignored; MmkvLibLoader.load(context) is trusted to
                    // load whatever MMKV needs.
                    MmkvLibLoader.load(context);
                }
            });
        }
        final MMKV defaultPrefs;
        // If getting the default store throws, init returns early, and none of the named stores
        // below are tried either.
        try {
            defaultPrefs = MMKV.defaultMMKV();
        } catch (RuntimeException ex) {
            //没有数据

            return;
        }

        //数据悉数迁移
        //whether data is migrated to MMKV
        if (defaultPrefs.contains("migrate_flag")) {
            // Only stores that carry "migrate_flag" are copied; "migrate_flag" is itself one of
            // the boolean keys, so it is copied along with the rest.
            final String[] keys = defaultPrefs.allKeys();

            // One editor collects every key, so all of them become visible together at the single
            // commit below.
            final SharedPreferences.Editor editor = corePrefs.edit();
            for (int i = 0; i < keys.length; i++) {
                transportData(keys[i], defaultPrefs, editor);
            }
            // commit must come before clearAll: if the store were cleared first and the write
            // failed, the values would be lost.
            editor.commit();
            // Clearing also removes "migrate_flag", so a later init finds the store unflagged and
            // does not copy it again.
            defaultPrefs.clearAll();
        }

        //whether data is migrated to MMKV
        recoveryFromMMKV(context, "widget_weather_preference");

        // This store follows the same steps as recoveryFromMMKV but is written out inline; the
        // MMKV ID and the SharedPreferences file name are both "battery_pref".
        final String batteryPref = "battery_pref";
        final MMKV batteryPrefs = MMKV.mmkvWithID(batteryPref);
        final boolean batteryMigrated = batteryPrefs.contains("migrate_flag");

        // The file is opened even when nothing is migrated; the object is only used when the flag
        // is present.
        final SharedPreferences batteryCorePrefs = context.getSharedPreferences(batteryPref, Context.MODE_PRIVATE);
        if (batteryMigrated) {
            final String[] allKeys = batteryPrefs.allKeys();
            final SharedPreferences.Editor editor = batteryCorePrefs.edit();
            for (int i = 0; i < allKeys.length; i++) {
                transportData(allKeys[i], batteryPrefs, editor);
            }
            editor.commit();
            batteryPrefs.clearAll();
        }

        // Each call below handles one named store the same way: it copies only if that store holds
        // "migrate_flag" and then clears it.
        recoveryFromMMKV(context, "wallpaper_preferences");
        recoveryFromMMKV(context, "muzeiartsource_GalleryArtSource");
        recoveryFromMMKV(context, "muzeiartsource_FeaturedArt");
        recoveryFromMMKV(context, "cache");
        recoveryFromMMKV(context, "store_pref_file");
        recoveryFromMMKV(context, "sidebar_pref");
        recoveryFromMMKV(context, "pref_folder_preview_icon");
        recoveryFromMMKV(context, "launcher_extra_pre_name");
        recoveryFromMMKV(context, "switch_order");
    }

    /**
     * Writes go through AppPrefsHelper under AppPrefsHelper.getPrefsName(context), while the
     * getters above read the default SharedPreferences. The two match only when that name refers
     * to the same file.
     */
    public static void putBoolean(final Context context, final String key, final boolean value) {
        // The write passes the prefs name from AppPrefsHelper, the key and the value to
        // AppPrefsHelper.putBoolean.
        try{
            AppPrefsHelper.getInstance(context).putBoolean(AppPrefsHelper.getPrefsName(context), key, value);
        }catch (ClassCastException e){
            // If the put raises ClassCastException, the key is removed first and the boolean is
            // written again into the now empty slot.
            final AppPrefsHelper appPrefsHelper = AppPrefsHelper.getInstance(context);
            appPrefsHelper.remove(AppPrefsHelper.getPrefsName(context), key);
            appPrefsHelper.putBoolean(AppPrefsHelper.getPrefsName(context), key, value);
        }
    }

    /**
     * The argument order is value then key, and AppPrefsHelper.putInt receives the value before
     * the prefs name and key.
     */
    public static void putInt(final Context context, final int value, final String key) {
        AppPrefsHelper.getInstance(context).putInt(value, AppPrefsHelper.getPrefsName(context), key);
    }

    /**
     * Writes to the same prefs name as putBoolean and putInt, with no fallback on failure.
     */
    public static void putString(final Context context, final String key, final String value) {
        AppPrefsHelper.getInstance(context).putString(AppPrefsHelper.getPrefsName(context), key, value);
    }

    /**
     * The MMKV store and the SharedPreferences file use the same name.
     */
    private static void recoveryFromMMKV(final Context context, final String fileName) {
        // Opens or creates the MMKV store with this ID; because MMKV.initialize runs earlier in
        // init, this call is valid here.
        final MMKV prefs = MMKV.mmkvWithID(fileName);
        final boolean migrated = prefs.contains("migrate_flag");

        // MODE_PRIVATE opens the app-private file and creates it if it is missing, even when no
        // data ends up copied.
        final SharedPreferences corePrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if (migrated) {
            final String[] keys = prefs.allKeys();
            final SharedPreferences.Editor editor = corePrefs.edit();
            for (int i = 0; i < keys.length; i++) {
                transportData(keys[i], prefs, editor);
            }
            // The commit must come before clearAll for the same reason as in init: the data has to
            // be written before the source is emptied.
            editor.commit();
            prefs.clearAll();
        }
    }

    /**
     * The if/else chain is tried from top to bottom, so a key that appears in more than one list,
     * or that matches more than one contains/endsWith pattern, is handled by the first branch it
     * matches.
     */
    private static void transportData(final String key, final MMKV store, final SharedPreferences.Editor editor) {
        // The contains checks match any key with that substring. For example,
        // "pref_gesture_swipe_up_string", or any key with "pref_gesture_swipe_up" inside it, lands
        // here as a String.
        if (TextUtils.equals(key, "pref_launcher_stop_times")
                || TextUtils.equals(key, "migration_src_workspace_size")
                || TextUtils.equals(key, "ui_desktop_grid_layout")
                || TextUtils.equals(key, "ui_drawer_style")
                || TextUtils.equals(key, "pref_extractedColors")
                || TextUtils.equals(key, "pref_theme_package_name")
                || TextUtils.equals(key, "widget_weather_preference")
                || TextUtils.equals(key, "pref_change_wallpaper_form")
                || TextUtils.equals(key, "advanced_time")
                || TextUtils.equals(key, "battery_cool_time")
                || TextUtils.equals(key, "ui_folder_preview_style")
                || TextUtils.equals(key, "ui_folder_style")
                || TextUtils.equals(key, "last_read_notification_artwork_token")
                || TextUtils.equals(key, "last_read_notification_artwork_image_uri")
                || TextUtils.equals(key, "pref_drawer_bg_color_style")
                || key.contains("pref_gesture_swipe_up")
                || key.contains("pref_gesture_swipe_down")
                || key.contains("pref_gesture_pinch_in")
                || key.contains("pref_gesture_pinch_out")
                || key.contains("pref_gesture_two_fingers_down")
                || key.contains("pref_gesture_two_fingers_up")
                || key.contains("pref_gesture_two_fingers_rotate_ccw")
                || key.contains("pref_gesture_two_fingers_rotate_cw")
                || key.contains("pref_gesture_desktop_double_tap")
                || key.contains("pref_gesture_swipe_down_string")
                || key.contains("pref_gesture_swipe_up_string")
                || key.contains("pref_gesture_pinch_in_string")
                || key.contains("pref_gesture_pinch_out_string")
                || key.contains("pref_gesture_two_fingers_up_string")
                || key.contains("pref_gesture_two_fingers_down_string")
                || key.contains("pref_gesture_two_fingers_rotate_ccw_string")
                || key.contains("pref_gesture_two_fingers_rotate_cw_string")
                || TextUtils.equals(key, "pref_show_badge_app")
                || TextUtils.equals(key, "pref_common_change_unlock_pattern")
                || TextUtils.equals(key, "colorpicker.selected.recent_colors")
                || TextUtils.equals(key, "pref_override_icon_shape")
                || TextUtils.equals(key, "folder_default_style")
                || TextUtils.equals(key, "pref_hide_apps")
                || TextUtils.equals(key, "sidebar_favorites")
                || TextUtils.equals(key, "theme_file_name")
                || TextUtils.equals(key, "pref_theme_package_name")
                || TextUtils.equals(key, "pref_theme_app_name")
                || TextUtils.equals(key, "pref_year_sub_price")
                || TextUtils.equals(key, "pref_more_missed_call_count_string")
                || TextUtils.equals(key, "pref_more_unread_sms_count_string")
                || TextUtils.equals(key, "pref_common_enable_private_folder_apps")
                || TextUtils.equals(key, "pref_app_lock_time")
                || TextUtils.equals(key, "pref_app_lock_selected_apps")
                || TextUtils.equals(key, "pref_app_lock_unlock_pattern")
                || TextUtils.equals(key, "pref_theme_select_font")
                || TextUtils.equals(key, "pref_common_select_application")
                || TextUtils.equals(key, "pref_common_set_hidden_apps_for_guest_mode")
        ) {
            //字符串
            final String string = store.getString(key, "12345");
            // 12345 is used as a sentinel for "not found": a key whose read returns exactly
            // "12345" is treated as absent and not written.
            if (!TextUtils.equals(string, "12345")) {
                editor.putString(key, string);
            }
        } else if (TextUtils.equals(key, "pref_launcher_stop_times")
                || TextUtils.equals(key, "key_update_version_install_time")
                || TextUtils.equals(key, "pref_search_widget_id")
                || TextUtils.equals(key, "pref_weather_widget_id")
                || TextUtils.equals(key, "show_popup_ad_times")
                || TextUtils.equals(key, "RemainMemorySize")
                || TextUtils.equals(key, "scheduled_update_time_millis")
                || TextUtils.equals(key, "last_read_notification_artwork_id")
                || TextUtils.equals(key, "pref_launcher_show_prime_times")
                || TextUtils.equals(key, "pref_setting_show_prime_times")
                || key.contains("user_creation_time_")
                || TextUtils.equals(key, "scheduled_update_time_millis")
                || TextUtils.equals(key, "time_stamp")
                || TextUtils.equals(key, "last_req_service_cfg")
                || TextUtils.equals(key, "min_level_max_time")
                || TextUtils.equals(key, "min_level_min_time")
                || TextUtils.equals(key, "battery_max_lifetime")
                || TextUtils.equals(key, "battery_min_lifetime")
                || TextUtils.equals(key, "battery_time")
                || TextUtils.equals(key, "battery_lifetime")
                || TextUtils.equals(key, "screen_timeout")
                || TextUtils.equals(key, "pref_common_unlock_by_fingerprint")
                || TextUtils.equals(key, "pref_common_lock_hidden_app")
        ) {
            // This is reached only by keys that matched no String pattern above.
            final long aLong = store.getLong(key, 12345);
            // The same sentinel rule applies: a returned 12345 is skipped, while 0 and negative
            // values are copied.
            if (aLong != 12345) {
                editor.putLong(key, aLong);
            }
        } else if (TextUtils.equals(key, "key_primary_version")
                || TextUtils.equals(key, "migration_src_hotseat_count")
                || TextUtils.equals(key, "pref_wallpaperId")
                || TextUtils.equals(key, "ui_desktop_search_bar_background")
                || TextUtils.equals(key, "battery_temperature")
                || TextUtils.equals(key, "clean_app_size")
                || TextUtils.equals(key, "add_clean_lifetime")
                || TextUtils.equals(key, "add_advanced_time")
                || TextUtils.equals(key, "cool_mode")
                || TextUtils.equals(key, "pref_folder_background_color")
                || TextUtils.equals(key, "KEY_RECOMMEND_VERSION")
                || TextUtils.equals(key, "ui_desktop_search_bar_logo")
                || TextUtils.equals(key, "pref_drawer_bg_color")
                || TextUtils.equals(key, "ui_desktop_text_color_dark")
                || TextUtils.equals(key, "ui_drawer_color")
                || TextUtils.equals(key, "ui_dock_background_shape")
                || TextUtils.equals(key, "ui_dock_background_color")
                || TextUtils.equals(key, "ui_dock_background_alpha")
                || TextUtils.equals(key, "pref_icon_base_color")
                || TextUtils.equals(key, "pref_side_screen_main_color")
                || TextUtils.equals(key, "pref_desktop_main_color")
                || TextUtils.equals(key, "pref_drawer_main_color")
                || TextUtils.equals(key, "pref_drawer_grid_cloumn_size")
                || TextUtils.equals(key, "pref_drawer_grid_row_size")
                || TextUtils.equals(key, "pref_badge_color")
                || TextUtils.equals(key, "pref_badge_size")
                || TextUtils.equals(key, "pref_badge_position")
                || TextUtils.equals(key, "ui_desktop_search_bar_color")
                || TextUtils.equals(key, "pref_desktop_darker_overlay")
                || TextUtils.equals(key, "ui_drawer_sort_mode")
                || TextUtils.equals(key, "show_prime_rate_click")
                || key.contains("folder_icon_color_")
                || key.endsWith("_like_num")
                || TextUtils.equals(key, "pref_drawer_icon_label_color")
                || TextUtils.equals(key, "ui_sidebar_color_wallpaper")
                || TextUtils.equals(key, "battery_level")
        ) {
            // Example: if "pref_badge_size" reads as 14, putInt(key, 14) is queued; a read of
            // 12345 queues nothing.
            final int anInt = store.getInt(key, 12345);
            if (anInt != 12345) {
                editor.putInt(key, anInt);
            }
        } else if (TextUtils.equals(key, "pref_eye_protection_brightness")
                || TextUtils.equals(key, "ui_desktop_icon_scale")
                || TextUtils.equals(key, "progress")
                || TextUtils.equals(key, "ui_desktop_text_size")
                || TextUtils.equals(key, "ui_drawer_text_size")
                || TextUtils.equals(key, "ui_drawer_icon_scale")
        ) {
            // The int literal 12345 is widened to 12345.0f for both the default and the
            // comparison.
            final float aFloat = store.getFloat(key, 12345);
            if (aFloat != 12345) {
                editor.putFloat(key, aFloat);
            }
        } else if (TextUtils.equals(key, "pref_hotseat_search")
                || TextUtils.equals(key, "ui_dock_background_enable")
                || TextUtils.equals(key, "ui_dock_navigation_bar_bg_enable")
                || TextUtils.equals(key, "pref_first_run_welcome")
                || TextUtils.equals(key, "pref_first_load_cfg")
                || TextUtils.equals(key, "pref_eye_protection")
                || TextUtils.equals(key, "pref_protection_timing")
                || TextUtils.equals(key, "pref_hide_apps_isshowing")
                || TextUtils.equals(key, "pref_is_quick_setting_showing")
                || TextUtils.equals(key, "sidebar_show_more_news")
                || TextUtils.equals(key, "sidebar_show_setting")
                || TextUtils.equals(key, "pref_change_wallpaper_every")
                || TextUtils.equals(key, "seen_tutorial")
        ) {
            // Booleans have no sentinel: a missing key reads as false, and false is still written,
            // so the key always exists after migration.
            final boolean aBoolean = store.getBoolean(key, false);
            editor.putBoolean(key, aBoolean);
        } else {
            // Reading the field makes sure ChooseSourceFragment is initialized.
            final int sourceState = ChooseSourceFragment.sState;
            // These listed keys, like the earlier boolean list, are always written; a missing
            // value becomes false.
            if (TextUtils.equals(key, "check_is_apply_lockscreen")
                    || TextUtils.equals(key, "disable_blur_when_screen_locked_enabled")
                    || TextUtils.equals(key, "use_icon_shape")
                    || TextUtils.equals(key, "pref_night_mode_enable")
                    || TextUtils.equals(key, "pref_set_notification")
                    || TextUtils.equals(key, "recent_app_expand_enable")
                    || TextUtils.equals(key, "light_on_off")
                    || TextUtils.equals(key, "showFavorites")
                    || TextUtils.equals(key, "showMemoryClean")
                    || TextUtils.equals(key, "showStorageManage")
                    || TextUtils.equals(key, "showBatteryManage")
                    || TextUtils.equals(key, "load_news")
                    || TextUtils.equals(key, "pref_desktop_enable_side_bar")
                    || TextUtils.equals(key, "load_news")
                    || TextUtils.equals(key, "launcher.apps_view_shown")
                    || TextUtils.equals(key, "EMPTY_DATABASE_CREATED")
                    || TextUtils.equals(key, "pref_enable_recent_apps_section")
                    || TextUtils.equals(key, "pref_dock_show_label")
                    || TextUtils.equals(key, "pref_enable_corner")
                    || TextUtils.equals(key, "pref_show_notification")
                    || TextUtils.equals(key, "pref_need_guard")
                    || TextUtils.equals(key, "pref_recommend_launcher")
                    || TextUtils.equals(key, "migrate_flag")
                    || TextUtils.equals(key, "migrate_2_flag")
                    || TextUtils.equals(key, "boot_flag")
                    || TextUtils.equals(key, "pref_recommend_launcher")
                    || TextUtils.equals(key, "pref_desktop_transparent_notification_bar")
                    || TextUtils.equals(key, "pref_theme_desktop_auto_fit_wallpaper")
                    || TextUtils.equals(key, "pref_wallpaper_scrolling")
                    || TextUtils.equals(key, "is_purchased")
                    || TextUtils.equals(key, "is_sub_user")
                    || TextUtils.equals(key, "ui_desktop_text_shadow")
                    || TextUtils.equals(key, "ui_drawer_text_shadow")
                    || TextUtils.equals(key, "ui_desktop_text_single_lines")
                    || TextUtils.equals(key, "ui_drawer_text_single_lines")
                    || TextUtils.equals(key, "ui_drawer_text_visible")
                    || TextUtils.equals(key, "pref_first_enable_permission")
                    || TextUtils.equals(key, "ui_desktop_lock_desktop")
                    || TextUtils.equals(key, "pref_desktop_darker_overlay_enable")
                    || TextUtils.equals(key, "pref_desktop_hide_notification_bar")
                    || TextUtils.equals(key, "ui_desktop_text_visible")
                    || TextUtils.equals(key, "pref_allowRotation")
                    || TextUtils.equals(key, "pref_show_app_name")
                    || TextUtils.equals(key, "pref_add_icon_to_home")
                    || TextUtils.equals(key, "pref_desktop_dark_icons")
                    || TextUtils.equals(key, "pref_first_run_guide")
                    || TextUtils.equals(key, "pref_enable_color_mode")
                    || TextUtils.equals(key, "pref_hide_apps_launcher_is_restart")
                    || TextUtils.equals(key, "migrate_android_11")
                    || TextUtils.equals(key, "pref_had_change_theme")
                    || TextUtils.equals(key, "show_prime_rate_flag")
                    || TextUtils.equals(key, "key_already_rate")
                    || TextUtils.equals(key, "pref_more_missed_call_count_default")
                    || TextUtils.equals(key, "pref_more_unread_sms_count_default")
                    || TextUtils.equals(key, "ui_drawer_show_icon_labels")
                    || TextUtils.equals(key, "ui_drawer_recent")
                    || TextUtils.equals(key, "pref_app_lock_time_turns_off_is_need_lock")
                    || TextUtils.equals(key, "is_first_enter_mode")
                    || TextUtils.equals(key, "pref_set_default_launcher")
                    || key.endsWith("_is_like")
            ) {
                final boolean aBoolean = store.getBoolean(key, false);
                editor.putBoolean(key, aBoolean);
            } else if (TextUtils.equals(key, "apps_to_install")
                    || TextUtils.equals(key, "subscriptions")
            ) {
                // String sets use null as the "absent" signal instead of a sentinel, so only
                // non-null sets are copied.
                final Set<String> aSet = store.getStringSet(key, null);
                if (aSet != null) {
                    editor.putStringSet(key, aSet);
                }
            } else {
                // For keys in no list, the type is found by trial reads: first string set, then
                // String, int, long, float and finally boolean; the first read that passes its
                // test wins.
                final Set<String> aSet = store.getStringSet(key, null);
                if (aSet != null) {
                    editor.putStringSet(key, aSet);
                } else {
                    // A String is accepted only if it is neither the sentinel nor empty; otherwise
                    // the number reads are tried next.
                    final String string = store.getString(key, "12345");
                    if (!TextUtils.equals(string, "12345")
                            && !TextUtils.isEmpty(string)) {
                        editor.putString(key, string);
                    } else {
                        // Both reads happen up front because the int test also needs the float
                        // result.
                        final int anInt = store.getInt(key, 12345);
                        final float aFloat = store.getFloat(key, 12345);
                        // An int is taken only if it is not the sentinel, is above -800000000, is
                        // not 1, and the float read returned the sentinel. Example: int 5 with
                        // float 12345.0f gives putInt 5, while int 1 falls through to the long
                        // test.
                        if (anInt != 12345 && (anInt > -800000000 && aFloat == 12345) && anInt != 1) {
                            editor.putInt(key, anInt);
                        } else {
                            // A long is taken if it is neither the sentinel nor 0; failing that, a
                            // non-sentinel float is written, and only then is boolean tried.
                            final long aLong = store.getLong(key, 12345);
                            if (aLong != 12345 && aLong != 0) {
                                editor.putLong(key, aLong);
                            } else if (aFloat != 12345) {
                                editor.putFloat(key, aFloat);
                            } else {
                                final boolean aBoolean = store.getBoolean(key, false);
                                // At this last step only true is written, so an unknown key whose
                                // value reads as false is left out of the target file.
                                if (aBoolean) {
                                    editor.putBoolean(key, aBoolean);
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
