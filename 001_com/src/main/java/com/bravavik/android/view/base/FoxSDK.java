package com.bravavik.android.view.base;

import android.content.Context;

/**
 * The download SDK's entry: the host app calls init with its context before opening the dialog.
 */
public class FoxSDK {
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, so this static field holds no activity.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
