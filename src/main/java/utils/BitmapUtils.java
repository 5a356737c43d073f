package utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.welrovan.android13.R;

/**
 * SDK level flags, read once when the class loads, a guarded activity start, and the app context
 * for helpers that take none.
 */
public final class BitmapUtils {
    /**
     * Read once when the class loads.
     */
    public static final boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean ATLEAST_S = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    /**
     * KitKat and later broadcasts carry EXTRA_REPLACING; before it, a broadcast without the extra
     * is taken as a replacing one.
     */
    public static final boolean replacingDefault = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    /**
     * Starts the activity, or tells the user when no app on the device can open it.
     */
    public static void safeStartActivity(Context context, Intent intent) {
        try {
            // RuntimeException covers both no matching activity and a start the system refuses.
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context, R.string.system_setting_open_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hands the app's context on to the helpers that take none, such as NetworkUtils.
     */
    public static void init(Context context) {
        // The application context lives as long as the process, so the screen passed in is never
        // kept.
        NetworkUtils.context = context.getApplicationContext();
    }

    private BitmapUtils() {
    }
}
