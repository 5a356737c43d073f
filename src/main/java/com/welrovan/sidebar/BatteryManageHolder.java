/*
 * Wraps one inflated battery card for a RecyclerView, finding the battery view by id on each call
 * and giving back the card's root as the view that takes taps.
 */
package com.welrovan.sidebar;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.android13.R;
import com.welrovan.sidebar.view.BatteryManageView;

/**
 * The sidebar's battery card; the whole card takes the tap.
 */
public final class BatteryManageHolder extends RecyclerView.ViewHolder {
    public BatteryManageHolder(Context context, View view) {
        super(view);
    }

    /**
     * Looked up by id on every call rather than cached in a field.
     */
    public BatteryManageView getBatteryView() {
        return itemView.findViewById(R.id.battery_manage);
    }

    public View getActionView() {
        return itemView;
    }
}
