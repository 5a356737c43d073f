/*
 * Lists sidebar sections, each with a show/hide toggle backed by the "sidebar_pref"
 * SharedPreferences file. Binding maps a row's position to a boolean key, styles label and icon
 * from that key's stored value, and attaches a ToggleClickListener that flips the value and asks
 * for the row to be rebound. The row count comes from the supplied label list alone, independent
 * of the key mapping.
 */
package app.sidebar.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

import java.util.ArrayList;

public final class SidebarConfigAdapter extends RecyclerView.Adapter {
    private final ArrayList<String> items;
    /**
     * Package-private so ToggleClickListener reads and writes the very same preferences instance.
     */
    SharedPreferences preferences;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConfigViewHolder viewHolder = (ConfigViewHolder) holder;
        viewHolder.label.setText(items.get(position));
        String preferenceKey;
        // Positions 0 to 3 have their own keys; every later position falls through to "load_news",
        // so a list with more than five labels would have several rows sharing one stored value.
        if (position == 0) {
            preferenceKey = "showFavorites";
        } else if (position == 1) {
            preferenceKey = "showMemoryClean";
        } else if (position == 2) {
            preferenceKey = "showBatteryManage";
        } else if (position == 3) {
            preferenceKey = "showStorageManage";
        } else {
            preferenceKey = "load_news";
        }
        // A new listener on every bind keeps the key and holder matched to whatever row a recycled
        // holder now shows.
        viewHolder.icon.setOnClickListener(new ToggleClickListener(this, preferenceKey, viewHolder));
        // A missing key reads as true, so every section counts as visible until first toggled off;
        // the colors and icons here must match the ones ToggleClickListener sets.
        boolean visible = preferences.getBoolean(preferenceKey, true);
        int color;
        int iconRes;
        if (visible) {
            color = -10066330; // dark gray
            iconRes = R.drawable.item_display;
        } else {
            color = Color.LTGRAY;
            iconRes = R.drawable.item_hide;
        }
        viewHolder.label.setTextColor(color);
        viewHolder.icon.setImageResource(iconRes);
    }

    public SidebarConfigAdapter(ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        // The same file is written by ToggleClickListener.
        this.preferences = recyclerView.getContext().getSharedPreferences("sidebar_pref", Context.MODE_PRIVATE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.siderbar_configs_item, parent, false);
        return new ConfigViewHolder(view);
    }

    public static final class ConfigViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView label;
        public ImageView icon;

        /**
         * The whole row is given the empty onClick below; only the icon, wired in
         * onBindViewHolder, changes a setting.
         */
        public ConfigViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            label = itemView.findViewById(R.id.tv);
            icon = itemView.findViewById(R.id.item_sign);
        }

        @Override
        public final void onClick(View view) {

        }
    }
}
