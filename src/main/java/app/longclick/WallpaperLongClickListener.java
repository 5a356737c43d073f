/*
 * A long press opens the wallpaper picker through the view's Launcher and returns true, which
 * consumes the event.
 */
package app.longclick;

import android.view.View;

import com.a13.launcher.Launcher;

public final class WallpaperLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        Launcher.getLauncher(view.getContext()).onClickWallpaperPicker(view);

        return true;
    }
}
