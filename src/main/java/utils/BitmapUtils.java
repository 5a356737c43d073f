package utils;

import android.content.Context;
import android.os.Build;

/**
 * SDK level flags, read once when the class loads.
 */
public final class BitmapUtils {
    public static final boolean isLollipop = Build.VERSION.SDK_INT >= 21;
    public static final boolean isOreo = Build.VERSION.SDK_INT >= 26;
    /**
     * KitKat and later broadcasts carry EXTRA_REPLACING; before it, a broadcast without the extra
     * is taken as a replacing one.
     */
    public static final boolean replacingDefault = Build.VERSION.SDK_INT >= 19;

    /**
     * Hands the app's context on to the helpers that take none, such as NetworkUtils.
     */
    public static void init(Context context) {
        NetworkUtils.context = context.getApplicationContext();
    }

    private BitmapUtils() {
    }
}
