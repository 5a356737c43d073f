package util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * What the device is: its SDK level and, on Xiaomi phones, the MIUI version and whether the app
 * may show popup windows.
 */
public final class DeviceInfo {
    /**
     * Android 6.0 and later ask the user before an app draws over others.
     */
    public static final boolean isAtLeastM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private DeviceInfo() {
    }

    /**
     * The number in the system property ro.miui.ui.version.name ("V8" gives 8), or -1 off MIUI.
     */
    public static int getMiuiVersion() {
        // Off MIUI the property is empty, so substring or parseInt throws and the result is -1;
        // the same happens where SystemProperties cannot be reached.
        try {
            String name = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return Integer.parseInt(name.substring(1));
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The height of the system's status bar, or 0 where the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier gives 0 when the system has no such dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean hasXiaomiPopupPermission(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts; a default or ignored mode reads as no permission.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
