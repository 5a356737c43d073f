/*
 * Starts the still-image camera for the tile at position 1. The tools click is logged before
 * anything can fail, the inner catch turns a failed start into a short toast, and the outer catch
 * keeps any remaining exception, such as one from the analytics call, out of the click path.
 */
package app.sidebar.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welrovan.android13.R;
import com.umeng.analytics.MobclickAgent;

import analytics.AnalyticsHelper;

final class CameraToolListener implements View.OnClickListener {
    final SidebarToolsAdapter adapter;

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        try {
            Context context = adapter.context;
            try {
                context.startActivity(new Intent("android.media.action.STILL_IMAGE_CAMERA"));
            } catch (Exception e) {
                // After the toast, execution continues, so the "camera" parameter below is still
                // logged even though no camera opened.
                Toast.makeText(context, context.getString(R.string.show_disable_open), Toast.LENGTH_SHORT).show();
            }
            AnalyticsHelper.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "camera");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    CameraToolListener(SidebarToolsAdapter adapter) {
        this.adapter = adapter;
    }
}
