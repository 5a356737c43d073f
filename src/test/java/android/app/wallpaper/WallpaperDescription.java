package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Android 16's wallpaper description, which Robolectric's wallpaper manager names even on the
 * Android 15 it runs here; no wallpaper here has one.
 */
public final class WallpaperDescription {
    /**
     * A new empty array on every call: no crop hints.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
