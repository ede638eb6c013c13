// Stand-in for the Toutiao tracker (com.bytedance.applog), which no registry serves: each call the
// mini-game SDK makes is recorded in memory (AppLog.RECORDED) and logged, and nothing is sent.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static final List<String> RECORDED = new CopyOnWriteArrayList<>();

    static void record(String call) {
        RECORDED.add(call);
        Log.i("AppLog", call);
    }

    public static void init(Context context, InitConfig config) {
        record("init " + config.appId + " " + config.channel + " uri=" + config.uriConfig + " play=" + config.enablePlay);
    }

    public static void onEventV3(String event, JSONObject params) {
        record("onEventV3 " + event + " " + params);
    }

    public static void onResume(Context context) {
        record("onResume");
    }

    public static void onPause(Context context) {
        record("onPause");
    }
}
