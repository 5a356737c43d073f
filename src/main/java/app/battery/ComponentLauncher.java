/*
 * Starts an activity named by its component in a new task, after first checking through
 * PackageManager that its package is installed.
 */
package app.battery;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.android13.R;

public final class ComponentLauncher {
  /**
   * A missing package and any exception from startActivity both end in the same short failure
   * toast instead of a crash.
   */
  public static void openComponent(ComponentName name, AppCompatActivity activity) {
    PackageManager localPackage = activity.getPackageManager();
    try {
      localPackage.getPackageInfo(name.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      ToastUtils.makeToast(activity, R.string.system_setting_open_fail, Toast.LENGTH_SHORT)
          .show();
      return;
    }

    try {
      Intent intent = new Intent()
              .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .setComponent(name);
      activity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.makeToast(activity, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
    }
  }
}
