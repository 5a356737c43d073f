/*
 * Holds one sidebar card with a five-column grid of favourite apps. The inner adapter shows one
 * tile per ComponentName plus an edit tile at the end. An app tile launches that activity, and the
 * edit tile opens SelectAppsActivity with the current list. setFavorites swaps the list in, and
 * reattaching the card rebinds the grid.
 */
package holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.select.activities.SelectAppsActivity;

import java.util.ArrayList;

import sidebarholder.ToolViewHolder;

/**
 * The sidebar's favourite apps, a tile each that starts its app, and a last tile that opens the
 * app picker to choose them.
 */
public class FavoritesHolder extends RecyclerView.ViewHolder {
    private final Context context;
    /**
     * Starts empty, so the grid first shows only the edit tile.
     */
    private ArrayList<ComponentName> favorites = new ArrayList<>();
    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolViewHolder(context, LayoutInflater.from(context).inflate(R.layout.sidebar_tool_item2, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ToolViewHolder tile = (ToolViewHolder) holder;
            // The extra position equals the list size: with 3 favourites, positions 0 to 2 are
            // apps and 3 is the edit tile.
            if (position == favorites.size()) {
                tile.icon.setImageResource(R.drawable.sidebar_favorites_edit);
                tile.title.setText(R.string.favorites_edit);
                tile.container.setOnClickListener(v -> context.startActivity(new Intent(context, SelectAppsActivity.class)
                        .putParcelableArrayListExtra(SelectAppsActivity.EXTRA_SELECTED, favorites)));
                return;
            }
            ComponentName component = favorites.get(position);
            PackageManager packageManager = context.getPackageManager();
            try {
                ActivityInfo info = packageManager.getActivityInfo(component, 0);
                tile.icon.setImageDrawable(info.loadIcon(packageManager));
                tile.title.setText(info.loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                tile.icon.setImageDrawable(null);
                tile.title.setText(component.getPackageName());
            }
            // FLAG_ACTIVITY_NEW_TASK starts the app in its own task rather than on top of the
            // caller's.
            tile.container.setOnClickListener(v -> context.startActivity(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        }

        @Override
        public int getItemCount() {
            // One more than the list for the edit tile, so the count is never zero.
            return favorites.size() + 1;
        }
    };

    public FavoritesHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        RecyclerView list = itemView.findViewById(R.id.tool_list);
        list.setLayoutManager(new GridLayoutManager(context, 5));
        list.setAdapter(adapter);
        // The sidebar reloads the list in place and adds this card again: show what it holds then.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setFavorites(ArrayList<ComponentName> favorites) {
        // The list is kept by reference, so changes the caller makes to it later show on the next
        // rebind.
        this.favorites = favorites;
        adapter.notifyDataSetChanged();
    }
}
