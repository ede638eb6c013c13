// Stand-in for the GDT tracker (com.qq.gdt.action), which no registry serves: each call the
// mini-game SDK makes is recorded in memory (GDTAction.RECORDED) and logged, and nothing is sent.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {
    public static final List<String> RECORDED = new CopyOnWriteArrayList<>();

    static void record(String call) {
        RECORDED.add(call);
        Log.i("GDTAction", call);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        record("init " + userActionSetId + " " + appSecretKey + " " + channel);
    }

    public static void logAction(String actionType) {
        record("logAction " + actionType);
    }
}
