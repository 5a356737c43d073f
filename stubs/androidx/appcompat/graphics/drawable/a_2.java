package androidx.appcompat.graphics.drawable;

/**
 * Stand-in for the string helper that SidebarUtils.nextPowerOfTwo calls under this name: it joins
 * a text and a number.
 */
public final class a_2 {
    private a_2() {
    }

    public static String g(String text, int value) {
        return text + value;
    }
}
