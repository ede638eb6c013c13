/*
 * Returns the display width and height in pixels, from the display metrics of the context's
 * resources.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;

public class HyAdXAppUtils {
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
