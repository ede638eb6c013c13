/*
 * Static int and String get/save pairs over one private preferences file. mPrefsName is read on
 * every call, so changing it points later calls at another file. Saves use apply: the new value
 * can be read at once, while the disk write happens in the background.
 */
package com.lanrenia.minigame.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the SDK's values in the preferences file named by mPrefsName.
 */
public class SPUtil {
    public static String mPrefsName = "minigame";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int get(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
