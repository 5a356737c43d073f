/*
 * Holds one app's package, label, icon and cache size in bytes as final fields. getSizeText
 * formats the size, so 1536 bytes becomes "1.50 KB" in an English locale.
 */
package app.battery.filelist;

import android.graphics.drawable.Drawable;

/**
 * The system cache of one installed app.
 */
public class AppCache {
    public final String packageName;
    public final String label;
    public final Drawable icon;
    public final long size;

    public AppCache(String packageName, String label, Drawable icon, long size) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.size = size;
    }

    public String getSizeText() {
        return new SizeFormatter().format(size);
    }
}
