/*
 * Positive-button handler of the popup-permission dialog that PermissionToolListener builds. It
 * opens the overlay-permission settings screen for this package, then sets both the adapter's flag
 * and slot 0 of the array it shares with PermissionDismissListener, without waiting for the user's
 * choice in settings.
 */
package app.sidebar.tools;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class OverlayPermissionListener implements DialogInterface.OnClickListener {
    public final SidebarToolsAdapter adapter;
    public final boolean[] granted;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + adapter.context.getPackageName()));
        adapter.context.startActivity(intent);
        adapter.permissionGranted = true;
        granted[0] = true;
    }

    public OverlayPermissionListener(SidebarToolsAdapter adapter, boolean[] granted) {
        this.adapter = adapter;
        this.granted = granted;
    }
}
