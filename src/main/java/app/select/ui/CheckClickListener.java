/*
 * Click handler for one bound grid item. It flips the entry's checked flag and check image and
 * notifies the adapter's listener. Checking a new entry is refused with a toast while the listener
 * reports isLimitReached.
 */
package app.select.ui;

import android.view.View;
import android.widget.Toast;

import com.welrovan.android13.R;

import appmodel.AppEntry;

final class CheckClickListener implements View.OnClickListener {
    final AppSelectAdapter adapter;
    final AppEntry app;
    final AppSelectAdapter.AppViewHolder holder;

    CheckClickListener(AppSelectAdapter adapter, AppEntry app, AppSelectAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.app = app;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Unchecking is always allowed, and with no listener there is no limit.
        if (app.checked || this.adapter.listener == null || !this.adapter.listener.isLimitReached()) {
            app.checked = !app.checked;
            holder.checkView.setImageResource(app.checked ? R.drawable.app_check : R.drawable.app_uncheck);
            if (adapter.listener != null) {
                this.adapter.listener.onSelectionChanged();
            }
        } else {
            Toast.makeText(v.getContext(), "Over max limit", Toast.LENGTH_SHORT).show();
        }
    }
}
