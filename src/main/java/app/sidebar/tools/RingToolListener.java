/*
 * Opens the ringtone feature through BubbleTextView for the tile at position 3, logging the tools
 * click first and a "ring" parameter after; nothing is caught, so a failure skips the second log.
 */
package app.sidebar.tools;

import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

import analytics.AnalyticsHelper;

final class RingToolListener implements View.OnClickListener {
    final SidebarToolsAdapter adapter;

    RingToolListener(SidebarToolsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        BubbleTextView.openRingtone(adapter.context);
        AnalyticsHelper.logEvent(adapter.context, "new_click_sidebar_tools_bar_para", "ring");
    }
}
