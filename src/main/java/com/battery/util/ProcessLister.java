package com.battery.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessLister {
    /**
     * The running app processes the system lets this app see; null when it answers none.
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        // Callers must handle null; the list reflects only the moment of the call.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
    }

    private ProcessLister() {
    }
}
