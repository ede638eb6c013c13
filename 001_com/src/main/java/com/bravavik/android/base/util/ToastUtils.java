/*
 * Shows a short toast from any thread by posting it to the main looper with FoxSDK's context, so
 * FoxSDK.init must have run first.
 */
package com.bravavik.android.base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bravavik.android.view.base.FoxSDK;

public class ToastUtils {
    public static void show(final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FoxSDK.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
