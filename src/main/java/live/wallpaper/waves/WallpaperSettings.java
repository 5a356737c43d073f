package live.wallpaper.waves;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's choices for the "waves" live wallpaper, as saved in the wallpaper_preferences store:
 * the tint ("1" red, "2" green, "3" cyan, "4" pink, anything else none) and the name of the
 * image in the theme store's directory.
 */
public final class WallpaperSettings {
    public String colorOption;
    public String fileName;

    public WallpaperSettings(Context context) {
        // Read once when the object is built; a later change to the store is seen only by a new
        // instance.
        SharedPreferences prefs = context.getSharedPreferences("wallpaper_preferences", Context.MODE_PRIVATE);
        // "0" and the empty file name are the defaults for a user who has chosen nothing.
        colorOption = prefs.getString("colorOption", "0");
        fileName = prefs.getString("fileName", "");
    }
}
