/*
 * Binds a list of AppInfo entries to checkbox rows that show each app's icon and label. Each row's
 * checked state is kept in a map keyed by position, so the state survives view recycling. setItems
 * marks every position as checked. Toggles go through AppCheckChangeListener, which forwards them
 * to the selection listener and writes them back into the map. onBindViewHolder restores the saved
 * state before it attaches a fresh listener.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

import model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter {
    private List<AppInfo> items = new ArrayList<AppInfo>();
    /**
     * Maps a row position (Integer) to its checked state (Boolean), and AppCheckChangeListener
     * writes to it directly.
     */
    HashMap checkedStates = new HashMap<>();

    private Context context;
    private int layoutId = R.layout.advanced_app_item;

    AppSelectionListener selectionListener;

    final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;

        AppViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.background_icon);
            this.title = itemView.findViewById(R.id.app_title);
            this.checkBox = itemView.findViewById(R.id.cb_app);
        }
    }

    public interface AppSelectionListener {
        void setItemSelected(int position, boolean selected);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppViewHolder appHolder = (AppViewHolder) holder;
        appHolder.icon.setBackgroundDrawable(this.items.get(position).icon);

        appHolder.title.setText(this.items.get(position).label);

        // Detach the old listener so restoring the saved state does not fire it
        appHolder.checkBox.setOnCheckedChangeListener(null);

        Boolean checked = (Boolean) this.checkedStates.get(position);
        // A position that is absent from the map is bound as unchecked.
        appHolder.checkBox.setChecked(checked != null ? checked : false);

        // A new listener is made on each bind and tied to this holder. It reads the holder's
        // position only when it fires.
        CompoundButton.OnCheckedChangeListener listener = new AppCheckChangeListener(this, appHolder);

        appHolder.checkBox.setOnCheckedChangeListener(listener);
    }

    public AppListAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Replaces the list and marks positions 0 to size-1 as checked. Entries for higher positions
     * left by an earlier, longer list stay in the map.
     */
    public final void setItems(ArrayList<AppInfo> items) {
        this.items = items;
        for (int i = 0; i < this.items.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    public final void setSelectionListener(AppSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(this.context).inflate(this.layoutId, parent, false));
    }
}
