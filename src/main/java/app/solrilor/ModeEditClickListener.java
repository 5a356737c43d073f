/*
 * Opens the mode edit screen for one mode when its edit button is clicked, passing the mode as an
 * extra with request code 1111. It then flags the owning fragment so that the next ripple
 * completion on the custom row is ignored.
 */
package app.solrilor;

import android.content.Intent;
import android.view.View;

import com.battery.activities.ModeEditActivity;

import app.battery.mode.ModeItem;

final class ModeEditClickListener implements View.OnClickListener {

    final ModeListFragment.ModeAdapter adapter;
    final ModeItem mode;

    @Override
    public void onClick(View v) {
    ModeListFragment fragment = adapter.fragment;
    Intent intent = new Intent(fragment.getActivity(), ModeEditActivity.class);
    intent.putExtra("com.battery.battery.extra_edit_mode", this.mode);
    fragment.startActivityForResult(intent, 1111);
    this.adapter.fragment.editReturned = true;
    }

    ModeEditClickListener(ModeListFragment.ModeAdapter modeAdapter, ModeItem modeItem) {
    this.adapter = modeAdapter;
    this.mode = modeItem;
    }
}
