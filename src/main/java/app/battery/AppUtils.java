/*
 * Static helpers for an activity: a time check against a string stored in the "battery_pref"
 * preferences, lists of package names taken from running processes, services and installed apps,
 * and a status bar colour setter. getRunningLauncherApps uses getLauncherPackages as its allow
 * list. Both running-app methods pass each process name through getProcName, so all processes of
 * one package collapse to one entry. The calling app's own package is left out of both running-app
 * lists and of getUserInstalledPackages.
 */
package app.battery;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.battery.util.ProcessLister;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class AppUtils {
    /**
     * Prefixes of process names treated as platform or vendor processes. getRunningBackgroundApps
     * tests only service process names against them, and its loop bound equals the ten entries
     * here, so adding an entry also means raising that bound.
     */
    private static final String[] SYSTEM_PREFIXES = new String[]{
            "com.android",
            "com.eg.android",
            "com.google",
            "android",
            "system",
            "com.cyanogenmod",
            "org.cyanogenmod",
            "com.qualcomm",
            "in.zhaoj",
            "com.mediatek",
    };

    /**
     * Compares the formatted fields of now and of the time saved under the key type, not
     * millisecond values. Any difference in year, month, day or hour counts as elapsed. Only
     * within the same hour are the minutes compared, and seconds are ignored. For example, stored
     * 10:05 and now 10:35 with minutes 30 gives a gap of 30 and returns true, while now 10:20
     * gives 15 and returns false. Nothing here writes the stored time back.
     */
    public static boolean isTimeElapsed(AppCompatActivity activity, int minutes, String type) {
        long curr = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String currTime = formatter.format(new Date(curr));

        SharedPreferences preferences = activity.getSharedPreferences("battery_pref", Context.MODE_PRIVATE);
        String lastTime = preferences.getString(type, "2017-01-01 00:00:00");
        try {
            String[] currDateTime = currTime.split(" ");
            String[] lastDateTime = lastTime.split(" ");
            String[] currDays = currDateTime[0].split("-");
            String[] lastDays = lastDateTime[0].split("-");
            // Year, month and day are compared in that order, and the first difference returns
            // true; this also covers a stored time later than now.
            for (int i = 0; i < currDays.length; i++) {
                if (Integer.parseInt(currDays[i]) != Integer.parseInt(lastDays[i])) {
                    return true;
                }
            }
            String[] currSecs = currDateTime[1].split(":");
            String[] lastSecs = lastDateTime[1].split(":");
            if (Integer.parseInt(currSecs[0]) != Integer.parseInt(lastSecs[0])) {
                return true;
            }
            // Math.abs makes the order of the two minute values irrelevant; with equal hours the
            // gap is at most 59.
            if (Math.abs(Integer.parseInt(currSecs[1]) - Integer.parseInt(lastSecs[1])) >= minutes) {
                return true;
            }
        } catch (Exception e) {
            // A stored string that is not in the expected layout, such as one with no space or
            // with a non-numeric field, ends here and reads as not elapsed.
            return false;
        }
        return false;
    }

    /**
     * Keeps running packages that also appear in getLauncherPackages. App processes are scanned
     * first, then up to 300 running services, and each package is added once. The result is null
     * only when a failure happens before the list is created, such as inside getLauncherPackages
     * or the process query. A later failure returns whatever was gathered so far.
     */
    public static ArrayList getRunningLauncherApps(AppCompatActivity activity) {
        ArrayList launcherApps = null;
        try {
            ArrayList launchers = getLauncherPackages(activity);
            ActivityManager activityManager = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List appProcessList = activityManager.getRunningAppProcesses();
            launcherApps = new ArrayList();
            Iterator processIterator = appProcessList.iterator();

            String pkgName;
            boolean match;
            while (processIterator.hasNext()) {
                RunningAppProcessInfo info = (RunningAppProcessInfo) processIterator.next();
                // getProcName turns a process name such as "com.example:remote" into
                // "com.example", so several processes of one app add a single entry.
                pkgName = getProcName(info.processName);
                if (!launcherApps.contains(pkgName) && !pkgName.equals(activity.getPackageName())) {
                    match = false;

                    for (int i = 0; i < launchers.size(); ++i) {
                        if (((String) launchers.get(i)).equals(pkgName)) {
                            match = true;
                            break;
                        }
                    }

                    if (match) {
                        launcherApps.add(pkgName);
                    }
                }
            }

            // Services are scanned too, because a service may run in a package that has no entry
            // in the process list above.
            List list = activityManager.getRunningServices(300);
            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                RunningServiceInfo serviceInfo = (RunningServiceInfo) iter.next();
                pkgName = getProcName(serviceInfo.process);
                if (!launcherApps.contains(pkgName) && !pkgName.equals(activity.getPackageName())) {
                    match = false;

                    for (int j = 0; j < launchers.size(); ++j) {
                        if (((String) launchers.get(j)).equals(pkgName)) {
                            match = true;
                            break;
                        }
                    }

                    if (match) {
                        launcherApps.add(pkgName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return launcherApps;
    }

    /**
     * Like getRunningLauncherApps but with no launcher filter. Every process from ProcessLister is
     * kept, while a service is kept only when its process name starts with none of
     * SYSTEM_PREFIXES. Returns null when ProcessLister returns null; a later exception returns the
     * packages gathered so far.
     */
    public static final ArrayList getRunningBackgroundApps(AppCompatActivity activity) {
        ArrayList usualApps = new ArrayList();
        try {
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List appProcessList = ProcessLister.getRunningProcesses(activity);
            if (appProcessList == null) {
                return null;
            }

            Iterator processIterator = appProcessList.iterator();

            String pkgName;
            while (processIterator.hasNext()) {
                RunningAppProcessInfo info = (RunningAppProcessInfo) processIterator.next();
                pkgName = getProcName(info.processName);
                if (!usualApps.contains(pkgName) && !pkgName.equals(activity.getPackageName())) {
                    usualApps.add(pkgName);
                }
            }

            List list = activityManager.getRunningServices(300);
            Iterator iter = list.iterator();

            while (iter.hasNext()) {
                RunningServiceInfo serviceInfo = (RunningServiceInfo) iter.next();
                pkgName = getProcName(serviceInfo.process);
                // The prefix test uses the raw process name, while the duplicate check and the
                // stored result use the name cut at the first colon.
                String processName = serviceInfo.process;
                boolean match = false;

                for (int i = 0; i < 10; ++i) {
                    if (processName.startsWith(SYSTEM_PREFIXES[i])) {
                        match = true;
                        break;
                    }
                }

                if (!match && !usualApps.contains(pkgName) && !pkgName.equals(activity.getPackageName())) {
                    usualApps.add(pkgName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return usualApps;
    }

    /**
     * Returns the packages of apps that expose a launcher activity, skipping system apps that were
     * never updated. A package is added once per launcher activity, so a name can repeat. A
     * package whose info lookup fails is left out.
     */
    public static ArrayList getLauncherPackages(AppCompatActivity activity) {
        ArrayList<String> packages = new ArrayList();
        HashMap<String, String[]> permissions = new HashMap();
        PackageManager manager = activity.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");


        List<ResolveInfo> resolves = manager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < resolves.size(); ++i) {
            ActivityInfo info = resolves.get(i).activityInfo;
            ApplicationInfo applicationInfo = info.applicationInfo;
            // Skips system apps unless they are updated system apps.
            if ((ApplicationInfo.FLAG_SYSTEM & applicationInfo.flags) != 0 && (ApplicationInfo.FLAG_UPDATED_SYSTEM_APP & applicationInfo.flags) == 0)
                continue;
            String pkgName = applicationInfo.packageName;
            try {
                PackageInfo packageInfo = manager.getPackageInfo(info.packageName,
                        PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                packages.add(pkgName);
                permissions.put(pkgName, requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packages;
    }

    /**
     * Returns the text before the first colon, so "pkg:svc" becomes "pkg"; a name with no colon
     * comes back unchanged.
     */
    private static String getProcName(String name) {
        return name.contains(":") ? name.split(":")[0] : name;
    }

    public static ArrayList getUserInstalledPackages(AppCompatActivity activity) {
        ArrayList<String> result = new ArrayList();
        List<PackageInfo> infos = activity.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < infos.size(); ++i) {
            PackageInfo info = infos.get(i);
            String packageName = info.packageName.split(":")[0];
            ApplicationInfo appInfo = info.applicationInfo;
            // Keeps only non-system, non-updated-system apps that are not stopped, excluding this
            // app.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 &&
                    (appInfo.flags & ApplicationInfo.FLAG_STOPPED) == 0
                    && !packageName.equals(activity.getPackageName())) {
                result.add(packageName);
            }
        }
        return result;
    }

    /**
     * Clears the translucent status and navigation flags and sets the flag for drawing system bar
     * backgrounds, both of which setStatusBarColor needs to take effect. Where setStatusBarColor
     * does not exist, the NoSuchMethodError is caught and the window is left as is.
     */
    public static void setTransparentStatusBar(Activity activity, int color) {
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception ignored) {
        } catch(NoSuchMethodError ignored) {
        }
    }

}
