/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls. Logs errors.
 */
package com.easefun.polyvsdk.sub.auxilliary;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "polyv";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
