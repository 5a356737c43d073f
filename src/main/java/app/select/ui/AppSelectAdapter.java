/*
 * RecyclerView adapter that shows AppEntry items in a grid of square cells, each with an icon, a
 * label and a check image that reflects entry.checked. Each bind installs a CheckClickListener for
 * that item, which toggles the entry in place and reports to the optional listener. The list
 * passed in is kept by reference, so changes made to it show up on the next bind.
 */
package app.select.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.select.activities.SelectAppsActivity;

import java.util.ArrayList;

import appmodel.AppEntry;

public final class AppSelectAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    ArrayList<AppEntry> items;
    /**
     * Optional; when null, clicks toggle freely, with no limit check and no change notice.
     */
    SelectAppsActivity.ThemeAttrs listener;
    private RecyclerView recyclerView;

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        ImageView iconView;
        TextView labelView;

        public AppViewHolder(@NonNull View itemV) {
            super(itemV);
            this.checkView = itemV.findViewById(R.id.app_select_item_check);
            this.iconView = itemV.findViewById(R.id.app_select_item_iv);
            this.labelView = itemV.findViewById(R.id.app_select_item_tv);
            // four square items per row
            int itemW = AppSelectAdapter.this.recyclerView.getMeasuredWidth() / 4;
            // itemW is the RecyclerView's measured width divided by 4, e.g. 1080 px gives 270 px
            // and 1081 px also gives 270, since integer division drops the remainder; before the
            // RecyclerView is measured it is 0.
            ViewGroup.LayoutParams itemLp = itemV.getLayoutParams();
            itemLp.height = itemW;
            itemLp.width = itemW;
            // EXACTLY forces the item to exactly itemW on both axes.
            itemV.measure(View.MeasureSpec.makeMeasureSpec(itemW, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(itemW, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; the parent is
        // passed only so matching layout params are generated.
        return new AppViewHolder(inflater.inflate(R.layout.app_select_apps_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        AppEntry appEntry = items.get(position);
        // Set on every bind because holders are recycled and would otherwise keep the previous
        // entry's check state.
        appHolder.checkView.setImageResource(appEntry.checked ? R.drawable.app_check : R.drawable.app_uncheck);
        appHolder.iconView.setImageBitmap(appEntry.icon);
        appHolder.labelView.setText(appEntry.label);
        // A new listener per bind captures this entry and holder, replacing the one left from any
        // earlier use of the recycled view.
        appHolder.itemView.setOnClickListener(new CheckClickListener(this, appEntry, appHolder));
    }

    public AppSelectAdapter(Context context, RecyclerView recycler, ArrayList<AppEntry> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.recyclerView = recycler;
    }

    public final void setListener(SelectAppsActivity.ThemeAttrs listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // A null list shows no items.
        return items != null ? items.size() : 0;
    }
}
