package com.welrovan.auto.wallpaper.sources;

/**
 * The wallpaper source picker; the preference migration reads its state so that the class is
 * loaded first.
 */
public class ChooseSourceFragment {
    /**
     * Static, so one value is shared by the whole process and no screen resets it.
     */
    public static int sState;
}
