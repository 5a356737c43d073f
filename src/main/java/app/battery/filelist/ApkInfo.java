package app.battery.filelist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * An APK file on the storage, with the app it holds and whether that app is installed. A file that
 * is no valid APK shows under its own name.
 */
public class ApkInfo {
    private final String path;
    private final long size;
    private final Drawable icon;
    private final String label;
    private final String version;
    private boolean installed;

    public ApkInfo(File file, PackageManager pm) {
        path = file.getPath();
        size = file.length();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        // getPackageArchiveInfo gives null for a file it can't parse as an APK. Such a file keeps
        // the default icon, its file name and an empty version.
        if (info == null) {
            icon = pm.getDefaultActivityIcon();
            label = file.getName();
            version = "";
            return;
        }
        ApplicationInfo app = info.applicationInfo;
        // The label and icon are read from the file itself.
        app.sourceDir = path;
        app.publicSourceDir = path;
        // Both source dirs must be set before these two calls.
        icon = app.loadIcon(pm);
        label = app.loadLabel(pm).toString();
        // versionName can be null when the manifest declares none.
        version = info.versionName;
        try {
            // This throws NameNotFoundException when no app of that package is installed, leaving
            // installed false. Only the package name is compared, not the version.
            pm.getPackageInfo(info.packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getVersion() {
        return version;
    }

    public boolean isInstalled() {
        return installed;
    }
}
