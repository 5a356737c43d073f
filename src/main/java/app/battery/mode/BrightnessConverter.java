package app.battery.mode;

import android.content.Context;

import com.welrovan.android13.R;

/**
 * A profile's brightness is a level: 0 leaves the screen untouched, 1 is automatic, 2 to 6 are
 * fixed percentages of full brightness.
 */
public final class BrightnessConverter {
    /**
     * The array is indexed by level; 0 and 1 both give 0. A level outside 0–6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] PERCENTS = {0, 0, 5, 15, 40, 80, 100};

    public static int toPercent(int brightness) {
        return PERCENTS[brightness];
    }

    /**
     * The value saveProfile stores for a level, which the mode list compares to find the level
     * again.
     */
    public static int toBrightness(int level) {
        // For example, level 4 gives 40. Levels 0 and 1 both give 0.
        return toPercent(level);
    }

    public static String getBrightnessLabel(int brightness, Context context) {
        if (brightness == 1) {
            return context.getString(R.string.brightness_auto);
        }
        // Level 0 shows as "0%".
        return toPercent(brightness) + "%";
    }

    private BrightnessConverter() {
    }
}
