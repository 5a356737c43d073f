package model;

/**
 * A theme on the phone: an installed theme app or one built into the launcher, with where its
 * wallpaper and preview are.
 */
public class LocalWallpaperInfo {
    public String label;
    public String packageName;
    public String filePath;
    public String name;
    public String previewPath;
    public String previewUrl;
    public boolean ignoreLocalPreview;
    public boolean isApplied;
    /**
     * 1 new, 2 hot, else neither.
     */
    public int type;

    /**
     * Clears only the preview fields; label, paths and flags are kept.
     */
    public void recycle() {
        previewPath = null;
        previewUrl = null;
    }
}
