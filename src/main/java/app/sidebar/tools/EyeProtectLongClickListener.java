/*
 * Handles a long press on the eye-protection tile at position 4 by opening EyeProtectionActivity
 * inside this package and logging "EyeProtect". Any exception is swallowed, and true is returned
 * on every path so the press is consumed and no click follows it.
 */
package app.sidebar.tools;

import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.EyeProtectionActivity;

import analytics.AnalyticsHelper;

final class EyeProtectLongClickListener implements View.OnLongClickListener {
    final SidebarToolsAdapter adapter;

    EyeProtectLongClickListener(SidebarToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        try {
            Intent intent = new Intent(adapter.context, EyeProtectionActivity.class);
            intent.setPackage(adapter.context.getPackageName());
            adapter.context.startActivity(intent);
            AnalyticsHelper.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "EyeProtect");
        } catch (Exception exception) {
            
        }
        return true;
    }
}
