package display;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {
    /**
     * The display's width in pixels and its density, set when the theme store starts.
     */
    public static int screenWidth;
    public static float density;

    /**
     * The colour the user gave the sidebar, or -1 when none is given; this app offers no such
     * choice yet, so the sidebar keeps its own colours.
     */
    public static int getCustomColor(Context context) {
        return -1;
    }

    /**
     * The colour halfway between the two.
     */
    public static int mixColor(int first, int second) {
        return Color.argb((Color.alpha(first) + Color.alpha(second)) / 2, (Color.red(first) + Color.red(second)) / 2,
                (Color.green(first) + Color.green(second)) / 2, (Color.blue(first) + Color.blue(second)) / 2);
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    private DisplayUtils() {
    }
}
