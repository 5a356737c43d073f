package app.battery.filelist;

import java.io.File;
import java.util.Locale;

/**
 * Byte counts as text, and the size and deletion of a file or a whole folder.
 */
public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public String format(long size) {
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or reaches TB. For example, 5,368,709,120
        // gives "5.00 GB" and -2048 gives "-2.00 KB".
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Under 1024 bytes the count shows exactly; otherwise two decimals in the device's locale.
        return unit == 0 ? size + " B" : String.format(Locale.getDefault(), "%.2f %s", value, UNITS[unit]);
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void delete(File file) {
        // Children go first because File.delete fails on a non-empty folder. Failures are ignored.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /**
     * The bytes of the file, or of all the files in the folder.
     */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        // This is null for a plain file, and also for an unreadable folder, which then counts only
        // its own length.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
