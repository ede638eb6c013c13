/*
 * Declares the reporting contract that MiniGameSDK fills in: setup for the CPS server and both
 * tracking libraries, activity lifecycle hooks, and reports for install, registration, login, ad
 * clicks, purchases, roles, levels, withdrawals and the register config. In MiniGameSDK,
 * initApplication must run first, because the later reports read the gid, app key and channel it
 * saves, and initGdtSDK must run before any GDT event counts.
 */
package com.lanrenia.minigame.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanrenia.minigame.net.Callback1;

public abstract class MiniGameSDKImpl {

    // 初始化Application
    public abstract void initApplication(Application application, int gid, String appKey);

    // 初始化GDT sdk
    public abstract void initGdtSDK(Application application, String aid, String userActionSetId);

    public abstract void initTtSDK(Application application, String packageCode);

    public abstract void install(Context context);

    // 创建activity
    public abstract void onCreate(Activity context);

    /**
     * In MiniGameSDK this is true only after initGdtSDK has run on a channel that starts with
     * "gdt".
     */
    public abstract boolean isValidGdtReport();

    public abstract void register(Context context, String openId, String nickName, int gendor);

    public abstract void registerCps(Context context, String openId, String nickName, int gender);

    /**
     * reportWay is compared with the config's media-reg-report value, and a mismatch sends
     * nothing.
     */
    public abstract void registerMedia(Context context, String openId, String nickName, int gender, String reportWay);

    /**
     * behavior must equal the config's media-behavior-report value and must not be "not".
     */
    public abstract void registerBehavior(Context context, String openId, String nickName, int gender, String behavior);

    public abstract void registerTt(Context context,String method);

    public abstract void login(Context context, String openId, String nickName);

    public abstract void adClick(Context context, String openId, String nickName, String adCode);

    public abstract void purchase(Context context, String category, String name, String currencyType,
                                  Integer currencyAmount, String orderId, String goodsType,
                                  Boolean isSuccess, Integer goodsNum);

    public abstract void onResume(Activity context);

    public abstract void onPause(Activity context);

    public abstract void createGameRole(Context context, String roleName);

    public abstract void updateLevel(Context context, int level);

    public abstract void withdrawalLog(String money, String money_type);

    public  abstract void registerConfig(Context context, String openId, Callback1 callback);


}
