/*
 * Keeps process-wide mutable state in static fields: ad responses and listeners keyed by string,
 * flags for one-time uploads, install-report URLs keyed by package name, guessed download file
 * names keyed by download index, and device and app identifiers.
 */
package com.dorlenex.hyadxsdk.global;

import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Global {

    public static HashMap<String, HyAdXRespBody> RespBody = new HashMap<>(100);

    public static HashMap<String, HyAdXListener> AdListener = new HashMap<>(100);

    // 是否已上传手机应用列表
    public static AtomicBoolean sendAppList = new AtomicBoolean(false);

    // 是否已上传设备信息
    public static AtomicBoolean sendDeviceInfo = new AtomicBoolean(false);

    // 下载完成的包名，对应安装完成时需上报的URL列表
    public static HashMap<String, ArrayList<String>> DownloadPkgToInstallComplete = new HashMap<>(100);
    // 上次上报运行中包名的时间
    public static long lastReportRunningPackageNames;

    // 下载ID对应的猜测文件名
    public static HashMap<Integer,String> downloadGuessUrlCache = new HashMap<>();

    // 判断下载索引对应的是否是我们自己的APK
    public static boolean isOwnFile(int downloadIndex,String payLoad){
        // The text after the last slash of payLoad, slash included, must contain the cached name
        // cut before ".apk". For example, cached "game.apk" and payLoad "/dl/game_1.apk" match on
        // "game". A missing cache entry gives false. payLoad must contain a slash and the cached
        // name must contain ".apk".
        String url = downloadGuessUrlCache.get(downloadIndex);
        return !(url == null ) && payLoad.substring(payLoad.lastIndexOf("/")).contains(url.substring(0, url.indexOf(".apk")));
    }

    // OAID/ANDROIDID
    public static String imei = "";
    public static String oaid = "";
    public static AtomicInteger requestOaidOk = new AtomicInteger(0);
    public static String androidid = "";

    // 应用所在包名
    public static String appPackage = "";

    // 最大CPU频率
    public static String maxCpuFreq = "";

    // 最小CPU频率
    public static String minCpuFreq = "";

    // CPU核数
    public static int numCores = 0;

    // 用户追踪id
    public static String hyUid = "";

}
