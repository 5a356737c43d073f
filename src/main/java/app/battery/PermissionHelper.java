/*
 * Finds the first permission the profile features lack and shows a dialog whose button hands off
 * to the matching listener. It also writes the brightness mode setting.
 */
package app.battery;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.welrovan.android13.R;

import utils.BitmapUtils;

public final class PermissionHelper {
  /**
   * Checks in a fixed order: write system settings on M and later, then notification policy access
   * on N and later, then Bluetooth connect when BitmapUtils.ATLEAST_S is set. Only the first
   * missing one gets a dialog. Returns true when a dialog was shown and false when nothing is
   * missing, so it can be called again until it returns false.
   */
  public static boolean showPermissionDialog(Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    int sdk = Build.VERSION.SDK_INT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
      //no write permission
      builder.setMessage(R.string.write_system_settings_tip)
          .setPositiveButton(R.string.to_set, new WriteSettingsListener(activity)).show();
    } else {
      NotificationManager n = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
      boolean hasNotifPermission = true;

      // Below N the access is treated as granted.
      if (sdk >= Build.VERSION_CODES.N) {
        hasNotifPermission = n.isNotificationPolicyAccessGranted();
      }

      if (!hasNotifPermission) {
        builder.setMessage(R.string.access_notification_policy_tip)
            .setPositiveButton(R.string.to_set, new NotificationPolicyListener(activity)).show();
      } else if (BitmapUtils.ATLEAST_S && ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
        builder.setMessage(R.string.access_bluetooth_permission_tip)
            .setPositiveButton(R.string.to_set, new BluetoothPermissionListener(activity)).show();
      } else {
        return false;
      }
    }

    return true;
  }

  /**
   * auto true stores the automatic mode, false the manual mode.
   */
  public static void setAutoBrightness(FragmentActivity activity, boolean auto) {
    // This needs write-settings permission.
    Settings.System.putInt(activity.getContentResolver(), "screen_brightness_mode", auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
  }
}
