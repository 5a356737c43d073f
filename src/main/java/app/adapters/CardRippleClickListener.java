/*
 * Forwards a ripple tap on a card to the CardAdapter's listener, cast to CardFragment, with the
 * card's current adapter position. It does nothing when no listener is set.
 */
package app.adapters;

import com.battery.view.RippleView;

import app.solrilor.CardFragment;

final class CardRippleClickListener implements RippleView.RippleClickListener {
    final CardAdapter adapter;
    final CardAdapter.CardViewHolder holder;

    CardRippleClickListener(CardAdapter adapter, CardAdapter.CardViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onRippleClick() {
        final int position = this.holder.getPosition();

        if (this.adapter.listener != null) {
            ((CardFragment) this.adapter.listener).onCardClick(position);
        }
    }
}
