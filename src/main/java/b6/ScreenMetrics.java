package b6;

import com.welrovan.sidebar.SidebarUtils;

/**
 * The size of the wallpaper's screen as the libGDX backend reports it, and whether it is in
 * landscape.
 */
public final class ScreenMetrics {
    public static int width;
    public static int height;
    public static boolean landscape;

    /**
     * Call again after the surface changes size; landscape is never derived from width and height.
     */
    public static void refresh() {
        width = SidebarUtils.graphics.getWidth();
        height = SidebarUtils.graphics.getHeight();
    }

    public static void setLandscape(boolean landscape) {
        ScreenMetrics.landscape = landscape;
    }
}
