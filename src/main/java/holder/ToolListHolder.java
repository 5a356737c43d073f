/*
 * Keeps a tools-grid layout and its RecyclerView together. It is a plain object, not a
 * RecyclerView.ViewHolder, and finds both views once at construction.
 */
package holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;

/**
 * The sidebar's tools grid.
 */
public class ToolListHolder {
    public final View contentView;
    public final RecyclerView recyclerView;

    public ToolListHolder(Context context, View view) {
        contentView = view;
        recyclerView = view.findViewById(R.id.tool_list);
    }
}
