/*
 * Robolectric tests of MiniGameSDK against the test server's /sdk endpoints. They check the query
 * parameters of the requests it sends, its log lines under the tag MiniGameSDK, the values it
 * saves in the "minigame" preferences, and which calls reach the AppLog and GDTAction recorders
 * for a given channel. setUp clears the server hits, both recorders and
 * ChannelUtil.defaultChannel, all of them static, so nothing carries over between tests.
 */
package com.lanrenia.minigame.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.lanrenia.minigame.net.Callback1;
import com.lanrenia.minigame.utils.ChannelUtil;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MiniGameSDKTest {
    /**
     * The key whose signatures the server accepts; "wrong-key" draws a sign error.
     */
    private static final String KEY = "mg-demo-key";
    private StandInServer server;
    private Application app;
    private MiniGameSDK sdk;

    @Before
    public void setUp() {
        server = TestServer.get();
        server.hits.clear();
        AppLog.RECORDED.clear();
        GDTAction.RECORDED.clear();
        ChannelUtil.defaultChannel = "default";
        app = RuntimeEnvironment.getApplication();
        sdk = new MiniGameSDK();
    }

    private StandInServer.Hit hit(String path) {
        // Waits for at least one hit on the path and returns the latest; hits are not consumed, so
        // a second call can return the same one.
        TestServer.await(() -> !server.hits("/sdk" + path).isEmpty());
        List<StandInServer.Hit> hits = server.hits("/sdk" + path);
        return hits.get(hits.size() - 1);
    }

    private boolean logged(String text) {
        // ShadowLog keeps what was logged through android.util.Log; here it is filtered by the
        // SDK's tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiniGameSDK")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /**
     * Initialises with gid 42, waits for the config request and its logged answer, then clears the
     * hits so later checks see only the test's own requests.
     */
    private void init(String appKey, String channel) {
        sdk.initApplication(app, 42, appKey, channel);
        hit("/config");
        TestServer.await(() -> logged("onResponse() called with: data = [{"));
        server.hits.clear();
    }

    @Test
    public void initApplicationSavesSettingsAndSendsActivationAndConfig() {
        sdk.initApplication(app, 7, KEY);
        assertEquals("7", hit("/config").query.get("gid"));
        hit("/active");
        // With no channel given, the config request carries ChannelUtil's default.
        assertEquals("default", hit("/config").query.get("channel"));

        sdk.initApplication(app, 8, KEY, "tt_main");
        // The four-argument call stores the channel, key and gid under the MNG_ keys.
        assertEquals("tt_main", app.getSharedPreferences("minigame", 0).getString("MNG_CHANNL", ""));
        assertEquals(KEY, app.getSharedPreferences("minigame", 0).getString("MNG_APPKEY", ""));
        assertEquals(8, app.getSharedPreferences("minigame", 0).getInt("MNG_GID", 0));
    }

    @Test
    public void emptyAppKeyStoresNothingAndLogsTheError() {
        new MiniGameSDK().initApplication(app, 9, "", "tt");
        // An empty key stores no gid, logs the error, and sends nothing within half a second; the
        // await ends on the first hit or at the deadline.
        assertFalse(app.getSharedPreferences("minigame", 0).contains("MNG_GID"));
        assertTrue(logged("appKey 不能为空"));
        long end = System.currentTimeMillis() + 500; // time for a request to arrive
        TestServer.await(() -> !server.hits.isEmpty() || System.currentTimeMillis() > end);
        assertTrue(server.hits.isEmpty());
    }

    @Test
    public void installSendsSignedReportAndLogsTheServersAnswer() {
        init(KEY, "ch1");
        sdk.install(app);
        StandInServer.Hit install = hit("/installLog");
        // The install report carries these eight keys, among them the signature and the device
        // ids.
        for (String key : new String[]{"gid", "os", "ts", "sign", "channel", "oaid", "imei", "muid"}) {
            assertTrue(key, install.query.containsKey(key));
        }
        assertEquals("ch1", install.query.get("channel"));
        TestServer.await(() -> logged("安装上报成功"));

        // Re-initialising with a key the server rejects makes the SDK log the server's code and
        // message.
        init("wrong-key", "ch1");
        sdk.install(app);
        TestServer.await(() -> logged("安装上报失败--code:0,msg:sign error"));
    }

    @Test
    public void registerVariantsAndConfigGating() {
        init(KEY, "ch1");
        sdk.register(app, "u1", "nick", 1);
        // register sends report_media 1 and registerCps sends 2; the size wait makes sure the
        // second request arrived before the latest hit is read.
        assertEquals("1", hit("/register").query.get("report_media"));
        sdk.registerCps(app, "u1", "nick", 1);
        TestServer.await(() -> server.hits("/sdk/register").size() == 2);
        assertEquals("2", hit("/register").query.get("report_media"));

        server.hits.clear();
        // The size check of 2 below shows that the calls with "other" and "not" sent nothing: only
        // the last registerMedia call and registerBehavior with "pay" reached the server, as 3 and
        // 4.
        sdk.registerMedia(app, "u1", "nick", 1, "other");
        sdk.registerBehavior(app, "u1", "nick", 1, "other");
        sdk.registerBehavior(app, "u1", "nick", 1, "not");
        sdk.registerMedia(app, "u1", "nick", 1, "toutiao");
        assertEquals("3", hit("/register").query.get("report_media"));
        sdk.registerBehavior(app, "u1", "nick", 1, "pay");
        TestServer.await(() -> server.hits("/sdk/register").size() == 2);
        assertEquals("4", hit("/register").query.get("report_media"));
        TestServer.await(() -> logged("注册上报成功"));
    }

    @Test
    public void loginAdClickWithdrawalAndConfigCallback() {
        init(KEY, "ch1");
        sdk.login(app, "u1", "nick");
        StandInServer.Hit login = hit("/login");
        // login sends network_state, adClick sends the point id, and an empty money amount goes
        // out as "0".
        assertTrue(login.toString(), login.query.containsKey("network_state"));
        sdk.adClick(app, "u1", "nick", "point-9");
        assertEquals("point-9", hit("/adshow").query.get("point_id"));
        sdk.withdrawalLog("", "cash");
        assertEquals("0", hit("/withdrawalLog").query.get("money"));
        assertEquals("cash", hit("/withdrawalLog").query.get("money_type"));

        AtomicReference<String> body = new AtomicReference<>();
        // registerConfig hands the raw config body to the callback; that body holds the behaviour
        // setting "pay".
        sdk.registerConfig(app, "u1", new Callback1() {
            @Override
            public void onResponse(String data) {
                body.set(data);
            }

            @Override
            public void onFailure(Throwable tr) {
            }
        });
        TestServer.await(() -> body.get() != null);
        assertTrue(body.get(), body.get().contains("\"media-behavior-report\":\"pay\""));
    }

    @Test
    public void trackersFollowTheChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        init(KEY, "ch1");
        // On channel ch1, neither tracker is started or fed.
        sdk.initTtSDK(app, "pkg");
        sdk.initGdtSDK(app, "aid", "set");
        sdk.login(app, "u1", "n");
        sdk.updateLevel(app, 3);
        assertTrue(AppLog.RECORDED.isEmpty());
        assertTrue(GDTAction.RECORDED.isEmpty());

        // On dy_01, the AppLog recorder gets the init with package and channel first, then the
        // game events; the ad click is its fourth entry, and GDTAction gets nothing.
        init(KEY, "dy_01");
        sdk.initTtSDK(app, "pkg");
        sdk.registerTt(app, "wechat");
        sdk.login(app, "u1", "n");
        sdk.adClick(app, "u1", "n", "p1");
        sdk.purchase(app, "gift", "gem", "rmb", 6, "o1", "t", true, 1);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.createGameRole(app, "hero");
        sdk.updateLevel(app, 4);
        assertEquals("init pkg dy_01 uri=0 play=true", AppLog.RECORDED.get(0));
        assertTrue(AppLog.RECORDED.contains("register wechat true"));
        assertTrue(AppLog.RECORDED.contains("create_gamerole hero"));
        assertTrue(AppLog.RECORDED.contains("update_level 4"));
        assertTrue(AppLog.RECORDED.get(3).startsWith("onEventV3 reward_video_click"));
        assertTrue(GDTAction.RECORDED.isEmpty());

        MiniGameSDK gdt = new MiniGameSDK();
        gdt.initApplication(app, 42, KEY, "gdt_7");
        // On gdt_7, GDT reports stay off until initGdtSDK, so this first login records nothing.
        gdt.login(app, "u1", "n");
        assertFalse(gdt.isValidGdtReport());
        assertTrue(GDTAction.RECORDED.isEmpty());
        gdt.initGdtSDK(app, "aid", "set");
        gdt.login(app, "u1", "n");
        gdt.updateLevel(app, 5);
        assertEquals("init aid set gdt_7", GDTAction.RECORDED.get(0));
        assertTrue(GDTAction.RECORDED.contains("login login true"));
        assertTrue(GDTAction.RECORDED.contains("update_level 5"));
    }

    @Test
    public void onCreateAsksOnlyForMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is already granted, so onCreate asks only for WRITE_EXTERNAL_STORAGE.
        sdk.onCreate(activity);
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
