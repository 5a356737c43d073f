/*
 * Wraps the memory card's row for the sidebar list and gives callers its cleanup view.
 */
package holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.view.CleanupToolView;

/**
 * The sidebar's memory card.
 */
public class MemoryCleanHolder extends RecyclerView.ViewHolder {
    public MemoryCleanHolder(Context context, View itemView) {
        super(itemView);
    }

    /**
     * Looks the view up on every call instead of keeping it; null when the row's layout has no
     * memory_clean_view.
     */
    public CleanupToolView getMemoryCleanView() {
        return itemView.findViewById(R.id.memory_clean_view);
    }
}
