/*
 * Keeps one portrait and one landscape profile for the phone, and each call picks between them by
 * the orientation the context's resources report at that moment.
 */
package com.a13.launcher;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The phone's profile in both orientations.
 */
public final class InvariantDeviceProfile {
    private final DeviceProfile portraitProfile = new DeviceProfile(false);
    private final DeviceProfile landscapeProfile = new DeviceProfile(true);

    /**
     * Only ORIENTATION_LANDSCAPE selects the landscape profile; portrait, square or undefined
     * orientations all fall back to the portrait one, and the same two objects are handed out
     * every time.
     */
    public DeviceProfile getDeviceProfile(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? landscapeProfile : portraitProfile;
    }
}
