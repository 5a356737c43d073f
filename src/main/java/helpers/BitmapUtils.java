package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welrovan.android13.R;

public final class BitmapUtils {
    /**
     * Whether a template is applied to the icon as effects.IconEffects has processed it.
     */
    public static boolean iconProcessingEnabled = true;

    /**
     * Draws the drawable into a new square bitmap of the launcher's icon size.
     */
    public static Bitmap toIconBitmap(Context context, Drawable drawable) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
        // Each call makes a new bitmap; ARGB_8888 keeps transparent edges.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The drawable's bounds are saved and put back, so wherever else it is drawn keeps its own
        // size.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    private BitmapUtils() {
    }
}
