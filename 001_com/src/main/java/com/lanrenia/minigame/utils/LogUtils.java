package com.lanrenia.minigame.utils;

/**
 * The SDK's log switch and tag.
 */
public class LogUtils {
    public static boolean debug;
    public static String tag = "MiniGameSDK";

    public static void initLog(String debug, String tag) {
        // parseBoolean is true only for "true" in any case; null or other text turns logging off.
        LogUtils.debug = Boolean.parseBoolean(debug);
        LogUtils.tag = tag;
    }
}
