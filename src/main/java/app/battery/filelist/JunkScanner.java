package app.battery.filelist;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Process;
import android.os.storage.StorageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.BitmapUtils;

/**
 * Finds the system caches of the installed apps and has the system free them. The system reports
 * other apps' cache sizes from Android 8 on, once the user has given this app usage access.
 */
public class JunkScanner {
    /**
     * Told on the main thread when the scan is done.
     */
    public interface ScanCallback {
        void onCacheItemsUpdated(List<AppCache> caches);
    }

    private final Context context;
    private final PackageManager pm;
    private final List<AppCache> caches = new ArrayList<>();
    private ScanCallback callback;

    /**
     * One AsyncTask instance runs at most once, and a second execute throws IllegalStateException.
     * A new scan needs a new JunkScanner.
     */
    public final AsyncTask<Void, Void, Void> cacheTask = new AsyncTask<Void, Void, Void>() {
        @Override
        protected Void doInBackground(Void... params) {
            // When isOreo is false, nothing is found, and the callback still receives an empty
            // list.
            if (!BitmapUtils.isOreo) {
                return null;
            }
            StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                // Checked between apps. A cancelled AsyncTask calls onCancelled instead of
                // onPostExecute, so the callback is never told.
                if (isCancelled()) {
                    break;
                }
                try {
                    // Only the internal volume (UUID_DEFAULT) is queried. Without usage access
                    // each query throws SecurityException, so every app is skipped and the list
                    // stays empty.
                    long size = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, app.packageName,
                            Process.myUserHandle()).getCacheBytes();
                    if (size > 0) {
                        // getCaches reads this list from the main thread while the scan adds to
                        // it.
                        synchronized (caches) {
                            caches.add(new AppCache(app.packageName, app.loadLabel(pm).toString(), app.loadIcon(pm), size));
                        }
                    }
                } catch (PackageManager.NameNotFoundException | IOException | SecurityException e) {
                    // no size for this app
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The callback must be set before the scan ends, or this throws NullPointerException.
            // It receives a copy.
            callback.onCacheItemsUpdated(getCaches());
        }
    };

    public JunkScanner(Context context, PackageManager pm) {
        // Application context, so the task can outlive an activity without holding on to it.
        this.context = context.getApplicationContext();
        this.pm = pm;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    /**
     * The caches found so far.
     */
    public List<AppCache> getCaches() {
        synchronized (caches) {
            return new ArrayList<>(caches);
        }
    }

    /**
     * Has the system delete the apps' cached files, all but keepBytes of them.
     */
    public void freeCache(long keepBytes) {
        if (BitmapUtils.isOreo) {
            StorageManager storage = context.getSystemService(StorageManager.class);
            try {
                // This asks for all allocatable space minus keepBytes, which makes the system
                // clear cached files to make room.
                storage.allocateBytes(StorageManager.UUID_DEFAULT,
                        storage.getAllocatableBytes(StorageManager.UUID_DEFAULT) - keepBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The list is emptied even when isOreo is false or the request failed.
        synchronized (caches) {
            caches.clear();
        }
    }
}
