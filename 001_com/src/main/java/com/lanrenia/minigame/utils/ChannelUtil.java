/*
 * getChannel reads the manifest meta-data on every call and falls back to defaultChannel, which is
 * public and can be changed.
 */
package com.lanrenia.minigame.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The channel packaged with the app (application meta-data "CHANNEL"), else defaultChannel.
 */
public class ChannelUtil {
    /**
     * Static, so the tests reset it in setUp.
     */
    public static String defaultChannel = "default";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // A value of any type counts through toString, e.g. a number 5 gives "5"; an empty
            // value falls back.
            if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return defaultChannel;
    }
}
