package s0;

/**
 * The wallpaper's tint as an RGB colour; -1 (white) leaves the image as it is.
 */
public final class Palette {
    /**
     * Java leaves this 0 until it is set.
     */
    public static int color;
}
