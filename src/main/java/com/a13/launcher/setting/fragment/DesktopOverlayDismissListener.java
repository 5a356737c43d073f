package com.a13.launcher.setting.fragment;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Once the darker overlay's dialog closes, tells the launcher to apply the opacity it saved.
 */
final class DesktopOverlayDismissListener implements DialogInterface.OnDismissListener {
    private final DesktopPreFragment fragment;

    DesktopOverlayDismissListener(DesktopPreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The action must equal DarkerOverlayReceiver.ACTION. setPackage keeps the broadcast
        // within this package.
        Intent opacityChangeIntent = new Intent("action_change_desktop_darker_overlay_opacity");
        opacityChangeIntent.setPackage("com.welrovan.android13");
        fragment.mContext.sendBroadcast(opacityChangeIntent);
    }
}
