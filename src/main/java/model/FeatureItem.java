/*
 * Holds a plain icon-and-title pair with getters and setters. Both fields stay null until they are
 * set.
 */
package model;

import android.graphics.drawable.Drawable;

public final class FeatureItem {
    private Drawable icon;
    private String title;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
