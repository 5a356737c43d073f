package com.welrovan.sidebar;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Positive button of the overlay permission dialog: opens the system screen where the user lets
 * this package draw over other apps.
 */
final class OverlayPermissionListener implements DialogInterface.OnClickListener {
    final EyeProtectionActivity activity;

    OverlayPermissionListener(EyeProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The "package:" URI opens the settings at this app's own entry rather than at the list of
        // apps.
        activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + activity.getPackageName())));
    }
}
