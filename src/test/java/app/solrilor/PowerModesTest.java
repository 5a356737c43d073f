/*
 * Tests the power modes reached from the home's second feature row. They cover the preview dialog
 * that applies a mode to system settings, the permission prompts that must be passed first, the
 * mode editor, and reading a saved custom profile back into the list. Permissions are set through
 * Robolectric shadows: write settings as an app op, Bluetooth connect as a runtime permission, and
 * notification policy access on NotificationManager. Mode choices and the seeded custom profile
 * are checked in "battery_pref".
 */
package app.solrilor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.activities.ModeEditActivity;
import com.battery.battery.BatteryActivity;
import com.welrovan.android13.Host;
import com.welrovan.android13.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.battery.PermissionHelper;
import app.battery.ProfileApplier;
import app.battery.mode.DeviceProfile;
import app.battery.mode.ModeItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PowerModesTest {
    /**
     * JUnit makes a new instance for each test, so these fields come from that test's Robolectric
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private void allowWriteSettings(boolean allowed) {
        // Write-settings access is modelled as an app op for this uid and package, and
        // MODE_ERRORED denies it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Grants all three things the permission prompts check, so mode taps go straight to the
     * preview.
     */
    private void grantModePermissions() {
        allowWriteSettings(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
    }

    private BatteryActivity openModes() {
        // The second feature row opens ModeListFragment, as the home tests show.
        BatteryActivity activity = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        BatteryHomeTest.tapRow(activity, R.id.feature, 1, R.id.feature_rip);
        return activity;
    }

    private static String latestDialogMessage() {
        // The message text of the latest AlertDialog tells which permission prompt is showing.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void modesSeedTheCustomModeAndApplyTheTappedOne() throws Exception {
        // Seeds manual brightness 200, a 60-second timeout, haptic feedback and Wi-Fi on, which
        // the first visit to the modes copies into the custom mode.
        Settings.System.putInt(resolver, "screen_brightness_mode", 0);
        Settings.System.putInt(resolver, "screen_brightness", 200);
        Settings.System.putInt(resolver, "screen_off_timeout", 60000);
        Settings.System.putInt(resolver, "haptic_feedback_enabled", 1);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        grantModePermissions();
        BatteryActivity activity = openModes();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Four modes are listed.
        assertEquals(4, list.getAdapter().getItemCount());
        SharedPreferences prefs = Host.prefs("battery_pref");
        // 200 of 255 is level 5, stored as 80%.
        assertEquals(80, prefs.getInt("screen_brightness", 0));
        assertEquals(60000, prefs.getLong("screen_timeout", 0));
        assertTrue(prefs.getBoolean("is_wifi_on", false));
        assertTrue(prefs.getBoolean("is_haptic_feedback_on", false));
        // Row 3, the custom mode, starts checked.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.mode_checkbox)).isChecked());

        // Tapping row 0 opens its preview as a DialogFragment with an empty tag, showing
        // brightness "5%".
        BatteryHomeTest.tapRow(activity, R.id.recycler_view, 0, R.id.mode_content);
        DialogFragment preview = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertEquals("5%", ((TextView) preview.getDialog().findViewById(R.id.tv_brightness)).getText().toString());
        preview.getDialog().findViewById(R.id.tv_apply).performClick();
        Host.settle(0.2);

        // 12 is 5% of 255 (12.75) with the fraction dropped, written with manual brightness mode.
        assertEquals(12, Settings.System.getInt(resolver, "screen_brightness"));
        assertEquals(0, Settings.System.getInt(resolver, "screen_brightness_mode"));
        assertEquals(15000, Settings.System.getInt(resolver, "screen_off_timeout"));
        assertEquals(0, Settings.System.getInt(resolver, "haptic_feedback_enabled"));
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager.class).getRingerMode());
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertFalse(app.getSystemService(BluetoothManager.class).getAdapter().isEnabled());
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Applying row 0 stores -1001 as the selected mode id, announces it by toast and moves the
        // check to row 0.
        assertEquals(-1001, prefs.getInt("selected_mode_id", 0));
        assertEquals("Prolong mode applied", ShadowToast.getTextOfLatestToast());
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mode_checkbox)).isChecked());
    }

    @Test
    public void twoModesTappedAtOnceEachShowAPreview() {
        grantModePermissions();
        RecyclerView list = openModes().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mode_content).performClick();
        // Both taps happen before anything settles.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mode_content).performClick();
        Host.settle(0.5);
        // The latest dialog belongs to the second row's "General" mode.
        assertEquals("General", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mode_name)).getText().toString());
    }

    @Test
    public void eachMissingPermissionIsAskedForInTurn() {
        // A plain Activity is enough to host the prompts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // showPermissionDialog returns true while it shows a prompt. Each grant moves on to the
        // next prompt, in the order write settings, notification policy, Bluetooth, and it returns
        // false once all three are granted.
        allowWriteSettings(false);
        assertTrue(PermissionHelper.showPermissionDialog(activity));
        assertEquals(activity.getString(R.string.write_system_settings_tip), latestDialogMessage());
        allowWriteSettings(true);
        assertTrue(PermissionHelper.showPermissionDialog(activity));
        assertEquals(activity.getString(R.string.access_notification_policy_tip), latestDialogMessage());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        assertTrue(PermissionHelper.showPermissionDialog(activity));
        assertEquals(activity.getString(R.string.access_bluetooth_permission_tip), latestDialogMessage());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(PermissionHelper.showPermissionDialog(activity));
    }

    @Test
    public void aModeTapWithoutPermissionShowsNoPreview() {
        // Denying only write settings is enough to stop the preview.
        allowWriteSettings(false);
        BatteryActivity activity = openModes();

        BatteryHomeTest.tapRow(activity, R.id.recycler_view, 0, R.id.mode_content);

        assertEquals(activity.getString(R.string.write_system_settings_tip), latestDialogMessage());
        // No fragment with the preview's empty tag was added.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void editorAppliesAndSavesTheCustomMode() throws Exception {
        grantModePermissions();
        // The custom mode id -1004 starts with brightness level 4 and a 30-second timeout, which
        // the editor then changes.
        ModeItem mode = new ModeItem(-1004, R.drawable.icon_my_mode, "My mode", "");
        DeviceProfile profile = new DeviceProfile();
        profile.setBrightnessLevel(4);
        profile.setScreenTimeout(DeviceProfile.ScreenTimeout.SEC_30);
        mode.setProfile(profile);
        // The mode is handed to the editor through this intent extra.
        Intent intent = new Intent().putExtra("com.battery.battery.extra_edit_mode", mode);
        // An editor left in the background doesn't keep another from opening.
        Robolectric.buildActivity(ModeEditActivity.class, intent).setup().pause().saveInstanceState(new Bundle()).stop();
        Activity editor = Robolectric.buildActivity(ModeEditActivity.class, intent).setup().get();

        ((TextView) editor.findViewById(R.id.et_mode_name)).setText("Night");
        editor.findViewById(R.id.ll_brightness).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first brightness choice results in screen_brightness_mode 1, which is Android's
        // automatic mode.
        choice.getListView().performItemClick(null, 0, 0);
        editor.findViewById(R.id.ll_timeout).performClick();
        // The third timeout choice results in a 60000 ms screen timeout.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        // Toggling the Wi-Fi switch leads to Wi-Fi being enabled once the mode is applied.
        editor.findViewById(R.id.switch_wifi).performClick();
        // Apply writes the settings, stores the name "Night" and the selected id -1004, and
        // finishes the editor.
        editor.findViewById(R.id.btn_edit_apply).performClick();

        assertEquals(1, Settings.System.getInt(resolver, "screen_brightness_mode"));
        assertEquals(60000, Settings.System.getInt(resolver, "screen_off_timeout"));
        assertTrue(app.getSystemService(WifiManager.class).isWifiEnabled());
        SharedPreferences prefs = Host.prefs("battery_pref");
        assertEquals("Night", prefs.getString("custom_mode_name", null));
        assertEquals(-1004, prefs.getInt("selected_mode_id", 0));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSavedProfileIsReadBackIntoTheListAtEveryBrightnessLevel() {
        SharedPreferences prefs = Host.prefs("battery_pref");
        // Marks the mode list as already entered, so that opening it is not treated as a first
        // visit and the profiles saved in the loop are what the list reads.
        prefs.edit().putBoolean("is_first_enter_mode", false).commit();
        BatteryActivity activity = openModes();
        ModeListFragment fragment = (ModeListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        for (int level = 1; level <= 6; level++) {
            DeviceProfile profile = new DeviceProfile();
            profile.setBrightnessLevel(level);
            profile.setScreenTimeout(DeviceProfile.ScreenTimeout.MIN_10);
            profile.setBluetoothOn(true);
            ProfileApplier.saveProfile(profile, prefs);
            // Calling onResume directly makes the open fragment reread the saved profile into its
            // adapter without recreating the screen.
            fragment.onResume();

            DeviceProfile read = ((ModeListFragment.ModeAdapter) list.getAdapter()).items.get(3).getProfile();
            // Each brightness level from 1 to 6, the 10-minute timeout and Bluetooth on must all
            // come back unchanged from item 3, the custom mode.
            assertEquals(level, read.getBrightness());
            assertEquals(DeviceProfile.ScreenTimeout.MIN_10, read.getScreenTimeout());
            assertTrue(read.isBluetoothOn());
        }
    }
}
