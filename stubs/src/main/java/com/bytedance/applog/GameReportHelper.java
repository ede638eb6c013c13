// Stand-in for the Toutiao tracker (com.bytedance.applog), which no registry serves: each call the
// mini-game SDK makes is recorded in memory (AppLog.RECORDED) and logged, and nothing is sent.
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("login " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String category, String name, String currencyType, int currencyAmount,
                                       String orderId, String goodsType, boolean isSuccess, int goodsNum) {
        AppLog.record("purchase " + category + " " + name + " " + currencyType + " " + currencyAmount + " " + orderId
                + " " + goodsType + " " + isSuccess + " " + goodsNum);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("update_level " + level);
    }
}
