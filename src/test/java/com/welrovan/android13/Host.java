package com.welrovan.android13;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Process;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part under Robolectric: other apps installed beside this one, as the package
 * manager and LauncherApps hold them.
 */
public final class Host {
    private Host() {
    }

    /**
     * Lets the clock run: posted and delayed work on the main thread, and what worker threads post
     * back.
     */
    public static void settle(double seconds) {
        // Each pass sleeps 50 ms of real time, then runs 100 ms of main-looper time. So settle(1)
        // makes 10 passes, and settle(0.25) makes 3 passes (i = 0, 1, 2), which is 300 ms. Zero or
        // a negative value runs nothing.
        for (int i = 0; i < seconds * 10; i++) {
            try {
                // The real sleep gives worker threads time to post back before the looper runs
                // what they posted.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the settle as an unchecked failure, which fails the calling
                // test.
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The processes the activity manager reports as running, by process name.
     */
    public static void setRunning(String... processNames) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : processNames) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            info.processName = name;
            processes.add(info);
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    /**
     * The memory the activity manager reports free, in MB.
     */
    public static void setFreeMemory(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Converts MB to bytes: 1536 << 20 = 1,610,612,736 bytes.
        memory.availMem = megabytes << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /**
     * The size and the free space of the phone's data storage, in GB.
     */
    public static void setStorage(int totalGigabytes, int freeGigabytes) {
        // The stats count blocks, so gigabytes become blocks. The products below are int
        // arithmetic, so total gigabytes times blocks per gigabyte must stay within int range.
        int blocksPerGigabyte = (1 << 30) / ShadowStatFs.BLOCK_SIZE;
        // Free and available blocks are given the same count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), totalGigabytes * blocksPerGigabyte,
                freeGigabytes * blocksPerGigabyte, freeGigabytes * blocksPerGigabyte);
    }

    public static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Puts a file of the given size in bytes on the phone's shared storage, at a path under its
     * root.
     */
    public static File putFile(String path, long size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates the missing parent directories so a nested path works. Directories that already
        // exist are fine.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Makes the file exactly this long, extending or truncating a file that is already
            // there. A size of 0 gives an empty file that a copy can then replace.
            out.setLength(size);
        }
        return file;
    }

    /**
     * The battery state the system broadcasts (sticky), as a level in percent and a temperature in
     * tenths of a degree.
     */
    public static void setBattery(int level, int temperature) {
        // A scale of 100 makes the level a percentage. The broadcast is sticky, so a receiver
        // registered afterwards still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    /**
     * Installs a package with one launchable activity, drawn as a round icon of the given colour.
     */
    public static ComponentName installApp(String packageName, String label, int color) {
        Context context = RuntimeEnvironment.getApplication();
        // The activity is always package + ".MainActivity". Tests that add filters to an installed
        // app build the same name.
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        ApplicationInfo application = new ApplicationInfo();
        application.packageName = packageName;
        application.nonLocalizedLabel = label;
        // Icon resource id 1 must match the id passed to addDrawableResolution below, or the round
        // icon is not found.
        application.icon = 1;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = application;
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityInfo activity = shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.icon = 1;
        activity.exported = true;
        activity.applicationInfo = application;
        // Writes the label, icon, export flag and application back to the activity the package
        // manager holds.
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        // MAIN plus LAUNCHER is what makes the activity show up as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(color);
        shadowOf(context.getPackageManager()).addDrawableResolution(packageName, 1, icon);
        UserHandle user = Process.myUserHandle();
        // The constructor is not public, so it is called by reflection.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context), ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, user)));
        // Registered under this process's own user, the user LauncherApps lists for the app
        // itself.
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, launcherInfo);
        return component;
    }
}
