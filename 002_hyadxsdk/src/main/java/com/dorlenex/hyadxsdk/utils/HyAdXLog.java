/*
 * Thin wrappers that write a tagged message to the platform log at debug or error level.
 */
package com.dorlenex.hyadxsdk.utils;

import android.util.Log;

public class HyAdXLog {
    public static void Debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Fatal(String tag, String msg) {
        Log.e(tag, msg);
    }
}
