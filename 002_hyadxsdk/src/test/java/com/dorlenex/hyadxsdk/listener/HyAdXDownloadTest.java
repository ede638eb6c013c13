/*
 * Robolectric tests for app downloads started by an ad click, and for downloads offered by the
 * SDK's web view. A download slot's click downloads the APK once, reports the download and install
 * steps to the server, updates a progress button and asks the system to install through a content
 * URI; a later package-added broadcast completes the install report once. A failed download falls
 * back to the landing page. Web view downloads use the browser without write permission and
 * DownloadManager with it.
 */
package com.dorlenex.hyadxsdk.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.ad.HyAdXBannerAd;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.ui.HyAdXWebView;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import standin.Calls;
import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HyAdXDownloadTest {
    private StandInServer server;
    private Application app;
    private Activity activity;
    private final Calls calls = new Calls();

    /** A video layout's button: keeps every text it is given. */
    static class Button extends HyAdXProcessBar {
        /**
         * Records each text given to the button, so the sequence of progress labels can be
         * asserted.
         */
        final List<String> texts = new ArrayList<>();

        Button(Context context) {
            super(context);
        }

        @Override
        public void setText(CharSequence text, BufferType type) {
            super.setText(text, type);
            // The field is still null while the superclass constructor runs, because field
            // initialisers run after super(); texts set then are not recorded.
            if (texts != null) texts.add(text.toString());
        }
    }

    @Before
    public void setUp() {
        server = TestServer.get();
        server.hits.clear();
        app = RuntimeEnvironment.getApplication();
        HyAdXSdk.init(app, "media-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads the slot as a banner and returns its view's click handler, as the ad set it up. */
    private HyAdXGoDetailListener clickHandler(String slot) {
        HyAdXBannerAd ad = new HyAdXBannerAd(activity, slot, 640, 100, calls);
        ad.load();
        TestServer.await(() -> calls.view != null);
        // The banner's click listener is the SDK's detail listener; the test calls it directly so
        // it can attach a progress button first.
        return (HyAdXGoDetailListener) shadowOf(calls.view).getOnClickListener();
    }

    @Test
    public void firstClickDownloadsInstallsOnceAndInstallCompletes() throws Exception {
        HyAdXGoDetailListener click = clickHandler("download-1");
        Button button = new Button(activity);
        // The button given here receives the download progress texts.
        click.setHyAdXProcessBar(button);
        click.onClick(calls.view);
        // Waits for install start, the last step of a successful first click.
        TestServer.await(() -> !server.hits("/track/inststart").isEmpty());
        // The click, download start and download end are each reported once.
        assertEquals(1, server.hits("/track/click").size());
        assertTrue(calls.has("click"));
        assertEquals(1, server.hits("/track/dlstart").size());
        assertEquals(1, server.hits("/track/dlend").size());
        // Texts run from start through a 100% progress text to a done text as the last one.
        assertEquals("开始下载", button.texts.get(0));
        assertEquals("正在下载...  100%", button.texts.get(button.texts.size() - 2));
        assertEquals("下载完成", button.texts.get(button.texts.size() - 1));

        // The install intent is started from the application, not the host activity.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is exposed as tmp.apk under hy_sdk_download through a content URI.
        assertEquals("content://com.bravavik.android.HyAdXOpenFileProvider/hy_sdk_download/tmp.apk", install.getDataString());
        File apk = new File(app.getFilesDir(), "hy_sdk_download/tmp.apk");
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            // Reading through the content resolver returns as many bytes as the file in app
            // storage holds.
            assertEquals(apk.length(), in.readAllBytes().length);
        }

        // A second click is reported as a click again.
        click.onClick(calls.view);
        TestServer.await(() -> server.hits("/track/click").size() == 2);
        Thread.sleep(300);
        // The APK was fetched only once, so the second click did not download it again.
        assertEquals(1, server.hits("/files/app.apk").size());

        // After the download the package waits in DownloadPkgToInstallComplete until it is
        // installed.
        assertTrue(Global.DownloadPkgToInstallComplete.containsKey("com.dorlenex.demoapp"));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.dorlenex.demoapp"));
        // The broadcast is sent twice to show that install end is reported once.
        app.sendBroadcast(added);
        app.sendBroadcast(added);
        TestServer.await(() -> !server.hits("/track/instend").isEmpty());
        Thread.sleep(300);
        assertEquals(1, server.hits("/track/instend").size());
        // Install end removes the package from the waiting map.
        assertFalse(Global.DownloadPkgToInstallComplete.containsKey("com.dorlenex.demoapp"));
    }

    @Test
    public void failedDownloadEndsOnTheLandingPage() {
        // The APK at this slot is missing, so the download fails and the click opens the landing
        // page.
        clickHandler("download-404").onClick(calls.view);
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyAdXActivityWebView.class.getName(), landing.getComponent().getClassName());
        // The APK was requested once before the fallback.
        assertEquals(1, server.hits("/files/missing.apk").size());
    }

    @Test
    public void webPageDownloadsGoToDownloadManagerOrTheBrowser() {
        String url = server.url() + "/files/app.apk";
        // The download listener that HyAdXWebView installs on itself.
        DownloadListener download = shadowOf(new HyAdXWebView(activity)).getDownloadListener();
        // Without the write permission the download opens as a VIEW intent on the URL, for the
        // browser.
        download.onDownloadStart(url, "ua", null, "application/vnd.android.package-archive", 456);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, browser.getDataString());

        // With the permission granted, the same download is queued in DownloadManager.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.onDownloadStart(url, "ua", null, "application/vnd.android.package-archive", 456);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadGuessUrlCache maps the DownloadManager id to the file name taken from the URL,
        // here app.apk.
        int id = Global.downloadGuessUrlCache.keySet().iterator().next();
        assertEquals("app.apk", Global.downloadGuessUrlCache.get(id));
        assertEquals(Uri.parse(url), shadowOf(shadowOf(dm).getRequest(id)).getUri());
        // A toast names the file being downloaded.
        assertEquals("开始下载app.apk", ShadowToast.getTextOfLatestToast());
    }
}
