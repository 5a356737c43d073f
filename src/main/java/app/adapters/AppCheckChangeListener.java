/*
 * Reports a toggle of a row checkbox from AppListAdapter to the adapter's selection listener,
 * passing the row's position and new state, and records that state in the adapter's checkedStates
 * map.
 */
package app.adapters;

import android.widget.CompoundButton;

import app.solrilor.SolriLorFragment;

final class AppCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AppListAdapter adapter;
    final AppListAdapter.AppViewHolder holder;

    AppCheckChangeListener(AppListAdapter adapter, AppListAdapter.AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final int position = this.holder.getPosition();
        if (this.adapter.selectionListener != null) {
            ((SolriLorFragment) this.adapter.selectionListener).setItemSelected(position, isChecked);

            // The map is only written while a selection listener is set, so with no listener a
            // toggle is not remembered when the row is rebound.
            this.adapter.checkedStates.put(position, isChecked);
        }
    }
}
