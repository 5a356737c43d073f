/*
 * Holds the views of one storage-management card in a recycler list. The constructor looks up the
 * card layout and its storage view, insets the layout 10 dp on each side with no bottom margin,
 * and appends a thin divider along its bottom edge. The divider's colour follows the user's custom
 * colour when one is set.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.view.StorageManageView;

import display.DisplayUtils;

/**
 * 存储管理卡片的viewholder
 */
public final class StorageManageViewHolder extends RecyclerView.ViewHolder {

    Context context;
    private View rootView;
    private StorageManageView storageView;
    public RelativeLayout storageManageLayout;

    public StorageManageViewHolder(Context context, View view) {
        super(view);
        this.storageManageLayout = view.findViewById(R.id.storage_manage_view);
        this.storageView = view.findViewById(R.id.storage_view);
        rootView = view;
        this.context = context;
        // The cast assumes the card layout's parent gives it margin-capable layout params, and the
        // margins are changed on that existing object.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.storageManageLayout.getLayoutParams();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        marginLayoutParams.leftMargin = DisplayUtils.dpToPx(10, displayMetrics);
        marginLayoutParams.rightMargin = DisplayUtils.dpToPx(10, displayMetrics);
        marginLayoutParams.bottomMargin = DisplayUtils.dpToPx(0, displayMetrics);
        // Full width, with height taken from the blur divider dimension, along the parent bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View divider = new View(context);
        int customColor = DisplayUtils.getCustomColor(context);
        int color = context.getResources().getColor(R.color.news_item_divide_blur);
        // A custom colour of -1 means none is set, so the plain divider colour is used; otherwise
        // the two colours are mixed.
        divider.setBackgroundColor(customColor != -1 ? DisplayUtils.mixColor(customColor, color) : color);
        // Added as the last child, so it draws over the card's other children.
        this.storageManageLayout.addView(divider, layoutParams);
    }

    public final StorageManageView getStorageView() {
        return storageView;
    }

    public final View getRootView() {
        return rootView;
    }
}
