package com.bravavik.android.base.util;

import android.app.Application;

import com.bravavik.android.view.base.FoxSDK;

public class FoxBaseUtils {
    /** The host app's Application, as FoxSDK was initialised with. */
    public static Application getApp() {
        // FoxSDK keeps the application context; this is null before FoxSDK.init.
        return (Application) FoxSDK.getContext();
    }
}
