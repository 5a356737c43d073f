package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics SDK (not served here): it logs each event and error instead
 * of reporting them.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String event) {
        Log.i("MobclickAgent", event);
    }

    public static void reportError(Context context, String error) {
        Log.e("MobclickAgent", error);
    }

    /**
     * Page stats: the screen the user comes to and leaves.
     */
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "page start " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "page end " + context.getClass().getName());
    }
}
