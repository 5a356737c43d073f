/*
 * Reports a ripple tap on a feature tile to the FeatureAdapter's listener, cast to
 * BatteryHomeFragment, with the tile's current adapter position. The adapter attaches this
 * listener only while a listener is set.
 */
package app.adapters;

import com.battery.view.RippleView;

import app.solrilor.BatteryHomeFragment;

final class FeatureRippleClickListener implements RippleView.RippleClickListener {
    final FeatureAdapter adapter;
    final FeatureAdapter.FeatureViewHolder holder;

    FeatureRippleClickListener(FeatureAdapter adapter, FeatureAdapter.FeatureViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onRippleClick() {
        final int position = this.holder.getPosition();
        ((BatteryHomeFragment) this.adapter.listener).onFeatureClick(position);
    }
}
