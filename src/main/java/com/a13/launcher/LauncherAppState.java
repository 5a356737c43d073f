/*
 * Holds one process-wide launcher state, created on first request, which owns the device profile
 * shared by the launcher's screens.
 */
package com.a13.launcher;

import android.content.Context;

/**
 * The launcher's state shared by its screens.
 */
public final class LauncherAppState {
    private static LauncherAppState instance;
    private final InvariantDeviceProfile invariantDeviceProfile = new InvariantDeviceProfile();

    /**
     * Synchronized so two threads asking at once still get one instance; the context is not used
     * to build it.
     */
    public static synchronized LauncherAppState getInstance(Context context) {
        if (instance == null) {
            instance = new LauncherAppState();
        }
        return instance;
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return invariantDeviceProfile;
    }
}
