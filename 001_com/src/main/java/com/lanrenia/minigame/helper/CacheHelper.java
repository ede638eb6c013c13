package com.lanrenia.minigame.helper;

import android.content.Context;

/**
 * Holds the application context the SDK was initialised with.
 */
public class CacheHelper {
    private static final CacheHelper instance = new CacheHelper();
    /**
     * Null until setApplicationContext runs; the context is stored as given.
     */
    private Context applicationContext;

    private CacheHelper() {
    }

    public static CacheHelper getInstance() {
        return instance;
    }

    public void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
