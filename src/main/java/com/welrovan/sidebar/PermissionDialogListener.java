package com.welrovan.sidebar;

import android.content.DialogInterface;

/**
 * Positive button of the MIUI popup permission dialog: opens the permission screen and marks the
 * dialog as answered, so its dismiss handler leaves the settings alone.
 */
final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final EyeProtectionActivity activity;
    /**
     * A one-element array so this listener and the dialog's dismiss handler share one flag.
     */
    final boolean[] dialogClosed;

    PermissionDialogListener(EyeProtectionActivity activity, boolean[] dialogClosed) {
        this.activity = activity;
        this.dialogClosed = dialogClosed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set before the screen opens, so the dismiss handler that runs afterwards already sees
        // it.
        dialogClosed[0] = true;
        new OverlayPermissionListener(activity).onClick(dialog, which);
    }
}
