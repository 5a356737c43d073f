package display;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.a13.launcher.setting.LauncherPrefs;

public final class DisplayUtils {
    /**
     * The display's width in pixels and its density, set when the theme store starts.
     */
    public static int screenWidth;
    /**
     * Both stay 0 until a store tab has been created.
     */
    public static float density;

    /**
     * The colour the user gave the sidebar (kept from an earlier version of the app), or -1 when
     * none is given and the sidebar keeps its own colours.
     */
    public static int getCustomColor(Context context) {
        // -1 is also opaque white as a colour int, so white stored here reads the same as none.
        return LauncherPrefs.getIntCustomDefault(context, -1, "pref_side_screen_main_color");
    }

    /**
     * The colour halfway between the two.
     */
    public static int mixColor(int first, int second) {
        // Each channel, alpha included, is averaged with integer division: red 0xFF and 0x00 give
        // 0x7F.
        return Color.argb((Color.alpha(first) + Color.alpha(second)) / 2, (Color.red(first) + Color.red(second)) / 2,
                (Color.green(first) + Color.green(second)) / 2, (Color.blue(first) + Color.blue(second)) / 2);
    }

    public static int dpToPx(int dp, DisplayMetrics metrics) {
        // The result is rounded to the nearest pixel: 10dp at density 2.75 is 27.5, which becomes
        // 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    private DisplayUtils() {
    }
}
