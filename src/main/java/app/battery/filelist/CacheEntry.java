package app.battery.filelist;

/**
 * A known cache of one app on the external storage, at a path under the storage root.
 */
public class CacheEntry {
    private final String name;
    private final String packageName;
    /**
     * This path is relative to the storage root, not absolute.
     */
    private final String path;
    private final long size;

    public CacheEntry(String name, String packageName, String path, long size) {
        this.name = name;
        this.packageName = packageName;
        this.path = path;
        // The size is taken once here and is not refreshed when the folder changes.
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
