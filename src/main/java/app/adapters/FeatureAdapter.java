/*
 * Builds two feature tiles at construction by pairing icon and string resources into FeatureItem
 * objects, and shows them side by side. Each view holder is sized from the parent list when it is
 * created. A FeatureRippleClickListener is attached at bind time only if a listener is already
 * set, so setListener must be called before items are bound for taps to be reported.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.view.RippleView;
import com.welrovan.android13.R;

import model.FeatureItem;

import java.util.ArrayList;

public final class FeatureAdapter extends RecyclerView.Adapter {
    private int width;
    private int height;
    private Context context;
    private ArrayList items;

    FeatureClickListener listener;

    private final int[] iconIds = new int[]{R.drawable.feature_advance, R.drawable.feature_saving_mode};
    /**
     * Must match iconIds in length and order, because the constructor indexes both arrays with the
     * same i.
     */
    private final int[] titleIds = new int[]{R.string.consumption_ranking, R.string.saving_mode};

    final class FeatureViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        RippleView ripple;

        FeatureViewHolder(View v) {
            super(v);

            this.icon = v.findViewById(R.id.feature_icon);
            this.title = v.findViewById(R.id.feature_title);
            this.ripple = v.findViewById(R.id.feature_rip);
        }
    }

    public interface FeatureClickListener {
        void onFeatureClick(int position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FeatureViewHolder appHolder = (FeatureViewHolder) holder;

        appHolder.icon.setBackgroundDrawable(((FeatureItem) this.items.get(position)).getIcon());
        appHolder.title.setText(((FeatureItem) this.items.get(position)).getTitle());

        // A holder bound while listener is null keeps whatever ripple listener it had before, if
        // any.
        if (this.listener != null) {
            appHolder.ripple.setRippleClickListener(new FeatureRippleClickListener(this, appHolder));
        }
    }

    public FeatureAdapter(final AppCompatActivity context) {
        this.context = context;
        int i;
        if (this.items != null) {
            this.items.clear();
        }
        this.items = new ArrayList();

        for (i = 0; i < this.iconIds.length; i++) {
            FeatureItem item = new FeatureItem();
            item.setIcon(ContextCompat.getDrawable(context, this.iconIds[i]));
            item.setTitle(context.getResources().getString(this.titleIds[i]));
            this.items.add(item);
        }
    }

    public final void setListener(FeatureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // Always 2, since only the constructor adds items, one for each entry in iconIds.
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reads the parent's current size, which is 0 if the parent has not been laid out yet.
        this.height = parent.getHeight();
        this.width = parent.getWidth();

        // Each item takes the full height and half the width of the list
        RecyclerView.ViewHolder holder = new FeatureViewHolder(LayoutInflater.from(this.context).inflate(R.layout.features_item, parent, false));
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = this.height;
        // Width is halved with integer division, so a 1081-pixel parent gives 540-pixel tiles.
        params.width = this.width / 2;

        return holder;
    }
}
