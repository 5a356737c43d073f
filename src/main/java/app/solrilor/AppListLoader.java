/*
 * Builds the app list for CleanAppFragment on a worker thread: it picks a package list by platform
 * version, resolves each package's icon and name through PackageManager, appends them to the
 * owner's appInfos, and sends message 1 to its scanHandler when anything was added.
 */
package app.solrilor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;

import java.util.List;

import app.battery.AppUtils;
import model.AppInfo;

final class AppListLoader implements Runnable {
    final CleanAppFragment owner;

    AppListLoader(CleanAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<String> userApps;

        // On API 24 and later the list comes from getUserInstalledPackages; earlier versions use
        // getRunningBackgroundApps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android7.0以上更换方案
            userApps = AppUtils.getUserInstalledPackages(owner.activity);
        } else {
            userApps = AppUtils.getRunningBackgroundApps(owner.activity);
        }

        if (userApps != null && userApps.size() > 0) {

            PackageManager pm = owner.activity.getPackageManager();

            String app;

            for (int i = 0; i < userApps.size(); i++) {

                // A package that fails to resolve is skipped, so appInfos can end up shorter than
                // the name list.
                try {

                    app = userApps.get(i);

                    ApplicationInfo info = pm.getApplicationInfo(app, 0);
                    AppInfo appInfo = new AppInfo();
                    appInfo.icon = info.loadIcon(pm);
                    appInfo.packageName = info.packageName;
                    owner.appInfos.add(appInfo);

                } catch (Exception e) {
                }
            }

            // Without this message CleanHandler never runs a clean, and the progress just runs to
            // 100 over an unchanged grid.
            if (owner.appInfos.size() > 0) {
                Message message = owner.scanHandler.obtainMessage();
                message.what = 1;
                owner.scanHandler.sendMessage(message);
            }
        }
    }
}
