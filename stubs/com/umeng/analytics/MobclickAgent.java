package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (not served here): it logs each event instead of reporting
 * it.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String event) {
        Log.i("MobclickAgent", event);
    }
}
