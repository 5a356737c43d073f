package appmodel;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * One app in the app picker.
 */
public class AppEntry {
    public ComponentName component;
    public String label;
    public Bitmap icon;
    /**
     * True while this app is ticked in the picker.
     */
    public boolean checked;
}
