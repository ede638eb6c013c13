package com.dorlenex.hyadxsdk.utils;

import android.util.Log;

/** Logs errors the SDK recovers from. */
public class HyAdXErrorHandler {
    /**
     * Logs at warning level with the stack trace and never rethrows, so callers carry on.
     */
    public static void handler(Throwable e) {
        Log.w("HyAdXSdk", "recovered from", e);
    }
}
