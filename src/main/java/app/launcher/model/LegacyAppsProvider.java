/*
 * Supplies launcher activities and package events through PackageManager and system broadcasts.
 * The constructor registers one PackageChangeReceiver twice: once for package added, removed and
 * changed actions with the package data scheme, and once for external applications becoming
 * available or unavailable. onReceive maps each action to a Callback method and calls it on every
 * listener in a snapshot taken from getCallbacks. getActivityList asks PackageManager for every
 * activity that handles the main action with the launcher category and wraps each result in a
 * LegacyActivityInfo; the user handle passed in is not used.
 */
package app.launcher.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.BitmapUtils;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
public final class LegacyAppsProvider extends AppsProvider {
    /**
     * Listener list, copied under the instance lock by getCallbacks before each dispatch.
     */
    private ArrayList callbacks = new ArrayList();
    private Context context;
    private PackageManager packageManager;

    final class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UserHandleWrapper.current();
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // Package broadcasts carry the name in a package: URI, e.g.
                // package:com.example.app gives com.example.app as the scheme-specific part.
                String packageName = intent.getData().getSchemeSpecificPart();
                // EXTRA_REPLACING is true when the broadcast is part of an app update rather than
                // a plain install or uninstall.
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // Events with an empty or missing package name are dropped with no callback.
                if (packageName != null && packageName.length() != 0) {
                    Iterator it;
                    if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                        it = LegacyAppsProvider.this.getCallbacks().iterator();
                        while (it.hasNext()) {
                            ((Callback) it.next()).onPackageChanged();
                        }
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // A removal during a replace is skipped; the matching add then arrives
                        // with replacing true and is reported as a change.
                        if (!replacing) {
                            it = LegacyAppsProvider.this.getCallbacks().iterator();
                            while (it.hasNext()) {
                                ((Callback) it.next()).onPackageRemoved();
                            }
                        }
                    } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                        it = LegacyAppsProvider.this.getCallbacks().iterator();
                        // Added with replacing true means an existing app was updated, so
                        // listeners get onPackageChanged instead of onPackageAdded.
                        if (!replacing) {
                            while (it.hasNext()) {
                                ((Callback) it.next()).onPackageAdded();
                            }
                        } else {
                            while (it.hasNext()) {
                                ((Callback) it.next()).onPackageChanged();
                            }
                        }
                    }
                }
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
                intent.getBooleanExtra(Intent.EXTRA_REPLACING, !BitmapUtils.replacingDefault);
                intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                // Fires once per broadcast, not once per package in the changed list.
                Iterator it = LegacyAppsProvider.this.getCallbacks().iterator();
                while (it.hasNext()) {
                    ((Callback) it.next()).onPackagesAvailable();
                }
            } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
                intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
                Iterator it = LegacyAppsProvider.this.getCallbacks().iterator();
                while (it.hasNext()) {
                    ((Callback) it.next()).onPackagesUnavailable();
                }
            }
        }
    }

    @Override
    public final List getActivityList(UserHandleWrapper userHandleWrapper) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(null);
        // One ResolveInfo per matching activity; the output keeps PackageManager's order.
        List resolveInfos = this.packageManager.queryIntentActivities(intent, 0);
        List activityInfos = new ArrayList(resolveInfos.size());
        Iterator it = resolveInfos.iterator();
        while (it.hasNext()) {
            activityInfos.add(new LegacyActivityInfo(this.context, (ResolveInfo) it.next()));
        }
        return activityInfos;
    }

    LegacyAppsProvider(Context context) {
        this.packageManager = context.getPackageManager();
        this.context = context;
        PackageChangeReceiver receiver = new PackageChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        // The first filter needs the package data scheme, since these broadcasts carry a package:
        // URI and a filter without one would not match them.
        context.registerReceiver(receiver, filter);
        // External availability broadcasts carry no data URI, so they get a separate filter with
        // no scheme.
        filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Synchronized copy, so onReceive can loop without holding the lock, and list changes made
     * during dispatch do not disturb the loop.
     */
    final synchronized ArrayList getCallbacks() {
        return new ArrayList(this.callbacks);
    }
}
