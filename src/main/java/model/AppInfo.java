package model;

import android.graphics.drawable.Drawable;

/**
 * One app in the battery screens' lists.
 */
public final class AppInfo {
    /**
     * Fields are null until filled by whoever builds the list.
     */
    public Drawable icon;
    public String label;
    public String packageName;
}
