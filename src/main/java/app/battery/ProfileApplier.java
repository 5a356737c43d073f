/*
 * Pushes a DeviceProfile onto the device through system settings, the audio, Wi-Fi and Bluetooth
 * services and the master sync switch. It also saves the profile's values to SharedPreferences.
 * The settings writes need the write-settings permission that
 * PermissionHelper.showPermissionDialog asks for.
 */
package app.battery;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.battery.mode.BrightnessConverter;
import app.battery.mode.DeviceProfile;
import utils.BitmapUtils;

public final class ProfileApplier {
    /**
     * A null profile does nothing. Steps run in order, so an exception thrown outside the try
     * blocks leaves the later steps unapplied. The ringer is always set to vibrate or silent,
     * never to normal.
     */
    public static void applyProfile(FragmentActivity activity, DeviceProfile profile) {
        if (profile == null) {
            return;
        }
        // A brightness of 0 leaves both the level and its mode alone, and 1 means automatic. Any
        // other value goes through BrightnessConverter.toPercent and is scaled to 0 to 255.
        if (profile.getBrightness() != 0) {
            boolean auto;
            // If it's auto brightness
            if (profile.getBrightness() == 1) {
                auto = true;
            } else {
                // If not adaptive brightness, need to calculate brightness from percentage
                // Convert the percentage to a 0-255 brightness value
                int realBrightness = (int) (BrightnessConverter.toPercent(profile.getBrightness()) / 100F * 255F);
                // Apply the value to settings
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, realBrightness);
                auto = false;
            }
            // The mode is written after the level, so a manual profile's level is already stored.
            // For example, a toPercent result of 50 gives 50 / 100 * 255 = 127.5, truncated to
            // 127.
            PermissionHelper.setAutoBrightness(activity, auto);
        }

        // Screen off timeout
        if (profile.getScreenTimeout() != null) {
            // The timeout is narrowed from long to int, so a value above Integer.MAX_VALUE would
            // wrap.
            int timeout = (int) (profile.getScreenTimeout().getTimeout());
            try {
                // Write to database
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Set ring mode
        boolean isVibrate = profile.isVibrate();
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(
                isVibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);

        // WIFI
        boolean isWifiOn = profile.isWifiOn();
        WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(isWifiOn);
        }

        // Bluetooth
        boolean isBluetoothOn = profile.isBluetoothOn();
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter != null) {
            try {
                // Any exception from the Bluetooth calls is ignored, so the rest of the profile is
                // still applied.
                boolean openBluetooth = true;
                // On S and later, Bluetooth is toggled only when the connect permission is
                // granted.
                if (BitmapUtils.ATLEAST_S && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    openBluetooth = false;
                }
                if (openBluetooth) {
                    if (isBluetoothOn) {
                        bluetoothAdapter.enable();
                    } else {
                        bluetoothAdapter.disable();
                    }
                }
            }
            catch (Exception exception) {
                // Just ignore
            }
        }

        // Sync
        boolean isSyncOn = profile.isSyncOn();
        // This is the global auto-sync switch, not a per-account setting.
        ContentResolver.setMasterSyncAutomatically(isSyncOn);

        // Vibrate when touch
        boolean enableHaptic = profile.isHapticFeedbackOn();
        Settings.System.putInt(
                activity.getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED,
                enableHaptic ? 1 : 0
        );
    }

    /**
     * Stores the profile under seven keys, each with its own synchronous commit. Brightness goes
     * through toPercent for every value, including 0 and 1. The screen timeout must be non-null
     * here, unlike in applyProfile, or this throws.
     */
    public static void saveProfile(DeviceProfile profile, SharedPreferences sharedPreferences) {
        int brightness = BrightnessConverter.toPercent(profile.getBrightness());
        sharedPreferences.edit().putInt("screen_brightness", brightness).commit();

        long timeout = profile.getScreenTimeout().getTimeout();
        sharedPreferences.edit().putLong("screen_timeout", timeout).commit();

        boolean isVibrate = profile.isVibrate();
        sharedPreferences.edit().putBoolean("is_vibrate", isVibrate).commit();

        boolean isWifiOn = profile.isWifiOn();
        sharedPreferences.edit().putBoolean("is_wifi_on", isWifiOn).commit();

        boolean isBluetoothOn = profile.isBluetoothOn();
        sharedPreferences.edit().putBoolean("is_bluetooth_on", isBluetoothOn).commit();

        boolean isSyncOn = profile.isSyncOn();
        sharedPreferences.edit().putBoolean("is_sync_on", isSyncOn).commit();

        boolean enableHaptic = profile.isHapticFeedbackOn();
        sharedPreferences.edit().putBoolean("is_haptic_feedback_on", enableHaptic).commit();
    }
}
