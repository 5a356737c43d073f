package com.a13.launcher;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Which launcher this build is (the others share the code), and facts about the phone.
 */
public final class Utilities {
    public static final boolean IS_GN8_LAUNCHER = false;
    public static final boolean IS_GS8_LAUNCHER = false;
    public static final boolean IS_RR_LAUNCHER = false;

    /**
     * True for a screen of six inches or more across its diagonal.
     */
    public static boolean isSixInChPhone(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels over dots per inch give inches per side. 1080 / 400 = 2.7 and 2340 / 400 = 5.85
        // give a diagonal of about 6.44, so true.
        return Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi) >= 6;
    }

    private Utilities() {
    }
}
