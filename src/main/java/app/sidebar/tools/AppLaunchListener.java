/*
 * Launches the app behind one tool tile. SidebarToolsAdapter creates one for each bound position
 * from 5 onward, holding that tile's BubbleTextView; a click logs the tools event and starts a
 * MAIN/LAUNCHER intent aimed at the component kept in the view's tag.
 */
package app.sidebar.tools;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.sidebar.BubbleTextView;
import com.umeng.analytics.MobclickAgent;

final class AppLaunchListener implements View.OnClickListener {
    final SidebarToolsAdapter adapter;
    final BubbleTextView view;

    AppLaunchListener(SidebarToolsAdapter adapter, BubbleTextView view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(adapter.context, "sidebar_click_tools");
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // The bound tile carries its app's component as its tag.
        intent.setComponent((ComponentName) view.getTag());
        // The start goes through the adapter's context, and when that context is not an Activity
        // the platform requires this flag for the start to go through.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
