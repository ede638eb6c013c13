/*
 * Robolectric tests that open DownloadDialogFragment with a NewDownloadBean under "data" and
 * follow it against the shared test server. Each test waits with TestServer.await until the view
 * or the button text reaches a state. It then checks the shown texts, the activities started, the
 * notifications, and what the server recorded: file and icon downloads and /report bodies.
 */
package com.bravavik.android.view.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravavik.android.R;
import com.bravavik.android.base.util.HashUtils;
import com.bravavik.android.view.base.FoxSDK;
import com.bravavik.android.view.video.bean.NewDownloadBean;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogFragmentTest {
    private StandInServer server;
    private Application app;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        // The server is shared across tests, so its recorded hits are cleared to keep the counts
        // per test.
        server.hits.clear();
        app = RuntimeEnvironment.getApplication();
        // FoxSDK.init comes first, since DownloadUtils builds file paths from FoxSDK's context.
        FoxSDK.init(app);
        // The device's part: it starts the manifest's okdownload provider (Robolectric starts none).
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.bravavik.android.com.liulishuo.okdownload");
        // The device's part: free space where the APK goes.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // setup() drives the hosting activity to the resumed state, so the dialog can be shown.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private NewDownloadBean bean(String file, String pkg) {
        NewDownloadBean bean = new NewDownloadBean();
        // Files are served under /files; the failure test passes a name the download fails for.
        bean.setUrl(server.url() + "/files/" + file);
        bean.setTitle("Install to get the reward");
        bean.setApplicationName("Demo App");
        bean.setDesc("A small demo app");
        bean.setAppIconUri(server.url() + "/files/ad.png");
        bean.setPackageName(pkg);
        bean.setSlotId("slot-7");
        bean.setTmId("tm-1");
        // Style 2 means notifications without the start toast.
        bean.setStyleControl(2);
        return bean;
    }

    private DownloadDialogFragment open(NewDownloadBean bean) {
        Bundle args = new Bundle();
        args.putSerializable("data", bean);
        DownloadDialogFragment dialog = DownloadDialogFragment.newInstance(args);
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "download");
        // The fragment commit runs later on the main looper, so the view is awaited before any
        // lookup.
        TestServer.await(() -> dialog.getView() != null);
        return dialog;
    }

    private String text(DownloadDialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private TextView button(DownloadDialogFragment dialog) {
        return dialog.getView().findViewById(R.id.tvAppDownloadBar);
    }

    private File localApk(String file) {
        // Where the dialog is expected to save the APK: files/tm/, then the URL's MD5 hex, then
        // "tm.apk".
        return new File(app.getFilesDir(), "tm/" + HashUtils.hash(server.url() + "/files/" + file) + "tm.apk");
    }

    @Test
    public void downloadsThenInstalls() {
        DownloadDialogFragment dialog = open(bean("app.apk", "com.dorlenex.demoapp"));
        // Waits until the button shows the install label.
        TestServer.await(() -> "立即安装".equals(button(dialog).getText().toString()));
        assertEquals("Install to get the reward", text(dialog, R.id.tvAppTitle));
        assertEquals("Demo App", text(dialog, R.id.tvAppName));
        assertEquals("A small demo app", text(dialog, R.id.tvAppDesc));
        // The bar reads 100% and not more, since FoxBaseDownloadBar caps it.
        assertEquals("100%", text(dialog, R.id.foxDownloadBar));
        assertTrue(localApk("app.apk").exists());
        // An install intent was started for the saved file, with the APK MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().endsWith("tm.apk"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification remains, and it shows the install icon.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(R.drawable.fox_notification_install, shadowOf(nm).getAllNotifications().get(0).getSmallIcon().getResId());
        // The icon is asked for on every state and progress update, and fetched once.
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, server.hits("/files/ad.png").size());
    }

    @Test
    public void localApkIsOfferedForInstall() throws Exception {
        File apk = localApk("app.apk");
        // An empty file at the expected path makes the APK count as already downloaded.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        DownloadDialogFragment dialog = open(bean("app.apk", "com.dorlenex.demoapp"));
        // The install label shows without waiting, and a click starts the installer without any
        // download request.
        assertEquals("立即安装", button(dialog).getText().toString());
        shadowOf(app).clearNextStartedActivities();
        button(dialog).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        assertTrue(server.hits("/files/app.apk").isEmpty());
    }

    @Test
    public void installedAppIsOpened() {
        // Registers an installed package with a launcher activity, so getLaunchIntentForPackage
        // can resolve it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.demo.installed";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.demo.installed", "com.demo.installed.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        DownloadDialogFragment dialog = open(bean("app.apk", "com.demo.installed"));
        assertEquals("打开领取奖励", button(dialog).getText().toString());
        // Opening the dialog for an installed app sends a status 5 report carrying the slot id.
        TestServer.await(() -> server.hits("/report").stream().anyMatch(h -> h.body.contains("\"status\":\"5\"") && h.body.contains("slot-7")));
        shadowOf(app).clearNextStartedActivities();
        button(dialog).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void failedDownloadCanBeRetried() {
        DownloadDialogFragment dialog = open(bean("missing.apk", "com.dorlenex.demoapp"));
        // After the download fails, the button offers a retry; a click must bring new requests for
        // the file.
        TestServer.await(() -> "下载失败请点击重试".equals(button(dialog).getText().toString()));
        int tries = server.hits("/files/missing.apk").size();
        button(dialog).performClick();
        TestServer.await(() -> server.hits("/files/missing.apk").size() > tries);
    }

    @Test
    public void closeDismissesAndReports() {
        DownloadDialogFragment dialog = open(bean("app.apk", "com.dorlenex.demoapp"));
        dialog.getView().findViewById(R.id.reDownloadClose).performClick();
        // Closing dismisses the dialog and sends a report holding the AppId.66.101.3 text; a
        // status 2 report was sent when the download started.
        TestServer.await(() -> server.hits("/report").stream().anyMatch(h -> h.body.contains("AppId.66.101.3")));
        assertFalse(dialog.isAdded());
        assertTrue(server.hits("/report").stream().anyMatch(h -> h.body.contains("\"status\":\"2\"") && h.body.contains("slot-7")));
    }
}
