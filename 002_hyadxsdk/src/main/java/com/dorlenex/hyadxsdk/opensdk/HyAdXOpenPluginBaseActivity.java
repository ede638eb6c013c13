package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;

/**
 * Base of the SDK's activities. The SDK is linked into the app, not loaded as a plugin, so each
 * activity is its own proxy.
 */
public class HyAdXOpenPluginBaseActivity extends Activity {
    /**
     * Code written against a proxy host calls this; here it returns the activity itself.
     */
    public Activity getProxyActivity() {
        return this;
    }
}
