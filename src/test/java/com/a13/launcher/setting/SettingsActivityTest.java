/*
 * Walks the launcher's settings screens the way a user reaches them, from the home screen's
 * Settings button to the desktop, dock and drawer pages. It checks what each choice stores in the
 * default shared preferences and how related options enable and disable each other. Helpers open a
 * page, find its preference fragment, click or choose a preference and search a view tree, with a
 * settle after each click or choice. The launcher controller is kept in a field so a test can look
 * back at the home screen after a setting changes. The last tests cover a premium-only switch that
 * a purchase unlocks, and the one-time move of values from MMKV stores into typed shared
 * preferences at launcher start.
 */
package com.a13.launcher.setting;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.a13.ad.billing.BillingClientLifecycle;
import com.a13.launcher.Launcher;
import com.a13.launcher.setting.dock.DockBgSettingActivity;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tencent.mmkv.MMKV;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import display.DisplayUtils;
import prefs.AppPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private ActivityController<Launcher> home;

    /**
     * Clearing the helper before every test stops it from carrying preferences from an earlier
     * application into this one.
     */
    @Before
    public void forgetPrefsHelper() {
        // The helper is a process-wide singleton; each test runs in a fresh application.
        ReflectionHelpers.setStaticField(AppPrefsHelper.class, "instance", null);
    }

    /**
     * The settings as the home screen's Settings button opens them, on the page its button shows.
     */
    private SettingsActivity openSettings(int pageButton) {
        // Kept in the field for the desktop test, which reads the dim overlay off the home screen
        // after the setting changes.
        home = Robolectric.buildActivity(Launcher.class).setup();
        home.get().findViewById(R.id.settings_button).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // Pausing and stopping home mirrors it going behind the settings screen.
        home.pause().stop();
        settings.findViewById(pageButton).performClick();
        // A fragment commit only schedules the transaction; running it now lets page() find the
        // fragment straight away.
        settings.getFragmentManager().executePendingTransactions();
        return settings;
    }

    private static PreferenceFragment page(SettingsActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static void click(PreferenceFragment page, String key) {
        // Clicking through the preference screen runs the same handling as a tap on the row,
        // including any listener.
        page.findPreference(key).performClick(page.getPreferenceScreen());
        Host.settle(0.1);
    }

    /**
     * What a list preference's dialog does with the entry picked.
     */
    private static void choose(PreferenceFragment page, String key, String value) {
        ListPreference list = (ListPreference) page.findPreference(key);
        // Like the list dialog, the change listener sees the new value first, and the value is
        // stored only if the listener returns true, so a rejected choice leaves the preference
        // unchanged. The list must have a listener set.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
        Host.settle(0.1);
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Searches depth-first in child order: the view itself counts, and null comes back when
     * nothing in the tree matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean enabled(PreferenceFragment page, String key) {
        return page.findPreference(key).isEnabled();
    }

    /**
     * The screen is fixed at 411 by 891 dp, xhdpi, so the grid summary is checked against one
     * known size.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    public void desktopPageSeedsTheGridInterlocksTheBarAndDimsTheHome() {
        SettingsActivity settings = openSettings(R.id.settings_desktop);
        PreferenceFragment desktop = page(settings);
        assertEquals("5 x 4", desktop.findPreference("ui_desktop_grid_layout").getSummary());

        click(desktop, "pref_search_bar_style");
        SearchStyleActivity styles = Robolectric.buildActivity(SearchStyleActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Row 2 of the style list is picked, and its position is the value that gets stored.
        first(styles.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
        assertEquals(2, prefs().getInt("ui_desktop_search_bar_background", 0));

        choose(desktop, "ui_folder_style", "folder_galaxy_note_style");
        // The note-style folder turns the background colour option off, and the default style
        // turns it back on.
        assertFalse(enabled(desktop, "pref_folder_background_color"));
        choose(desktop, "ui_folder_style", "folder_default_style");
        assertTrue(enabled(desktop, "pref_folder_background_color"));

        // The bar starts transparent, which leaves no choice of icon colour; hiding it leaves none
        // of either.
        assertFalse(enabled(desktop, "pref_desktop_dark_icons"));
        // The first click makes the bar non-transparent, which enables the icon colour choice.
        click(desktop, "pref_desktop_transparent_notification_bar");
        assertTrue(enabled(desktop, "pref_desktop_dark_icons"));
        click(desktop, "pref_desktop_hide_notification_bar");
        assertFalse(enabled(desktop, "pref_desktop_dark_icons"));
        assertFalse(enabled(desktop, "pref_desktop_transparent_notification_bar"));

        click(desktop, "pref_desktop_darker_overlay_enable");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.darker_overlay_opacity_seekbar);
        assertEquals("20%", ((TextView) dialog.findViewById(R.id.darker_overlay_opacity_textview)).getText().toString());
        seekBar.setProgress(60);
        // setProgress does not call onStopTrackingTouch, so the test calls it directly, as the end
        // of a drag would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(0.2);
        assertEquals(60, prefs().getInt("pref_desktop_darker_overlay", 0));
        ColorDrawable dim = (ColorDrawable) home.get().findViewById(R.id.apps_view).getForeground();
        // A 60% overlay becomes alpha 60 × 255 / 100 = 153 on black, set as the foreground of the
        // home screen's app grid.
        assertEquals(Color.argb(153, 0, 0, 0), dim.getColor());

        // A second click turns the overlay off, and the foreground is removed.
        click(desktop, "pref_desktop_darker_overlay_enable");
        Host.settle(0.2);
        assertNull(home.get().findViewById(R.id.apps_view).getForeground());
    }

    @Test
    public void dockPageOpensTheBackgroundsAndSavesTheLabels() {
        SettingsActivity settings = openSettings(R.id.settings_dock);
        PreferenceFragment dock = page(settings);

        click(dock, "pref_dock_bg");
        DockBgSettingActivity shapes = Robolectric.buildActivity(DockBgSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Position 1 in the shapes list is stored as shape 1.
        first(shapes.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        assertEquals(1, prefs().getInt("ui_dock_background_shape", 0));

        assertTrue(((TwoStatePreference) dock.findPreference("pref_hotseat_search")).isChecked());
        click(dock, "pref_show_app_name");
        // Both keys are read with true as the default, so the test passes only if false was
        // written to each one.
        assertFalse(prefs().getBoolean("pref_dock_show_label", true));
        assertFalse(prefs().getBoolean("pref_show_app_name", true));
    }

    @Test
    public void drawerPageSavesTheBackgroundAndTheGridForTheHorizontalDrawer() {
        SettingsActivity settings = openSettings(R.id.settings_drawer);
        PreferenceFragment drawer = page(settings);

        choose(drawer, "pref_drawer_bg_color_style", "Light");
        // Light stores a resource colour and Blur wallpaper stores the fixed value 0xDFFFFFFF.
        // Custom opens a framework colour dialog instead of storing a value at once.
        assertEquals(settings.getColor(R.color.allapps_icon_text_dark_color), prefs().getInt("ui_drawer_color", 0));
        choose(drawer, "pref_drawer_bg_color_style", "Blur wallpaper");
        assertEquals(0xDFFFFFFF, prefs().getInt("ui_drawer_color", 0));
        choose(drawer, "pref_drawer_bg_color_style", "Custom");
        // This dialog is the framework AlertDialog, not the AppCompat one the other dialogs in
        // these tests are cast to.
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        first(picker.getWindow().getDecorView(), EditText.class).setText("336699");
        // The hex text 336699 is saved as the opaque colour 0xFF336699, and the style key keeps
        // "Custom".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(0.1);
        assertEquals(0xFF336699, prefs().getInt("pref_drawer_bg_color", 0));
        assertEquals("Custom", prefs().getString("pref_drawer_bg_color_style", null));

        assertEquals("5 x 4", drawer.findPreference("ui_drawer_portrait_grid").getSummary());
        // The pickers give rows and then columns: 6 and 5 are stored under their keys, and the
        // summary reads 6 x 5.
        click(drawer, "ui_drawer_portrait_grid");
        AlertDialog grid = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) grid.findViewById(R.id.picker1)).setValue(6);
        ((NumberPicker) grid.findViewById(R.id.picker2)).setValue(5);
        grid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle(0.1);
        assertEquals(6, prefs().getInt("pref_drawer_grid_row_size", 0));
        assertEquals(5, prefs().getInt("pref_drawer_grid_cloumn_size", 0));
        assertEquals("6 x 5", drawer.findPreference("ui_drawer_portrait_grid").getSummary());

        choose(drawer, "ui_drawer_style", "vertical");
        // The vertical drawer disables the grid option, and it is still disabled after the page is
        // opened again.
        assertFalse(enabled(drawer, "ui_drawer_portrait_grid"));
        settings.findViewById(R.id.settings_drawer).performClick();
        settings.getFragmentManager().executePendingTransactions();
        assertFalse(enabled(page(settings), "ui_drawer_portrait_grid"));
    }

    @Test
    public void recentAppsStayClosedUntilTheUserBuysPremium() throws Exception {
        SettingsActivity settings = openSettings(R.id.settings_drawer);
        Host.settle(0.5);
        // Without a purchase the switch stays off, a premium toast shows, and nothing is marked
        // purchased.
        click(page(settings), "pref_enable_recent_apps_section");
        assertFalse(((TwoStatePreference) page(settings).findPreference("pref_enable_recent_apps_section")).isChecked());
        assertEquals(settings.getString(R.string.prime_feature), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("is_purchased", false));

        // A response code of 0 with one purchase of the prime product is passed straight to the
        // billing listener.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        new BillingClientLifecycle(settings).onPurchasesUpdated(ok, Collections.singletonList(new Purchase(
                "{\"productId\":\"oreo_p_prime_key\",\"purchaseToken\":\"token\",\"purchaseState\":1}", "signature")));
        // After the purchase, the same click turns the switch on.
        click(page(settings), "pref_enable_recent_apps_section");
        assertTrue(((TwoStatePreference) page(settings).findPreference("pref_enable_recent_apps_section")).isChecked());
    }

    @Test
    public void startMovesTheOldStoreIntoTypedPreferencesOnce() {
        // The default MMKV store and two named stores are flagged with migrate_flag; battery_pref
        // gets no flag.
        MMKV.initialize(RuntimeEnvironment.getApplication(), "mmkv", null);
        MMKV old = MMKV.defaultMMKV();
        old.encode("migrate_flag", true);
        old.encode("key_primary_version", 3);
        old.encode("ui_drawer_style", "vertical");
        old.encode("time_stamp", 1700000000000L);
        old.encode("ui_desktop_icon_scale", 1.25f);
        old.encode("pref_hotseat_search", false);
        old.encode("apps_to_install", Collections.singleton("com.example.camera"));
        old.encode("pref_side_screen_main_color", 0xFF00AA00);
        old.encode("unlisted_count", 7);
        MMKV sidebar = MMKV.mmkvWithID("sidebar_pref");
        sidebar.encode("migrate_flag", true);
        sidebar.encode("load_news", false);
        MMKV.mmkvWithID("battery_pref").encode("battery_level", 40);
        MMKV weather = MMKV.mmkvWithID("widget_weather_preference");
        weather.encode("migrate_flag", true);
        weather.encode("weather_city", "Lyon");

        // Starting the launcher runs the move.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Host.settle(0.5);
        SharedPreferences prefs = prefs();
        // Each value keeps its type: int, string, long, float, boolean and string set are read
        // back with the matching getter.
        assertEquals(3, prefs.getInt("key_primary_version", 0));
        assertEquals("vertical", prefs.getString("ui_drawer_style", null));
        assertEquals(1700000000000L, prefs.getLong("time_stamp", 0));
        assertEquals(1.25f, prefs.getFloat("ui_desktop_icon_scale", 0), 0);
        assertFalse(prefs.getBoolean("pref_hotseat_search", true));
        assertEquals(Collections.singleton("com.example.camera"), prefs.getStringSet("apps_to_install", null));
        assertEquals(7, prefs.getInt("unlisted_count", 0));
        // Named MMKV stores move into preferences of the same name.
        assertFalse(Host.prefs("sidebar_pref").getBoolean("load_news", true));
        assertEquals("Lyon", Host.prefs("widget_weather_preference").getString("weather_city", null));
        // Once its values are moved, the flag is removed from the old store.
        assertFalse(old.contains("migrate_flag"));
        // A store the old version never finished moving stays where it is.
        assertFalse(Host.prefs("battery_pref").contains("battery_level"));
        // The moved side-screen colour is used at once: the memory text takes that colour mixed
        // with the card text colour.
        TextView used = launcher.findViewById(R.id.used_mem);
        assertEquals(DisplayUtils.mixColor(0xFF00AA00, launcher.getColor(R.color.sidebar_card2_text_color)), used.getCurrentTextColor());

        // A second launch leaves the moved value unchanged, even with the flag set again and a new
        // value in the old store.
        old.encode("migrate_flag", true);
        old.encode("ui_drawer_style", "horizontal");
        Robolectric.buildActivity(Launcher.class).setup();
        assertEquals("vertical", prefs.getString("ui_drawer_style", null));
        // The MMKV stores written here are emptied at the end so their values do not carry over.
        old.clearAll();
        MMKV.mmkvWithID("battery_pref").clearAll();
    }
}
