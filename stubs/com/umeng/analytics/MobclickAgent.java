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

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "pause " + context.getClass().getName());
    }
}
