/*
 * Displays a list of AppInfo entries as icon-only items, drawing each app's icon as the background
 * of the row's single ImageView.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

import model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public final class CleanAppAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AppInfo> items = new ArrayList<AppInfo>();

    final class CleanAppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public CleanAppViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.app_icon);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CleanAppViewHolder) holder).icon.setBackgroundDrawable(this.items.get(position).icon);
    }

    public CleanAppAdapter(AppCompatActivity context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the given list rather than copying it, so later changes to that list
     * show up on the next count or bind. No change notification is sent.
     */
    public final void setItems(ArrayList<AppInfo> items) {
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        // The count follows the current list and is zero until setItems supplies entries.
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CleanAppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.clean_app_item, parent, false));
    }
}
