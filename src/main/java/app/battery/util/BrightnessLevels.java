package app.battery.util;

public final class BrightnessLevels {
    /**
     * The brightness levels 1 (automatic) to count, in the order the choice dialog lists them.
     */
    public static int[] values(int count) {
        // For example, a count of 6 gives {1, 2, 3, 4, 5, 6}; level 0 is never listed. A negative
        // count throws NegativeArraySizeException.
        int[] levels = new int[count];
        for (int i = 0; i < count; i++) {
            levels[i] = i + 1;
        }
        return levels;
    }

    private BrightnessLevels() {
    }
}
