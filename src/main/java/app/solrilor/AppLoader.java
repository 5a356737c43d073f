/*
 * Rebuilds the fragment's app list off the UI thread and splits the stored battery lifetime into a
 * time increment for each position. Each package from AppUtils.getRunningLauncherApps becomes an
 * AppInfo with its label, icon and package name, and every loaded position is marked selected. The
 * fragment's batteryLifetime is then replaced by the sum of the increments. A non-empty result
 * goes to the fragment's UiUpdateHandler as message 1, while an empty one sets the zero-time and
 * normal-alert texts on the UI thread.
 */
package app.solrilor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.welrovan.android13.R;

import java.util.List;

import app.battery.AppUtils;
import model.AppInfo;

    final class AppLoader implements Runnable {
        final SolriLorFragment owner;
    
        AppLoader(SolriLorFragment solriLorFragment) {
        this.owner = solriLorFragment;
    }
    
    public final void run() {
        SolriLorFragment f = this.owner;
        if (f.apps != null && f.apps.size() > 0) {
            f.apps.clear();
        }
        // This runs on the worker thread that onResume starts, so results reach the views only
        // through the handler or runOnUiThread.
        List packages = AppUtils.getRunningLauncherApps(f.activity);
        PackageManager pm = f.activity.getPackageManager();
        int cnt = 0;
        for (int i = 0; i < packages.size(); i++) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo((String) packages.get(i), 0);
                AppInfo appInfo = new AppInfo();
                appInfo.label = (String) ai.loadLabel(pm);
                appInfo.icon = ai.loadIcon(pm);
                appInfo.packageName = ai.packageName;
                f.apps.add(appInfo);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                nameNotFoundException.printStackTrace();
            }
        }
        if (f.apps.size() > 0) {
            // Spread the stored lifetime over the apps; a low battery level gives each app one unit
            int avg = f.batteryLifetime / f.apps.size();
            int rem = f.batteryLifetime % f.apps.size();
            if (f.batteryLevel < 0 || f.batteryLevel > 5) {
                for (int i = 0; i < f.apps.size(); i++) {
                    f.selectedState.put(i, true);
                    // With three or fewer apps, positions below the remainder get 2 and the rest
                    // get 1. For example, lifetime 15 and 2 apps give rem 1, so position 0 gets 2
                    // and position 1 gets 1, for a total of 3.
                    if (f.apps.size() <= 3) {
                        if (i >= rem) {
                            f.timeIncrements.put(i, 1);
                        } else {
                            f.timeIncrements.put(i, 2);
                        }
                    } else {
                        // With more than three apps, each leading position below the remainder
                        // gets one extra unit. For example, lifetime 15 and 4 apps give avg 3 and
                        // rem 3, so positions 0–2 get 4 and position 3 gets 3, for a total of 15.
                        // An avg of 0 is raised to 1.
                        if (i >= rem) {
                            if (avg > 0) {
                                f.timeIncrements.put(i, avg);
                            } else {
                                f.timeIncrements.put(i, 1);
                            }
                        } else {
                            f.timeIncrements.put(i, avg + 1);
                        }
                    }
                }
            } else {
                for (int i = 0; i < f.apps.size(); i++) {
                    f.selectedState.put(i, true);
                    f.timeIncrements.put(i, 1);
                }
            }
            // The displayed total is rebuilt from the increments so that the later additions and
            // subtractions in setItemSelected stay consistent with it.
            f.batteryLifetime = 0;
            for (int i = 0; i < f.timeIncrements.size(); i++) {
                f.batteryLifetime += ((Integer) f.timeIncrements.get(i)).intValue();
            }
            // UiUpdateHandler was created on the main thread, so handling message 1 refreshes the
            // list and labels there.
            Message msg = f.uiHandler.obtainMessage();
            msg.what = 1;
            f.uiHandler.sendMessage(msg);
        } else if (f.apps.size() == 0) {
            f.activity.runOnUiThread(new Runnable() {
                public final void run() {
                    AppLoader.this.owner.extendedTimeView.setText(AppLoader.this.owner.activity.getResources().getString(R.string.add_time) + " 0 " + AppLoader.this.owner.activity.getResources().getString(R.string.time));
                    AppLoader.this.owner.topTitle.setText(AppLoader.this.owner.activity.getResources().getString(R.string.battery_alert_normal));
                }
            });
        }
    }
}
