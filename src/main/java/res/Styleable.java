package res;

/**
 * The attribute arrays the app's custom views read from their XML attributes.
 */
public final class Styleable {
    /**
     * ClearAdCircle: index 0 is the size of its percentage text.
     */
    public static final int[] ClearAdCircle = {android.R.attr.textSize};

    /**
     * The arrays are read by index, so their order must match what the views read.
     */
    private Styleable() {
    }
}
