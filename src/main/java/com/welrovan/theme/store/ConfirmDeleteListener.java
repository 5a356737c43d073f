/*
 * Handles the confirm click of a delete dialog for a local wallpaper cell. It deletes the
 * wallpaper and thumbnail files named by the cell's tag, reloads the owning view's path list,
 * refreshes its grid adapter and cancels the dialog.
 */
package com.welrovan.theme.store;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import util.ImageTypeUtils;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final View view;
    final AlertDialog dialog;
    final WallpaperLongClickListener longClickListener;

    ConfirmDeleteListener(WallpaperLongClickListener longClickListener, View view, AlertDialog dialog) {
        this.longClickListener = longClickListener;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The tag is set by bindThumbnail with the ".png" or ".jpg" suffix removed, so both file names are
        // rebuilt here.
        String name = this.view.getTag().toString();
        ImageTypeUtils.deleteWallpaperFile(name + ".jpg");
        ImageTypeUtils.deleteThumbnailFile(name + ".png");
        WallpaperLongClickListener listener = this.longClickListener;
        // The path list is reloaded before the notify, so the grid's count and positions match the
        // files left on disk.
        listener.localView.filePaths = ImageTypeUtils.getLocalWallpapers();
        listener.localView.adapter.notifyDataSetChanged();
        this.dialog.cancel();
    }
}
