/*
 * Answers the drawer grid dialog's button: it reads both number pickers, stores rows and columns
 * under their keys, and updates the grid preference's summary to match.
 */
package com.a13.launcher.setting.fragment;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.a13.launcher.setting.LauncherPrefs;

/**
 * Saves the drawer grid the two pickers show, rows then columns, and shows it as "R x C".
 */
final class DrawerGridConfirmListener implements DialogInterface.OnClickListener {
    private final DrawerPreFragment fragment;
    private final NumberPicker rows;
    private final NumberPicker columns;

    /**
     * Holds the pickers themselves rather than their values, so the numbers read are whatever the
     * user left them at when the button is pressed.
     */
    DrawerGridConfirmListener(DrawerPreFragment fragment, NumberPicker rows, NumberPicker columns) {
        this.fragment = fragment;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // fragment.mContext is set in the page's onCreate, so this must only run once the page has
        // been created.
        LauncherPrefs.putInt(fragment.mContext, rows.getValue(), "pref_drawer_grid_row_size");
        LauncherPrefs.putInt(fragment.mContext, columns.getValue(), "pref_drawer_grid_cloumn_size");
        // For rows 5 and columns 4 the summary reads "5 x 4".
        fragment.pref_drawer_portrait_grid.setSummary(rows.getValue() + " x " + columns.getValue());
    }
}
