package model;

import java.io.Serializable;

/**
 * One wallpaper of the store's list: its image (a downloaded file, else its URL) and the
 * featured section it is shown in, if selected for it.
 */
public class WallpaperCacheEntry implements Serializable {
    public String url;
    public String path;
    public boolean selected;
    public int sectionIndex;
    public String sectionName;

    /**
     * Lets go of what the entry holds once its list is released.
     */
    public void recycle() {
        // Only the strings are cleared; selected and sectionIndex keep their values.
        url = null;
        path = null;
        sectionName = null;
    }
}
