package util;

import android.graphics.BitmapFactory;

import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import model.WallpaperCacheEntry;

/**
 * The store's files: the local wallpapers under Cache/ and the wallpaper list, a JSON array of
 * entries ({"url", "path", "selected", "sectionIndex", "sectionName"}) in wallpapers.json.
 */
public final class ImageTypeUtils {
    /**
     * The store's directory, ending with a separator.
     */
    public static String cacheDir = KKStoreTabHostActivity.storeDir + File.separator;

    /**
     * Takes a bare file name, which is resolved inside Cache/.
     */
    public static void deleteWallpaperFile(String name) {
        new File(cacheDir + "Cache/", name).delete();
    }

    public static void deleteThumbnailFile(String name) {
        new File(cacheDir + "Cache/", name).delete();
    }

    /**
     * The paths of the local wallpapers, by name.
     */
    public static ArrayList getLocalWallpapers() {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles gives null when the directory is missing, which leaves the list empty.
        File[] files = new File(cacheDir + "Cache/").listFiles();
        if (files != null) {
            // Sorts by full path, which within one directory is by name, so "a.jpg" comes before
            // "b.jpg".
            Arrays.sort(files);
            for (File file : files) {
                // Files that do not decode as images are left out.
                if (isImage(file.getPath())) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * The cached wallpaper list, or null while there is none.
     */
    public static String getWallpaperCache() {
        try {
            // Read whole as UTF-8; a missing or unreadable file gives null.
            return new String(Files.readAllBytes(new File(cacheDir + "wallpapers.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The entries of the list; a list that is not valid JSON gives the entries read before the
     * fault.
     */
    public static ArrayList parseWallpaperList(String json) {
        ArrayList<WallpaperCacheEntry> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                WallpaperCacheEntry entry = new WallpaperCacheEntry();
                // A missing string field is null; a missing selected is false and a missing
                // sectionIndex is 0.
                entry.url = object.optString("url", null);
                entry.path = object.optString("path", null);
                entry.selected = object.optBoolean("selected");
                entry.sectionIndex = object.optInt("sectionIndex");
                entry.sectionName = object.optString("sectionName", null);
                entries.add(entry);
            }
        } catch (JSONException e) {
            // The entries read before the error are still returned.
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Whether the file at the path is an image that decodes.
     */
    public static boolean isImage(String path) {
        if (path == null) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read; a file that does not decode leaves outWidth at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0;
    }

    private ImageTypeUtils() {
    }
}
