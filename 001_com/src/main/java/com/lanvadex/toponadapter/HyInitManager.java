/*
 * A lazily created singleton that runs HyAdX SDK initialisation once per process, using the first
 * context and app id it receives.
 */
package com.lanvadex.toponadapter;

import android.content.Context;
import android.util.Log;

import com.dorlenex.hyadxopensdk.HyAdXOpenSdk;

public class HyInitManager {
    private static HyInitManager instance = null;

    private static boolean hasInit = false;


    private HyInitManager() {
    }

    /**
     * The class lock is taken only while the instance is still null.
     */
    public static HyInitManager getInstance() {
        if (instance == null) {
            synchronized (HyInitManager.class) {
                if (instance == null) {
                    instance = new HyInitManager();
                }
            }
        }
        return instance;
    }


    public void initSdk(Context context, String appid) {
        // Once set, the static flag makes every later call a no-op, even with a different app id.
        if (!hasInit) {
            Log.d("zx", "init manager init sdk");
            HyAdXOpenSdk.getInstance().init(context, appid);
            hasInit = true;
        }
    }

}
