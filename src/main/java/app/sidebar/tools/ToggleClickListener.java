/*
 * Flips one show/hide setting from a row of SidebarConfigAdapter. The inverted value is written
 * synchronously with commit, the row is restyled at once, and notifyItemChanged then rebinds it,
 * so onBindViewHolder reads the value just stored and draws the same state.
 */
package app.sidebar.tools;

import android.graphics.Color;
import android.view.View;

import com.welrovan.android13.R;

final class ToggleClickListener implements View.OnClickListener {
    final SidebarConfigAdapter adapter;
    final String preferenceKey;
    final SidebarConfigAdapter.ConfigViewHolder holder;

    @Override
    public final void onClick(View view) {
        boolean visible = adapter.preferences.getBoolean(preferenceKey, true);
        adapter.preferences.edit().putBoolean(preferenceKey, !visible).commit();
        int color;
        int iconRes;
        // visible holds the value from before the flip, so false here means the row has just
        // become visible; for example stored true becomes false and the row turns light gray with
        // the hide icon.
        if (!visible) {
            color = -10066330; // dark gray
            iconRes = R.drawable.item_display;
        } else {
            color = Color.LTGRAY;
            iconRes = R.drawable.item_hide;
        }
        holder.label.setTextColor(color);
        holder.icon.setImageResource(iconRes);
        int position = holder.getAbsoluteAdapterPosition();
        adapter.notifyItemChanged(position);
    }

    ToggleClickListener(SidebarConfigAdapter adapter, String preferenceKey, SidebarConfigAdapter.ConfigViewHolder holder) {
        this.adapter = adapter;
        this.preferenceKey = preferenceKey;
        this.holder = holder;
    }
}
