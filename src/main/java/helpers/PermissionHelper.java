package helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Access to the user's pictures: the images permission from Android 13 on, storage before it.
 */
public final class PermissionHelper {
    private static String permission() {
        // Both permissions must be in the manifest, since either one may be asked for depending on
        // the device's version.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean hasPermission(Activity activity) {
        // Only the one permission for this version is checked.
        return ContextCompat.checkSelfPermission(activity, permission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back to the activity's onRequestPermissionsResult with this request code.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission()}, requestCode);
    }

    private PermissionHelper() {
    }
}
