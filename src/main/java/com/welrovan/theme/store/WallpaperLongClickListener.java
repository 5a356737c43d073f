/*
 * Handles a long press in the local wallpapers grid. Position 0 is passed over, returning false so
 * the press is not consumed; any other cell gets a confirm dialog.
 */
package com.welrovan.theme.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.welrovan.android13.R;

/**
 * A long press on a local wallpaper asks whether to delete it; the picker cell is not a
 * wallpaper.
 */
final class WallpaperLongClickListener implements AdapterView.OnItemLongClickListener {
    final WallpaperLocalView localView;

    WallpaperLongClickListener(WallpaperLocalView localView) {
        this.localView = localView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return false;
        }
        AlertDialog dialog = new AlertDialog.Builder(localView.activity)
                .setMessage(R.string.wallpaper_delete_confirm)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The positive button is added after create() so its ConfirmDeleteListener can be handed
        // the dialog itself along with the pressed view.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, localView.activity.getString(R.string.wallpaper_delete),
                new ConfirmDeleteListener(this, view, dialog));
        dialog.show();
        return true;
    }
}
