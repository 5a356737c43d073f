package app.launcher.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Build;

import helpers.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.O)
public final class OreoAppsProvider extends ModernAppsProvider {
    private LauncherApps launcherApps2;

    @Override
    public final List getActivityList(UserHandleWrapper userHandleWrapper) {
        List activityList = this.launcherApps2.getActivityList(null, userHandleWrapper.getUserHandle());
        // An empty result returns the shared immutable empty list, so callers must not add to it.
        if (CollectionUtils.isEmpty(activityList)) {
            return Collections.emptyList();
        }
        List arrayList = new ArrayList(activityList.size());
        Iterator it = activityList.iterator();
        while (it.hasNext()) {
            arrayList.add(new ModernActivityInfo((LauncherActivityInfo) it.next()));
        }
        return arrayList;
    }

    public OreoAppsProvider(Context context) {
        super(context);
        new HashMap();
        // Fetched again here; the parent constructor also fetches one for its own field.
        this.launcherApps2 = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }
}
