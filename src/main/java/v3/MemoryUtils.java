/*
 * Reads the device's total RAM from the kernel's meminfo file and its available memory from
 * ActivityManager, both in bytes.
 */
package v3;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryUtils {
    /**
     * The device's RAM in bytes, from the MemTotal line of /proc/meminfo; 0 when it can't be read.
     */
    public static long getTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal:  3906448 kB" becomes 3906448.
                    // Multiplying by 1024 turns kB into bytes: 4000202752.
                    return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // This is the system's current figure, so it can differ from one call to the next.
        return info.availMem;
    }

    private MemoryUtils() {
    }
}
