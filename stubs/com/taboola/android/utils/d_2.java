package com.taboola.android.utils;

import android.util.Log;

/**
 * Stand-in for Taboola's SDK (an ad and news service, not served here): its internal logger, under
 * the name the app calls it by; d logs an error, c a debug line.
 */
public class d_2 {
    public static void d(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
