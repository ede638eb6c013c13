// Stand-in for the GDT tracker (com.qq.gdt.action), which no registry serves: each call the
// mini-game SDK makes is recorded in memory (GDTAction.RECORDED) and logged, and nothing is sent.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.record("login " + method + " " + isSuccess);
    }

    public static void onPurchase(String category, String name, String currencyType, int currencyAmount,
                                  String orderId, String goodsType, int goodsNum, boolean isSuccess) {
        GDTAction.record("purchase " + category + " " + name + " " + currencyType + " " + currencyAmount + " " + orderId
                + " " + goodsType + " " + goodsNum + " " + isSuccess);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.record("update_level " + level);
    }
}
