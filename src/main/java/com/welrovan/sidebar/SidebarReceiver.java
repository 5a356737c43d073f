/*
 * Routes sidebar broadcasts to the container: a sidebar-update action, or system dialogs closing
 * because the home key was pressed, reloads its tools, and the eye-protection action refreshes the
 * tool list adapter.
 */
package com.welrovan.sidebar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

final class SidebarReceiver extends BroadcastReceiver {
    final SidebarContainerView container;

    SidebarReceiver(SidebarContainerView sidebarContainerView) {
        container = sidebarContainerView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "action_update_sidebar") || (TextUtils.equals(intent.getAction(), Intent.ACTION_CLOSE_SYSTEM_DIALOGS) && "homekey".equals(intent.getStringExtra("reason")))) {
            container.reloadTools();
        } else if (container.toolListAdapter != null && TextUtils.equals(intent.getAction(), "action_update_tools_view_eye_protection")) {
            container.toolListAdapter.refresh();
        }
    }
}
