/*
 * Preference keys for the stored game id, app key and channel, plus the channel value "tt".
 */
package com.lanrenia.minigame.constant;

public class Constants {

    public static String MNG_APPKEY = "MNG_APPKEY";
    public static String MNG_GID = "MNG_GID";
    public static String MNG_CHANNL = "MNG_CHANNL";

    public static String MNG_CHANNEL_TT="tt";
}
