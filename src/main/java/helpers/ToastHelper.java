package helpers;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    /**
     * kind is the toast's duration: 0 short, 1 long.
     */
    public static Toast makeToast(Context context, int kind, String text) {
        return Toast.makeText(context, text, kind);
    }

    private ToastHelper() {
    }
}
