/*
 * Reports game events to a CPS server over HTTP and, when the channel allows it, to the
 * AppLog/GameReportHelper and GDTAction/ActionUtils tracking libraries. initApplication saves gid,
 * app key and channel to SPUtil under the Constants keys, fires the activation report and fetches
 * the register config. The install, register, login, ad-click and config requests read those three
 * values back, build a parameter map, sign it with the app key through Util.getSign and send it
 * with AsyncHttpHelper.get, so they depend on initApplication having run. The config answer fills
 * reportWay and behavior, which registerMedia and registerBehavior compare their arguments
 * against. GDT events need both a channel starting with "gdt" and an earlier initGdtSDK call.
 */
package com.lanrenia.minigame.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.lanrenia.minigame.constant.Constants;
import com.lanrenia.minigame.constant.RemoteApis;
import com.lanrenia.minigame.helper.CacheHelper;
import com.lanrenia.minigame.net.AsyncHttpHelper;
import com.lanrenia.minigame.net.Callback;
import com.lanrenia.minigame.net.Callback1;
import com.lanrenia.minigame.net.SPUtil;
import com.lanrenia.minigame.net.Util;
import com.lanrenia.minigame.oaid.AndroidOAIDAPI;
import com.lanrenia.minigame.utils.ChannelUtil;
import com.lanrenia.minigame.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniGameSDK extends MiniGameSDKImpl {
    private static final String TAG = "MiniGameSDK";
    /**
     * Set only by initGdtSDK after GDTAction.init has run; isValidGdtReport needs it, so no GDT
     * event is logged before that initialization.
     */
    private boolean isInitGdt = false;
    /**
     * Starts as "default", so isOpenGdtReport stays false until initApplication stores the
     * resolved channel here; the GDT checks read this field, while the other checks read the saved
     * preference.
     */
    private String channel = "default";
    /**
     * Request code handed to requestPermissions; the activity's onRequestPermissionsResult gets it
     * back with the result for these permissions.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x000f;
    /**
     * Filled from "media-reg-report" in the config answer and empty until that answer arrives;
     * registerMedia reports only when its argument equals this value.
     */
    private String reportWay = "";
    /**
     * Filled from "media-behavior-report" in the config answer; while it is empty or "not",
     * isValidBehavior rejects every argument, so registerBehavior sends nothing.
     */
    private String behavior = "";


    @Override
    public void initApplication(Application application, int gid, String appKey) {
        // The context and SPUtil.mPrefsName are set before any save below, and they are set even
        // when appKey is empty and the rest is skipped.
        CacheHelper.getInstance().setApplicationContext(application.getApplicationContext());
        SPUtil.mPrefsName = "minigame";
        // A null or empty appKey skips all saves and reports; unless an earlier run saved values,
        // later reports then send gid 0 and empty appKey and channel.
        if (!TextUtils.isEmpty(appKey)) {
            // The resolved channel goes into the field, which the GDT checks use, and into
            // preferences, which the other channel checks use.
            channel = ChannelUtil.getChannel(application.getApplicationContext());
            LogUtils.initLog("false", "7477SDK");
            // 注意：这里先 AndroidOAIDAPI 初始化
            AndroidOAIDAPI.getInstance().initApplication(application);
            // These saves must come before initRegisterConfig, because registerConfig reads gid,
            // appKey and channel back from preferences to build and sign its request.
            SPUtil.save(application, Constants.MNG_GID, gid);
            SPUtil.save(application, Constants.MNG_APPKEY, appKey);
            SPUtil.save(application, Constants.MNG_CHANNL, channel);
            // 有url的接口放到后面去 请求
            // 激活上报
            active();
            initRegisterConfig(application);
        } else {
            Log.e(TAG, "初始化失败-- appKey 不能为空");
        }
    }

    /**
     * Works like the three-argument form, except that a non-empty channel argument is set as
     * ChannelUtil.defaultChannel before getChannel runs; a null or empty argument leaves
     * defaultChannel unchanged.
     */
    public void initApplication(Application application, int gid, String appKey, String channel) {
        CacheHelper.getInstance().setApplicationContext(application.getApplicationContext());
        SPUtil.mPrefsName = "minigame";
        if (!TextUtils.isEmpty(appKey)) {
            if (!TextUtils.isEmpty(channel)) {
                ChannelUtil.defaultChannel = channel;
            }
            // this.channel is needed here because the parameter named channel hides the field.
            this.channel = ChannelUtil.getChannel(application.getApplicationContext());
            LogUtils.initLog("false", "7477SDK");
            // 注意：这里先 AndroidOAIDAPI 初始化
            AndroidOAIDAPI.getInstance().initApplication(application);
            SPUtil.save(application, Constants.MNG_GID, gid);
            SPUtil.save(application, Constants.MNG_APPKEY, appKey);
            SPUtil.save(application, Constants.MNG_CHANNL, this.channel);
            // 有url的接口放到后面去 请求
            // 激活上报
            active();
            initRegisterConfig(application);
        } else {
            Log.e(TAG, "初始化失败-- appKey 不能为空");
        }
    }

    private void initRegisterConfig(Application application) {
        // Sends an empty openid; the callback only logs, because registerConfig has already stored
        // reportWay and behavior before it calls this callback.
        registerConfig(application.getApplicationContext(), "", new Callback1() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, "onResponse() called with: data = [" + data + "]");
            }

            @Override
            public void onFailure(Throwable tr) {
                Log.d(TAG, "onFailure() called with: tr = [" + tr.getMessage() + "]");
            }
        });
    }


    @Override
    public void initGdtSDK(Application application, String aid, String userActionSetId) {
        // Checks the field, so a call made before initApplication, while channel is still
        // "default", skips GDT setup and leaves isInitGdt false.
        if (isOpenGdtReport()) {
            GDTAction.init(application.getApplicationContext(), aid, userActionSetId, channel);
            isInitGdt = true;
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Runtime permission requests exist only from API 23 on, the level that
        // checkAndRequestPermission targets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission(activity);
        }
    }

    @Override
    public void initTtSDK(Application application, String packageCode) {
        // Reads the channel from preferences, not from the field, so initApplication must have
        // saved it first; an empty value fails isOpenTtReport.
        String channel = SPUtil.get(application.getApplicationContext(), Constants.MNG_CHANNL, "");
        if (isOpenTtReport(channel)) {
            // 初始化头条
            InitConfig config = new InitConfig(packageCode, channel);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.init(application.getApplicationContext(), config);
        }
    }

    @Override
    public void install(Context context) {

        // 数据埋点
        int gid = SPUtil.get(context, Constants.MNG_GID, 0);
        String appKey = SPUtil.get(context, Constants.MNG_APPKEY, "");
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        // Uses the values saved by initApplication; before that, the defaults 0 and "" are sent.
        cpsInstallReport(context, gid, appKey, channel);
    }


    private void cpsInstallReport(Context context, int gid, String appKey, String channel) {
        final Map<String, Object> param = new HashMap<>();
        param.put("gid", gid);
        param.put("os", "android");
        // Unix time in whole seconds, as a string: 1700000000123 ms becomes "1700000000".
        param.put("ts", System.currentTimeMillis() / 1000 + "");
        // When getSign is called the map holds only gid, os and ts; channel, oaid, imei and muid
        // are put after the call.
        param.put("sign", Util.getSign(param, appKey));
        param.put("channel", channel);
        // Reads the OAID through the AndroidOAIDAPI instance that initApplication set up.
        param.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context.getApplicationContext()));
        param.put("imei", Util.getMachineImei(context.getApplicationContext()));
        param.put("muid", "");
        Log.i(TAG, "install:oaid--> " + param.get("oaid"));
        Log.i(TAG, "install:param--> " + param.toString());
        Log.i(TAG, "install:imei--> " + param.get("imei"));
        AsyncHttpHelper.get(RemoteApis.INSTALL, param, new Callback() {
            @Override
            public void onResponse(String key, Object data) {
                try {
                    // Text that is not valid JSON goes to the catch below and is logged as a
                    // failed report.
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // optInt gives 0 when "code" is missing or not a number, so such an answer
                    // counts as a failure; only 1 counts as success.
                    int code = jsonObject.optInt("code");
                    if (1 != code) {
                        String msg = jsonObject.optString("msg");
                        Log.e(TAG, "安装上报失败" + "--code:" + code + ",msg:" + msg);
                    } else {
                        Log.d(TAG, "安装上报成功" + "--data:" + data.toString());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "安装上报失败" + "--e:", e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String key, Throwable tr) {
                // Called when the request itself fails and no response body is available.
                Log.e(TAG, "安装上报失败" + "--tr:", tr);
            }
        });
    }

    @Override
    public void register(final Context context, String openId, String nickName, int gendor) {
        // Plain registration sends report_media "1"; registerCps sends "2", registerMedia "3" and
        // registerBehavior "4", all through the same private register.
        register(context, openId, nickName, gendor, "1");
    }

    @Override
    public void registerCps(Context context, String openId, String nickName, int gendor) {
        register(context, openId, nickName, gendor, "2");
    }

    @Override
    public void registerMedia(Context context, String openId, String nickName, int gendor, String report_media) {
        Log.d(TAG, "registerMedia() called with: context = [" + context + "], openId = [" + openId + "], nickName = [" + nickName + "], gender = [" + gendor + "], reportWay = [" + report_media + "]");
        // Until the config answer arrives reportWay is "", so only an empty argument matches then
        // and a null argument never does; with a config value of "tt", an argument of "tt" sends
        // report_media "3".
        if (report_media != null && report_media.equals(reportWay)) {
            register(context, openId, nickName, gendor, "3");
        }

    }

    @Override
    public void registerBehavior(Context context, String openId, String nickName, int gendor, String behavior) {
        Log.d(TAG, "registerBehavior() called with: context = [" + context + "], openId = [" + openId + "], nickName = [" + nickName + "], gender = [" + gendor + "], behavior = [" + behavior + "]");
        // Reports only when the argument is non-empty, is not "not", and equals the behavior
        // received from the config answer.
        if (isValidBehavior(behavior)) {
            register(context, openId, nickName, gendor, "4");
        }
    }

    private void register(final Context context, String openId, String nickName, int gendor, String report_media) {
        // Gid, appKey and channel come from preferences, so initApplication must have saved them
        // first.
        Log.d(TAG, "register() called with: context = [" + context + "], openId = [" + openId + "], nickName = [" + nickName + "], gender = [" + gendor + "], reportMedia = [" + report_media + "]");
        int gid = SPUtil.get(context, Constants.MNG_GID, 0);
        String appKey = SPUtil.get(context, Constants.MNG_APPKEY, "");
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        final Map<String, Object> param = new HashMap<>();
        param.put("openid", openId);
        param.put("gid", gid);
        param.put("os", "android");
        param.put("ts", System.currentTimeMillis() / 1000 + "");
        Log.d(TAG, "register: " + param.toString());
        // getSign sees only openid, gid, os and ts; nickname, channel, gendor, oaid, imei, muid
        // and report_media are added after the call.
        param.put("sign", Util.getSign(param, appKey));
        param.put("nickname", nickName);
        param.put("channel", channel);
        param.put("gendor", gendor);
        param.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
        param.put("imei", Util.getMachineImei(context));
        param.put("muid", "");
        // The code "1" to "4" chosen by the public method that called this one.
        param.put("report_media", report_media);
        Log.i(TAG, "register:oaid--> " + param.get("oaid"));
        Log.i(TAG, "register:param--> " + param.toString());
        Log.i(TAG, "register:imei--> " + param.get("imei"));
        AsyncHttpHelper.get(RemoteApis.REGISTER, param, new Callback() {
            @Override
            public void onResponse(String key, Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int code = jsonObject.optInt("code");
                    if (1 != code) {
                        String msg = jsonObject.optString("msg");
                        Log.e(TAG, "注册上报失败" + "--code:" + code + ",msg:" + msg);
                    } else {
                        Log.d(TAG, "注册上报成功" + "--data:" + data.toString());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "注册上报失败" + "--e:", e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String key, Throwable tr) {
                Log.e(TAG, "注册上报失败" + "--tr:", tr);
            }
        });

        // The GDT REGISTER action is logged right after the request is sent, whatever the server
        // answers.
        if (isValidGdtReport()) {
            GDTAction.logAction("REGISTER");
        }

    }

    private boolean isValidBehavior(String behavior) {
        // Example: with behavior "pay" from the config, "pay" passes, while "", "not" and "login"
        // fail; before the config arrives, behavior is "" and nothing passes.
        return !TextUtils.isEmpty(behavior) && !behavior.equals("not") && behavior.equals(this.behavior);
    }


    @Override
    public void registerTt(Context context, String method) {
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        // Sends the caller's method name with the success flag always true.
        if (isOpenTtReport(channel)) {
            // eventRegister（必填）描述
            // isSuccess（必填）是否成功
            GameReportHelper.onEventRegister(method, true);
        }
    }

    @Override
    public void login(Context context, String openId, String nickName) {
        int gid = SPUtil.get(context, Constants.MNG_GID, 0);
        String appKey = SPUtil.get(context, Constants.MNG_APPKEY, "");
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");

        final Map<String, Object> param = new HashMap<>();
        param.put("openid", openId);
        param.put("gid", gid);
        param.put("os", "android");
        param.put("ts", System.currentTimeMillis() / 1000 + "");
        // As in register, the sign covers only openid, gid, os and ts; the fields put below are
        // not in the map when getSign runs.
        param.put("sign", Util.getSign(param, appKey));
        param.put("nickname", nickName);
        param.put("channel", channel);
        param.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
        param.put("imei", Util.getMachineImei(context));
        param.put("muid", "");
        // Login is the only report here that adds network_state, taken from Util.getNetType.
        param.put("network_state", Util.getNetType(context));

        AsyncHttpHelper.get(RemoteApis.LOGIN, param, new Callback() {
            @Override
            public void onResponse(String key, Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int code = jsonObject.optInt("code");
                    if (1 != code) {
                        String msg = jsonObject.optString("msg");
                        Log.e(TAG, "登录上报失败" + "--code:" + code + ",msg:" + msg);
                    } else {
                        Log.d(TAG, "登录上报成功" + "--data:" + data.toString());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "登录上报失败" + "--e:", e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String key, Throwable tr) {
                Log.e(TAG, "登录上报失败" + "--tr:", tr);
            }
        });

        //头条
        if (isOpenTtReport(channel)) {
            // The tracking-library login events are sent right after the request, not after its
            // answer.
            GameReportHelper.onEventLogin("登录", true);
        }
        if (isValidGdtReport()) {
            ActionUtils.onLogin("login", true);
        }
    }

    @Override
    public void adClick(Context context, String openId, String nickName, String adCode) {
        int gid = SPUtil.get(context, Constants.MNG_GID, 0);
        String appKey = SPUtil.get(context, Constants.MNG_APPKEY, "");
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        final Map<String, Object> param = new HashMap<>();
        param.put("openid", openId);
        param.put("gid", gid);
        param.put("os", "android");
        param.put("ts", System.currentTimeMillis() / 1000 + "");
        // The sign covers openid, gid, os and ts; point_id below carries adCode.
        param.put("sign", Util.getSign(param, appKey));
        param.put("nickname", nickName);
        param.put("point_id", adCode);
        param.put("channel", channel);
        param.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
        param.put("imei", Util.getMachineImei(context));
        param.put("muid", "");


        AsyncHttpHelper.get(RemoteApis.AD_CLICK, param, new Callback() {
            @Override
            public void onResponse(String key, Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    int code = jsonObject.optInt("code");
                    if (1 != code) {
                        String msg = jsonObject.optString("msg");
                        Log.e(TAG, "广告点击上报失败" + "--code:" + code + ",msg:" + msg);
                    } else {
                        Log.d(TAG, "广告点击上报成功" + "--data:" + data.toString());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "广告点击上报失败" + "--e:", e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String key, Throwable tr) {
                Log.e(TAG, "广告点击上报失败" + "--tr:", tr);
            }
        });

        // 数据埋点
        if (isOpenTtReport(channel)) {
            // If a put throws, the stack trace is printed and the event is still sent with the
            // keys put so far.
            JSONObject cspName = new JSONObject();
            try {
                cspName.put("ad_code", adCode);
                cspName.put("open_id", openId);
                cspName.put("nickname", nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppLog.onEventV3("reward_video_click", cspName);

        }

    }

    @Override
    public void purchase(Context context, String category, String name, String currencyType, Integer currencyAmount,
                         String orderId, String goodsType, Boolean isSuccess, Integer goodsNum) {

        // Purchases go only to the tracking libraries; no CPS request is made.
        final String cks = SPUtil.get(context, Constants.MNG_CHANNL, "");

        if (isOpenTtReport(cks)) {
            GameReportHelper.onEventPurchase(category, name, currencyType, currencyAmount, orderId, goodsType, isSuccess, goodsNum);
        }
        if (isValidGdtReport()) {
            // ActionUtils.onPurchase takes goodsNum before isSuccess, the reverse of the
            // GameReportHelper call above.
            ActionUtils.onPurchase(category, name, currencyType, currencyAmount, orderId, goodsType, goodsNum, isSuccess);
        }
    }

    @Override
    public void onResume(Activity activity) {
        //头条
        String channel = SPUtil.get(activity.getApplicationContext(), Constants.MNG_CHANNL, "");
        if (isOpenTtReport(channel)) {
            // Paired with AppLog.onPause in onPause; both depend on the same channel test.
            AppLog.onResume(activity);
        }
        if (isValidGdtReport()) {

            // START_APP is logged on every resume, not just the first one.
            GDTAction.logAction("START_APP");
        }

    }

    @Override
    public void onPause(Activity activity) {
        //头条
        String channel = SPUtil.get(activity.getApplicationContext(), Constants.MNG_CHANNL, "");
        if (isOpenTtReport(channel)) {
            AppLog.onPause(activity);
        }

    }

    @Override
    public void createGameRole(Context context, String roleName) {
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        if (isOpenTtReport(channel)) {
            AppLog.onPause(context);
            GameReportHelper.onEventCreateGameRole(roleName);
        }

    }

    @Override
    public void updateLevel(Context context, int level) {
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");

        if (isOpenTtReport(channel)) {
            AppLog.onPause(context);
            // The level is reported to each library that is enabled for this channel and, for GDT,
            // initialized.
            GameReportHelper.onEventUpdateLevel(level);
        }
        if (isValidGdtReport()) {
            ActionUtils.onUpdateLevel(level);
        }

    }


    // 渠道号以tt、csj或dy开头时才允许上报
    private boolean isOpenTtReport(String channel) {
        // Case-sensitive prefix test: "tt_01", "csj2" and "dy" pass, while "gdt01", "TT01",
        // "default" and "" fail; callers pass preference values that default to "".
        return channel.startsWith("tt") || channel.startsWith("csj") || channel.startsWith("dy");
    }

    // 渠道号以gdt开头时开通广点通上报
    private boolean isOpenGdtReport() {
        // Uses the field set by initApplication, not the saved preference.
        return channel.startsWith("gdt");
    }

    // 开通广点通广告上报
    @Override
    public boolean isValidGdtReport() {
        // A "gdt" channel alone is not enough; initGdtSDK must also have set isInitGdt.
        return isOpenGdtReport() && isInitGdt;
    }

    @TargetApi(23)
    private void checkAndRequestPermission(
            Activity activity) {
        List<String> lackedPermissions = new ArrayList<String>();
        // Each permission that is not granted is added to the list; if both are granted, nothing
        // is requested.
        if (!(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (lackedPermissions.size() != 0) {
            String[] requestPermissions = new String[lackedPermissions.size()];
            lackedPermissions.toArray(requestPermissions);
            // The system shows the request and later delivers the result to the activity with
            // PERMISSION_REQUEST_CODE; this method does not wait for it.
            activity.requestPermissions(requestPermissions, PERMISSION_REQUEST_CODE);
        }
    }



    // 提现上报
    @Override
    public void withdrawalLog(String money, String money_type) {
        Map<String, Object> param = new HashMap<>();
        // Null or empty values become "0": null gives "0", "" gives "0", and "1.5" stays "1.5".
        String moneyValue = TextUtils.isEmpty(money) ? "0" : money;
        String moneyTypeValue = TextUtils.isEmpty(money_type) ? "0" : money_type;
        param.put("money", moneyValue);
        param.put("money_type", moneyTypeValue);

        // Only money and money_type are sent, with no gid, sign or channel; the callback only
        // logs.
        AsyncHttpHelper.get(RemoteApis.WITHDRAWAL_LOG, param, new Callback1() {
            @Override
            public void onResponse(String data) {
                Log.i(TAG, "提现上报成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.e(TAG, "提现上报失败: " + t.getMessage());
            }
        });
    }

    // 激活上报
    public void active() {
        // Sent with no parameters; onResponse logs success without reading the body.
        AsyncHttpHelper.get(RemoteApis.ACTIVE, new Callback1() {
            @Override
            public void onResponse(String data) {
                Log.i(TAG, "激活上报成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.i(TAG, "激活上报失败：" + t.getMessage());
            }
        });
    }


    @Override
   public void registerConfig(Context context, String openId, Callback1 callback){
        Log.d(TAG, "registerConfig() called with: context = [" + context + "], openId = [" + openId + "], callback = [" + callback + "]");
        int gid = SPUtil.get(context, Constants.MNG_GID, 0);
        String appKey = SPUtil.get(context, Constants.MNG_APPKEY, "");
        String channel = SPUtil.get(context, Constants.MNG_CHANNL, "");
        final Map<String, Object> param = new HashMap<>();
        // initRegisterConfig passes "" here.
        param.put("openid", openId);
        param.put("gid", gid);
        param.put("os", "android");
        param.put("ts", System.currentTimeMillis() / 1000 + "");
        // The sign covers openid, gid, os and ts, as in register and login.
        param.put("sign", Util.getSign(param, appKey));
        param.put("channel", channel);
        param.put("oaid", AndroidOAIDAPI.getInstance().getOAID(context));
        param.put("imei", Util.getMachineImei(context));
        param.put("muid", "");
        AsyncHttpHelper.get(RemoteApis.REGISTER_CONFIG, param, new Callback1() {
            @Override
            public void onResponse(String data) {
                Log.d(TAG, "onResponse() called with: data = [" + data + "]");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Each successful answer overwrites both fields; optString gives "" for a
                    // missing key, so a missing key clears the earlier value.
                    reportWay = jsonObject.optString("media-reg-report");
                    reportWay = TextUtils.isEmpty(reportWay)?"":reportWay;
                    behavior = jsonObject.optString("media-behavior-report");
                    behavior = TextUtils.isEmpty(behavior)?"":behavior;
                } catch (Exception e) {
                    // An answer that cannot be read goes to onFailure, not onResponse.
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                // The caller's callback gets the raw data.
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(Throwable tr) {
                Log.e(TAG, "onFailure() called with: tr = [" + tr + "]");
                // callback may be null, as it is for callers that only want the fields updated.
                if (callback != null) {
                    callback.onFailure(tr);
                }
            }

        });



    }

}
