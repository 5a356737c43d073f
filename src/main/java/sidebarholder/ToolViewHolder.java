package sidebarholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

/**
 * One tile of a sidebar grid: its icon and title, and the view that takes the taps.
 */
public class ToolViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView title;
    public final View container;

    /**
     * The context is not kept.
     */
    public ToolViewHolder(Context context, View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.tool_icon);
        title = itemView.findViewById(R.id.tool_title);
        // Taps go to this container rather than to the whole item view.
        container = itemView.findViewById(R.id.tool_container);
    }
}
