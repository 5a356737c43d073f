/*
 * Drives EyeProtectionActivity under Robolectric and checks three things: the screen filter it
 * adds as an application-overlay window, its saved preferences and the broadcast it sends. Each
 * test builds a fresh activity after the @Before hook clears two static singletons, so state
 * carries over only through shared preferences. Helpers find the overlay window, set the two seek
 * bars, and move the local clock by swapping the default time zone, which @After puts back.
 * Schedule checks set a clock time, let a minute of the main looper pass, and then look for the
 * overlay window.
 */
package com.welrovan.sidebar;

import android.app.AppOpsManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welrovan.android13.Host;
import com.welrovan.android13.R;
import com.welrovan.sidebar.view.FavoritesPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import prefs.AppPrefsHelper;
import util.EyeProtectPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EyeProtectionActivityTest {
    /**
     * Captured when the test instance is built, before at() replaces the default zone, so
     * restoreZone can put the JVM back for later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void forgetSingletons() {
        // Both are process-wide singletons; each test runs in a fresh application.
        ReflectionHelpers.setStaticField(FavoritesPanel.class, "instance", null);
        ReflectionHelpers.setStaticField(AppPrefsHelper.class, "instance", null);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The screen filter's window, or null when none shows. */
    private static View filter() {
        // Scans the windows WindowManagerGlobal holds and returns the first one of overlay type.
        // The cast assumes every window's layout params are WindowManager.LayoutParams.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return window;
            }
        }
        return null;
    }

    /**
     * setProgress fires each bar's change listener with fromUser false. The restart test shows
     * that this is enough for the activity to save both values.
     */
    private static void choose(EyeProtectionActivity activity, int color, int dimming) {
        ((SeekBar) activity.findViewById(R.id.eye_protection_seekBar)).setProgress(color);
        ((SeekBar) activity.findViewById(R.id.eye_protection_brightness_seekBar)).setProgress(dimming);
    }

    private static void assertFilter(int alpha, float brightness) {
        // A null pointer here means no filter window shows. Alpha comes from the window's
        // ColorDrawable background and brightness from its layout params, within 0.001.
        View filter = filter();
        assertEquals(alpha, Color.alpha(((ColorDrawable) filter.getBackground()).getColor()));
        assertEquals(brightness, ((WindowManager.LayoutParams) filter.getLayoutParams()).screenBrightness, 0.001f);
    }

    /** Sets the local clock to hh:mm (and half a minute) by picking the default time zone. */
    private static void at(int hour, int minute) {
        // Milliseconds since midnight UTC, because the epoch count has no zone. At 10:00 UTC this
        // is 36,000,000.
        long now = System.currentTimeMillis() % 86_400_000L;
        // The offset is the target local time plus 30 s minus that count, so now plus offset lands
        // on hh:mm:30. For 23:30 at 10:00 UTC it is 84,630,000 - 36,000,000 = 48,630,000 ms. The
        // offset stays within about one day either way, so the int cast cannot overflow. The extra
        // half minute keeps the clock off the minute's edge.
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60_000L + 30_000 - now), "test"));
    }

    @Test
    public void switchShowsTheFilterWithTheChosenColourAndDimmingAndOffRemovesIt() {
        // The overlay permission is granted first, or the switch asks for it instead, as the next
        // test shows.
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        choose(activity, 80, 30);

        activity.findViewById(R.id.eye_protection_switch).performClick();
        // Colour progress 80 and dimming 30 are expected as alpha 204, which is 80 percent of 255,
        // and screen brightness 0.7, which is one minus 30 percent.
        assertFilter(204, 0.7f);
        assertTrue(EyeProtectPrefs.isEyeProtectionOn(activity));
        // Index 0 holds because this is the first broadcast the fresh application records. The
        // extra carries the new on state.
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("action_update_tools_view_eye_protection", told.getAction());
        assertTrue(told.getBooleanExtra("eyeProtection", false));

        // A second click turns protection off, which removes the overlay window and clears the
        // saved flag.
        activity.findViewById(R.id.eye_protection_switch).performClick();
        assertNull(filter());
        assertFalse(EyeProtectPrefs.isEyeProtectionOn(activity));
    }

    @Test
    public void withoutOverlayPermissionTheDialogAsksAndProtectionStaysOff() {
        // No overlay permission is granted here, so the click opens the permission dialog instead
        // of the filter.
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        CompoundButton protection = activity.findViewById(R.id.eye_protection_switch);

        protection.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The switch is set back to unchecked, so it does not show on while nothing is drawn.
        assertFalse(protection.isChecked());
        assertFalse(EyeProtectPrefs.isEyeProtectionOn(activity));
        assertNull(filter());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted to the main looper before the started activity is
        // read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        // The settings intent names this package in a package: URI, so the system page opens for
        // this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void onMiuiWithoutThePopupPermissionItsDialogAsks() {
        // Set before the activity is built, so any brand check the activity makes sees Xiaomi.
        ShadowBuild.setBrand("Xiaomi");
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        // Marks the system-alert-window app op as errored for this app, the denied state this test
        // expects to bring up the Xiaomi message.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        CompoundButton protection = activity.findViewById(R.id.eye_protection_switch);

        protection.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.set_popup_window_perm_on_xiaomi_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(protection.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Its positive button leads to the same overlay settings action as the general dialog.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void colourAndDimmingSurviveARestart() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<EyeProtectionActivity> first = Robolectric.buildActivity(EyeProtectionActivity.class).setup();
        // Opening keeps the default colour as it is.
        assertEquals(64, Host.prefs(AppPrefsHelper.getPrefsName(first.get())).getInt("pref_eye_protection_color", 0));
        choose(first.get(), 80, 30);
        // Destroying the first activity and clearing the singletons makes the second activity read
        // everything back from shared preferences.
        first.pause().stop().destroy();
        forgetSingletons();

        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        // The seek bars come back at 80 and 30, and turning the switch on uses them at once,
        // giving the same alpha and brightness as the first test.
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.eye_protection_seekBar)).getProgress());
        assertEquals(30, ((SeekBar) activity.findViewById(R.id.eye_protection_brightness_seekBar)).getProgress());
        activity.findViewById(R.id.eye_protection_switch).performClick();
        assertFilter(204, 0.7f);
    }

    /** Lets the schedule's next minute pass at hh:mm. */
    private static boolean shownAt(int hour, int minute) {
        at(hour, minute);
        // One minute of main-looper time lets the schedule's minute check run at the new clock
        // before the window list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        return filter() != null;
    }

    private static void pick(EyeProtectionActivity activity, int row, int hour, int minute) {
        activity.findViewById(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time rows are expected to open a 24-hour TimePickerDialog. updateTime followed by
        // the positive button acts as the user's choice.
        assertTrue(shadowOf(dialog).getIs24HourView());
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scheduleShowsTheFilterInsideItsWindowAndHidesItOutside() {
        ShadowSettings.setCanDrawOverlays(true);
        EyeProtectionActivity activity = Robolectric.buildActivity(EyeProtectionActivity.class).setup().get();
        CompoundButton timing = activity.findViewById(R.id.eye_protection_timing_switch);

        // 22:00 to 07:00 by default, across midnight.
        at(23, 30);
        // Turning timing on at 23:30, inside the window, shows the filter at once and checks the
        // main switch too.
        timing.performClick();
        assertNotNull(filter());
        assertTrue(((CompoundButton) activity.findViewById(R.id.eye_protection_switch)).isChecked());
        // The start minute counts as inside and the end minute as outside: 06:59 and 22:00 show
        // the filter, while 07:00 and 12:00 do not.
        assertTrue(shownAt(6, 59));
        assertFalse(shownAt(7, 0));
        assertTrue(shownAt(22, 0));
        assertFalse(shownAt(12, 0));

        // Picked times apply at once: 09:00 to 07:00 holds noon, and so does 09:00 to 17:00.
        pick(activity, R.id.eye_turn_on_time, 9, 0);
        // The clock is still around noon from the last check, so each pick is judged against that
        // time.
        assertNotNull(filter());
        pick(activity, R.id.eye_end_time, 17, 0);
        // End times are saved as zero-padded 24-hour text.
        assertEquals("17:00", EyeProtectPrefs.getEndTime(activity));
        assertNotNull(filter());
        // 17:00 is the end minute of the new window, so the filter goes.
        assertFalse(shownAt(17, 0));

        // Turned off, the schedule leaves the filter as it is.
        timing.performClick();
        // Noon falls inside 09:00 to 17:00, yet with timing off the filter stays hidden from the
        // last check.
        assertFalse(shownAt(12, 0));
    }
}
