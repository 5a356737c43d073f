/*
 * Answers whether a network is connected, using the static context that BitmapUtils.init fills in.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    /**
     * Set by BitmapUtils.init, which the screen calls with itself.
     */
    static Context context;

    /**
     * Needs BitmapUtils.init to have run first. With no active network the answer is false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private NetworkUtils() {
    }
}
