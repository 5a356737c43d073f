package graphics;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the user lets this app draw over other apps (Android 6.0 and later).
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, so callers must be on that level or
        // later.
        return Settings.canDrawOverlays(context);
    }
}
