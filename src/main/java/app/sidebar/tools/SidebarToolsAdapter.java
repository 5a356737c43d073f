/*
 * Feeds the sidebar tools grid from a list of BubbleTextView templates, copying each one's top
 * compound drawable and text into a ToolViewHolder. Positions 0 to 4 are fixed tools (music,
 * camera, calculator, ringtone, eye protection) with their own listeners, and later positions
 * launch the app named in the view's tag. The package-private fields are state the listeners
 * write: PermissionToolListener picks a filter controller and useOverlayFilter, the permission
 * listeners set permissionGranted, and refreshView hides whichever controller is active.
 */
package app.sidebar.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.BubbleTextView;
import com.welrovan.sidebar.view.CarouselPanel;
import com.welrovan.sidebar.view.FavoritesPanel;

import java.util.ArrayList;
import java.util.List;

import sidebarholder.ToolViewHolder;
import display.DisplayUtils;
import util.EyeProtectPrefs;

public final class SidebarToolsAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Starts true; PermissionToolListener clears it when a permission is missing, and the
     * permission dialogs' callbacks set or clear it later.
     */
    boolean permissionGranted = true;
    List<BubbleTextView> toolItems;
    /**
     * This and overlayFilterController stay null until the eye tile is first clicked; afterwards
     * exactly one is set, as useOverlayFilter says.
     */
    FavoritesPanel screenFilterController;
    boolean useOverlayFilter;
    CarouselPanel overlayFilterController;
    /**
     * Only checked for null by refresh, as a sign that at least one holder has been bound.
     */
    private ToolViewHolder lastHolder;

    /**
     * Targets the resolved settings activity directly, or wraps the intent in a chooser with an
     * empty title when nothing resolves, then sets permissionGranted right after starting, without
     * learning whether the user granted it.
     */
    public static void requestOverlayPermission(SidebarToolsAdapter adapter) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + adapter.context.getPackageName())); 
        ComponentName name = intent.resolveActivity(adapter.context.getPackageManager());
        if (name != null) {
            intent.setComponent(name);
        } else {
            intent = Intent.createChooser(intent, "");
        }
        adapter.context.startActivity(intent);
        adapter.permissionGranted = true;
    }
    /**
     * Needs PermissionToolListener to have run first, since it dereferences the controller that
     * useOverlayFilter selects.
     */
    static void refreshView(SidebarToolsAdapter adapter) {
        if (adapter.useOverlayFilter)
            adapter.overlayFilterController.hide();
        else
            adapter.screenFilterController.hide();
    }

    public SidebarToolsAdapter(Context context, ArrayList<BubbleTextView> items) {
        this.context = context;
        toolItems = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        List<BubbleTextView> items = toolItems;
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 gets view type 1 (sidebar_tool_item layout); every other position gets type 2
        // (sidebar_tool_item2).
        return position == 0 ? 1 : 2;
    }

    public final void refresh() {
        // Before any bind there is nothing on screen to redraw, so the notify is skipped.
        if (lastHolder == null) return;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ToolViewHolder toolsHolder = (ToolViewHolder) viewholder;
        lastHolder = toolsHolder;
        // A null entry is left unbound, so a recycled holder keeps its previous icon, text and
        // listeners.
        if (toolItems.get(position) != null) {
            Drawable drawable = toolItems.get(position).getCompoundDrawables()[1];
            int color = DisplayUtils.getCustomColor(context);
            // The custom color tints only the five fixed tools, and a value of -1 is skipped; for
            // example position 6 always keeps its app's own icon colors.
            if (position < 5 && color != -1)
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            toolsHolder.icon.setImageDrawable(drawable);
            toolsHolder.title.setText(toolItems.get(position).getText());
            View container;
            View.OnClickListener listener;
            if (position == 0) {
                container = toolsHolder.container;
                listener = new MusicToolListener(this);
            } else if (position == 1) {
                container = toolsHolder.container;
                listener = new CameraToolListener(this);
            } else if (position == 2) {
                container = toolsHolder.container;
                listener = new CalcToolListener(this);
            } else if (position == 3) {
                container = toolsHolder.container;
                listener = new RingToolListener(this);
            } else if (position == 4) {
                // The eye tile's icon follows the stored setting, green when on, else the custom
                // color, and it returns early because it installs both its click and long-click
                // listeners itself.
                if (EyeProtectPrefs.isEyeProtectionOn(context))
                    toolsHolder.icon.setColorFilter(Color.parseColor("#69DF4D"));
                else
                    toolsHolder.icon.setColorFilter(color);
                toolsHolder.container.setOnClickListener(new PermissionToolListener(this, toolsHolder));
                toolsHolder.container.setOnLongClickListener(new EyeProtectLongClickListener(this));
                return;
            } else {
                BubbleTextView view = toolItems.get(position);
                // Each app tile gets a listener bound to its own template view, whose tag supplies
                // the component to launch.
                toolsHolder.container.setOnClickListener(new AppLaunchListener(this, view));
                return;
            }
            container.setOnClickListener(listener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1)
            view = inflater.inflate(R.layout.sidebar_tool_item, parent, false);
        else
            view = inflater.inflate(R.layout.sidebar_tool_item2, parent, false);
        return new ToolViewHolder(context, view);
    }
}
