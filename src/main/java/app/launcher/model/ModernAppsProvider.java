/*
 * Lists launcher activities for one user through the LauncherApps system service, which the
 * constructor obtains from the given context.
 */
package app.launcher.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Build;

import helpers.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ModernAppsProvider extends AppsProvider {
    private LauncherApps launcherApps;

    @Override
    public List getActivityList(UserHandleWrapper userHandleWrapper) {
        // A null package name asks for the activities of every package installed for that user.
        List activityList = this.launcherApps.getActivityList(null, userHandleWrapper.getUserHandle());
        // An empty result, as judged by CollectionUtils.isEmpty, returns the shared immutable
        // empty list instead of a new ArrayList.
        if (CollectionUtils.isEmpty(activityList)) {
            return Collections.emptyList();
        }
        List activityInfos = new ArrayList(activityList.size());
        Iterator it = activityList.iterator();
        while (it.hasNext()) {
            // Each LauncherActivityInfo is wrapped in a ModernActivityInfo, keeping the service's
            // order.
            activityInfos.add(new ModernActivityInfo((LauncherActivityInfo) it.next()));
        }
        return activityInfos;
    }

    ModernAppsProvider(Context context) {
        this.launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }
}
