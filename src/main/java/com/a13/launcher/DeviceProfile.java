package com.a13.launcher;

/**
 * The phone's profile in one orientation.
 */
public final class DeviceProfile {
    /**
     * Fixed at construction, so each orientation keeps its own instance.
     */
    public final boolean isLandscape;

    DeviceProfile(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }
}
