package com.welrovan.theme.store;

import android.app.Activity;
import android.os.Environment;

/**
 * The theme store's tab host; here only the store's directory, where its wallpapers are kept.
 */
public class KKStoreTabHostActivity extends Activity {
    public static String storeDir = Environment.getExternalStorageDirectory() + "/ThemeStore";
}
