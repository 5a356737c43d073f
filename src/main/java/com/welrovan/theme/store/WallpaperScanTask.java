package com.welrovan.theme.store;

import android.content.Intent;

import java.io.File;

import util.ImageTypeUtils;

/**
 * Copies the wallpapers of the installed launcher themes into the store's local wallpapers, then
 * tells the local page to show them.
 */
final class WallpaperScanTask implements Runnable {
    private final WallpaperLocalView view;

    WallpaperScanTask(WallpaperLocalView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Order matters here. The Cache directory must exist before images are copied into it, and
        // the broadcast goes last so the local page reloads only once the copies are in place.
        // setPackage keeps the broadcast within this app.
        WallpaperLocalView.scanThemePackages(view);
        new File(ImageTypeUtils.cacheDir + "Cache/").mkdirs();
        WallpaperLocalView.copyWallpaperImages(view);
        view.activity.sendBroadcast(new Intent("action_theme_install_update").setPackage(view.activity.getPackageName()));
    }
}
