package appicons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrovan.editlib.EditInfoActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The icons and names the user gave apps on the edit screen, kept per app activity in the
 * change-icon directory: the icon as a PNG, the name beside it.
 */
public final class AppIconStore {
    private static AppIconStore instance;

    /**
     * What the user gave one app activity.
     */
    public static final class Entry {
        public final String title;
        public final Bitmap icon;

        Entry(String title, Bitmap icon) {
            this.title = title;
            this.icon = icon;
        }
    }

    /**
     * The context is not used. The single instance is created lazily under the class lock.
     */
    public static synchronized AppIconStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppIconStore();
        }
        return instance;
    }

    private static File file(String pkg, String cls, String type) {
        // For example, ("a.b", "a.b.Main", ".txt") gives "a.b_a.b.Main.txt".
        return new File(EditInfoActivity.getChangeIconDir(), pkg + "_" + cls + type);
    }

    /**
     * The icon and name kept for the activity, or null when the user gave it none.
     */
    public Entry find(String pkg, String cls) {
        Bitmap bitmap;
        // Without a PNG there is no entry, even if a name file exists. decodeStream gives null for
        // data it can't read, and the entry then has a null icon.
        try (InputStream in = new FileInputStream(file(pkg, cls, ".png"))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        try {
            return new Entry(new String(Files.readAllBytes(file(pkg, cls, ".txt").toPath()), StandardCharsets.UTF_8), bitmap);
        } catch (IOException e) {
            // A missing name file still gives an entry, with a null title.
            return new Entry(null, bitmap);
        }
    }

    public void put(String pkg, String cls, String title, Bitmap icon) throws IOException {
        // The "" suffix is used only to reach the folder. The result of mkdirs is ignored; a
        // failure shows up as FileNotFoundException below.
        file(pkg, cls, "").getParentFile().mkdirs();
        // The PNG is written before the name. If the name write fails, the new icon stays beside
        // the old or missing name.
        try (FileOutputStream out = new FileOutputStream(file(pkg, cls, ".png"))) {
            // PNG is lossless, so the quality value has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(file(pkg, cls, ".txt"))) {
            out.write(title.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void remove(String pkg, String cls) {
        // Missing files are fine; the results of delete are ignored.
        file(pkg, cls, ".png").delete();
        file(pkg, cls, ".txt").delete();
    }

    private AppIconStore() {
    }
}
