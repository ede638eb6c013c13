/*
 * Converts dp to pixels, rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;

public class HyAdXTool {
    public static int DpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
