/*
 * Lazily creates one process-wide provider under a lock and returns it on every call.
 * OreoAppsProvider is chosen when BitmapUtils.isOreo, otherwise ModernAppsProvider when
 * isLollipop, otherwise LegacyAppsProvider, each built from the application context. Subclasses
 * implement getActivityList for a user, and Callback lists the package events a listener can
 * receive.
 */
package app.launcher.model;

import android.content.Context;

import java.util.List;

import utils.BitmapUtils;

public abstract class AppsProvider {
    private static AppsProvider instance;
    private static final Object lock = new Object();

    public interface Callback {
        void onPackageRemoved();

        void onPackageChanged();

        void onPackageAdded();

        void onPackagesAvailable();

        void onPackagesUnavailable();
    }

    public abstract List getActivityList(UserHandleWrapper userHandleWrapper);

    protected AppsProvider() {
    }

    public static AppsProvider getInstance(Context context) {
        AppsProvider provider;
        synchronized (lock) {
            if (instance == null) {
                if (BitmapUtils.isOreo) {
                    provider = new OreoAppsProvider(context.getApplicationContext());
                } else if (BitmapUtils.isLollipop) {
                    provider = new ModernAppsProvider(context.getApplicationContext());
                } else {
                    provider = new LegacyAppsProvider(context.getApplicationContext());
                }
                instance = provider;
            }
            // Later calls ignore their context and get the first instance.
            provider = instance;
        }
        return provider;
    }
}
