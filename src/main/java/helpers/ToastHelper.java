/*
 * Only reorders Toast.makeText's arguments; the toast comes back unshown, so the caller must call
 * show().
 */
package helpers;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static Toast makeToast(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    private ToastHelper() {
    }
}
