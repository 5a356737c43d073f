package libloader;

import android.content.Context;

/**
 * Loads MMKV's native library from the app's own native library folder, for when the system's
 * library path does not hold it.
 */
public final class MmkvLibLoader {
    public static void load(Context context) {
        // System.load takes an absolute path, unlike System.loadLibrary, which searches by name.
        System.load(context.getApplicationInfo().nativeLibraryDir + "/libmmkv.so");
    }

    private MmkvLibLoader() {
    }
}
