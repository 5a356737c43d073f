/*
 * Runs when the popup-permission dialog closes. Unless the positive button set granted[0], it
 * stores eye protection as off, clears the adapter's permission flag and hides the active filter
 * through SidebarToolsAdapter.refreshView.
 */
package app.sidebar.tools;

import android.content.DialogInterface;

import util.EyeProtectPrefs;

final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    final SidebarToolsAdapter adapter;
    final boolean[] granted;

    PermissionDismissListener(SidebarToolsAdapter adapter, boolean[] granted) {
        this.adapter = adapter;
        this.granted = granted;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismissal also follows a positive-button tap, so this shared flag is the only thing
        // telling the two ways of closing apart.
        boolean hasPermission = granted[0];
        if (!hasPermission) {
            EyeProtectPrefs.setEyeProtectionOn(adapter.context, false);
            adapter.permissionGranted = false;
            SidebarToolsAdapter.refreshView(adapter);
        }
    }
}
