package analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's analytics service (not part of this code base): it logs each event with
 * its value instead of reporting it, beside the Umeng stand-in.
 */
public final class AnalyticsHelper {
    public static void logEvent(Context context, String event, String value) {
        Log.i("AnalyticsHelper", event + ": " + value);
    }

    private AnalyticsHelper() {
    }
}
