/*
 * Opens music for the tile at position 0. The tools click is logged outside the try, so it counts
 * even when opening fails; a failure prints its stack trace and skips the "music" parameter log.
 */
package app.sidebar.tools;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

import analytics.AnalyticsHelper;

final class MusicToolListener implements View.OnClickListener {
    final SidebarToolsAdapter adapter;

    MusicToolListener(SidebarToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        try {
            BubbleTextView.openMusic(adapter.context);
            AnalyticsHelper.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "music");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
