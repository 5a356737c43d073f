package effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.welrovan.android13.R;

/**
 * Brings an icon to the launcher's icon size at the density the icon was made for.
 */
public class IconEffects {
    private final int size;

    public IconEffects(Context context, int density) {
        // This is the icon size in dp: the dimension in this device's pixels divided by its
        // density.
        float iconDp = context.getResources().getDimension(R.dimen.app_icon_size) / context.getResources().getDisplayMetrics().density;
        // That size is then converted to pixels at the given dpi: 48dp at 480 gives 48 * 480 / 160
        // = 144.
        this.size = Math.round(iconDp * density / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The icon scaled to the icon size, or null when there is no icon or no density to size it
     * by.
     */
    public Bitmap processBitmap(Bitmap icon) {
        // size is 0 when the density given is 0.
        if (icon == null || size <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }
}
