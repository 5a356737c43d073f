package app.battery.filelist;

import java.io.File;
import java.util.List;

/**
 * One row under a junk-clean group: an app's system cache, a kind of temp files, an APK, a big
 * file or an app's cache folder, and whether it is selected for cleaning.
 */
public class ChildItem {
    private boolean selected;
    private String name;
    private long size;
    private List<File> files;
    private AppCache appCache;
    private ApkInfo apk;
    private CacheEntry cacheEntry;

    public ChildItem() {
    }

    /**
     * A cache-folder row starts unselected, with no name and a size of 0.
     */
    public ChildItem(CacheEntry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSizeText() {
        return new SizeFormatter().format(size);
    }

    public int getFileCount() {
        // This throws NullPointerException unless setFiles was called first.
        return files.size();
    }

    public void setFiles(List<File> files) {
        // The list is kept as given, so later changes to it show in getFileCount.
        this.files = files;
    }

    public AppCache getAppCache() {
        return appCache;
    }

    public void setAppCache(AppCache appCache) {
        this.appCache = appCache;
    }

    public ApkInfo getApkInfo() {
        return apk;
    }

    public void setApk(ApkInfo apk) {
        this.apk = apk;
    }

    public CacheEntry getCacheEntry() {
        return cacheEntry;
    }
}
