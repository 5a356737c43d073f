/*
 * Offers small file helpers under the app's private files directory: getDirectory makes a named
 * subdirectory and returns its path, which the other methods take with a file name. Text is read
 * and written as UTF-8. I/O errors are printed and swallowed, so callers get an empty string or an
 * unwritten file rather than an exception.
 */
package files;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files kept in a named directory of the app's private storage.
 */
public final class AnalyticsHelper {
    public static String getDirectory(Context context, String dirName) {
        File directory = new File(context.getFilesDir(), dirName);
        // The result is ignored, so a repeat call just returns the same path.
        directory.mkdirs();
        return directory.getPath();
    }

    public static void createFile(String directory, String name) {
        try {
            // Leaves an existing file as it is.
            new File(directory, name).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(String directory, String name) {
        try (FileInputStream in = new FileInputStream(new File(directory, name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // Bytes are gathered whole before decoding so a character split across two reads still
            // decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeFile(String content, String directory, String name) {
        // Overwrites any existing content rather than appending.
        try (FileOutputStream out = new FileOutputStream(new File(directory, name))) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    private AnalyticsHelper() {
    }
}
