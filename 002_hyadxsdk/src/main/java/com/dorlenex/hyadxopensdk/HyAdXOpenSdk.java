package com.dorlenex.hyadxopensdk;

import android.content.Context;

import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

/**
 * The host app's entry to the HyAdX SDK.
 */
public class HyAdXOpenSdk {
    /**
     * A single instance created eagerly; init passes straight through to HyAdXSdk.init.
     */
    private static final HyAdXOpenSdk instance = new HyAdXOpenSdk();

    public static HyAdXOpenSdk getInstance() {
        return instance;
    }

    /** Initialises the SDK with the app's media id. */
    public void init(Context context, String appid) {
        HyAdXSdk.init(context, appid);
    }
}
