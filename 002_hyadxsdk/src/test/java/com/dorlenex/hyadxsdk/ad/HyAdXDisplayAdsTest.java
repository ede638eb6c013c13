/*
 * Robolectric tests that drive the splash, banner, image and interaction ads against a local test
 * server. Each test loads a slot, waits for the Calls recorder to hear a result, attaches the ad
 * view, shows it, and checks tracking hits on the server, listener calls and any started activity.
 * Different slot names lead to the outcomes asserted here: a fill, a deep link, third-party SDK
 * data, an unknown slot, a broken answer or no fill, each with its failure code. setUp resets the
 * recorded hits and initialises the SDK before each test builds a fresh activity.
 */
package com.dorlenex.hyadxsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.Calls;
import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HyAdXDisplayAdsTest {
    /**
     * Obtained from TestServer.get(); the same server serves every test.
     */
    private StandInServer server;
    private Activity activity;
    /**
     * Records listener events as strings such as "fill 200" or "failed 9001", plus the ad view
     * handed over on fill.
     */
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        server = TestServer.get();
        // Clearing hits makes the per-path counts asserted in each test start from zero.
        server.hits.clear();
        // The SDK is initialised with media id "media-1" before any ad is built.
        HyAdXSdk.init(RuntimeEnvironment.getApplication(), "media-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The ads answer asynchronously, so this runs the load and blocks until the first listener
     * event has been recorded.
     */
    private void loaded(Runnable load) {
        load.run();
        TestServer.await(() -> !calls.calls.isEmpty());
    }

    /**
     * Idling the main looper runs the attach and layout work the view posts, which is when
     * visibility-based impressions can fire.
     */
    private void attach(View view) {
        FrameLayout content = new FrameLayout(activity);
        content.addView(view);
        activity.setContentView(content);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shared check: exactly one impression after show, even across a second layout pass, then a
     * click sends one click hit tagged with the slot, fires the click callback and opens the
     * in-app web activity on the slot's landing page.
     */
    private void impressionOnceThenClickOpensLanding(View view, String slot) {
        TestServer.await(() -> server.hits("/track/imp").size() == 1 && calls.has("show"));
        // Forces another layout pass; the count of 1 below shows the impression is not reported
        // again.
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.count("show"));
        view.performClick();
        TestServer.await(() -> !server.hits("/track/click").isEmpty());
        assertEquals(slot, server.hits("/track/click").get(0).query.get("slot"));
        assertTrue(calls.has("click"));
        // The click started the web activity through the host activity, so the intent is taken
        // from it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyAdXActivityWebView.class.getName(), started.getComponent().getClassName());
        // Building the landing activity from that intent shows which URL its WebView actually
        // loads.
        Activity landing = Robolectric.buildActivity(HyAdXActivityWebView.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0);
        // The landing URL is the server's base URL plus /landing with the slot as query.
        assertEquals(server.url() + "/landing?slot=" + slot, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void splashCountsDownAndCloses() {
        // Two splash ads share the slot; the second has a null listener to show that the ad still
        // loads, shows and closes without one.
        HyAdXSplashAd ad = new HyAdXSplashAd(activity, "splash-1", 320, 400, calls);
        HyAdXSplashAd unheard = new HyAdXSplashAd(activity, "splash-1", 320, 400, null);
        unheard.load();
        loaded(ad::load);
        // The null-listener ad gives no callback, so the test waits on its view instead.
        TestServer.await(() -> unheard.getView() != null);
        assertTrue(unheard.show());
        assertEquals("fill 200", calls.calls.get(0));
        // The fill callback hands over the same view that getView returns.
        View view = calls.view;
        assertSame(view, ad.getView());
        attach(view);
        // A splash view attached before show stays GONE; show makes it VISIBLE.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(ad.show());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Child 1 of the splash view is the close label, which starts with a 5-second count.
        TextView close = (TextView) ((ViewGroup) view).getChildAt(1);
        assertEquals("关闭广告 5秒", close.getText().toString());
        impressionOnceThenClickOpensLanding(view, "splash-1");
        // 6500 ms gives the 5-second countdown room to finish on the real clock.
        long end = System.currentTimeMillis() + 6500;
        TestServer.await(() -> System.currentTimeMillis() > end); // the countdown runs on the wall clock
        assertEquals("关闭广告", close.getText().toString());
        // The end of the countdown is reported once as playEnd, and the label drops the count.
        assertEquals(1, calls.count("playEnd"));
        // Clicking close hides the view and fires the close callback.
        close.performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(calls.has("close"));
        View unheardView = unheard.getView();
        ((ViewGroup) unheardView).getChildAt(1).performClick();
        // Closing also hides the view of the ad that has no listener.
        assertEquals(View.GONE, unheardView.getVisibility());
    }

    @Test
    public void bannerFillsShowsReportsOnceAndCloses() {
        HyAdXBannerAd ad = new HyAdXBannerAd(activity, "banner-1", 640, 100, calls);
        loaded(ad::load);
        // The first event is the fill with status 200.
        assertEquals("fill 200", calls.calls.get(0));
        attach(calls.view);
        assertTrue(ad.show());
        impressionOnceThenClickOpensLanding(calls.view, "banner-1");
        ((ViewGroup) calls.view).getChildAt(2).performClick();
        // Child 2 of the banner view is its close control; clicking it hides the banner and fires
        // close.
        assertEquals(View.GONE, calls.view.getVisibility());
        assertTrue(calls.has("close"));
    }

    @Test
    public void imageAdStyleTwoPutsTheImageFirst() {
        // Style 2 is asserted to put the image first and the title text second.
        HyAdXImageAd ad = new HyAdXImageAd(activity, "image-1", 2, 600, 400, 0, 200, calls);
        loaded(ad::load);
        LinearLayout inner = (LinearLayout) ((ViewGroup) calls.view).getChildAt(0);
        assertTrue(inner.getChildAt(0) instanceof ImageView);
        assertEquals("HyAdX demo ad", ((TextView) inner.getChildAt(1)).getText().toString());
        attach(calls.view);
        assertTrue(ad.show());
        impressionOnceThenClickOpensLanding(calls.view, "image-1");
    }

    @Test
    public void interactionAdFillsShowsAndClicks() {
        // With style 1 the interaction ad's first child is text.
        HyAdXInteractionAd ad = new HyAdXInteractionAd(activity, "interaction-1", 1, 600, 400, 0, 0, calls);
        loaded(ad::load);
        LinearLayout inner = (LinearLayout) ((ViewGroup) calls.view).getChildAt(0);
        assertTrue(inner.getChildAt(0) instanceof TextView);
        attach(calls.view);
        assertTrue(ad.show());
        impressionOnceThenClickOpensLanding(calls.view, "interaction-1");
    }

    @Test
    public void clickOpensTheDeepLinkWhenAnAppHandlesIt() {
        // Registers an activity that accepts VIEW intents with the default category for the
        // hyadxdemo scheme, so the ad finds an app able to open its deep link.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.demo", "com.demo.Open"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("hyadxdemo");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.demo", "com.demo.Open"), filter);
        HyAdXBannerAd ad = new HyAdXBannerAd(activity, "deeplink-1", 640, 100, calls);
        loaded(ad::load);
        attach(calls.view);
        ad.show();
        calls.view.performClick();
        // A click that opens a deep link is tracked on /track/dpclick.
        TestServer.await(() -> !server.hits("/track/dpclick").isEmpty());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the deep link, with the slot in its query.
        assertEquals("hyadxdemo://open?slot=deeplink-1", started.getDataString());
    }

    @Test
    public void thirdPartyAnswersGoToTheCallbacksSet() {
        List<String> single = new ArrayList<>();
        List<HyAdXMultiThirdSdkCallback.ThirdSdk> multi = new ArrayList<>();
        HyAdXBannerAd ad = new HyAdXBannerAd(activity, "third-1", 640, 100, calls);
        ad.setHyAdXThirdSdkCallback((status, searchId, sdkId, adslotId, mediaId, needParams, impUrls, clkUrls, ext) ->
                single.add(sdkId + "/" + adslotId + "/" + mediaId));
        // With both third-party callbacks set, the single callback sees the first SDK only and the
        // multi callback receives both.
        ad.setHyAdXMultiThirdSdkCallback((status, searchId, thirdSdks, ext) -> multi.addAll(thirdSdks));
        ad.load();
        // Waits on the multi callback, as the ad listener gets nothing for this answer.
        TestServer.await(() -> !multi.isEmpty());
        assertEquals("[sdk-a/a-slot/a-media]", single.toString());
        assertEquals(2, multi.size());
        assertEquals("sdk-b", multi.get(1).sdkId);
        // Each third-party entry keeps its tracking URL lists in allUrls under names such as
        // clkUrls.
        assertNotNull(multi.get(1).allUrls.get("clkUrls"));
        // No listener event is recorded when third-party callbacks take the answer.
        assertTrue(calls.calls.isEmpty());

        // The same slot on an image ad without third-party callbacks fails with 9101.
        loaded(new HyAdXImageAd(activity, "third-1", 1, 600, 400, 0, 0, calls)::load);
        assertEquals("[failed 9101]", calls.calls.toString());
    }

    @Test
    public void failuresReportTheirCodes() {
        // An unknown slot fails with 204.
        loaded(new HyAdXSplashAd(activity, "no-such-slot", 720, 1280, calls)::load);
        assertEquals("[failed 204]", calls.calls.toString());
        calls.calls.clear();
        // A broken answer fails with 9001.
        loaded(new HyAdXInteractionAd(activity, "broken-1", 1, 600, 400, 0, 0, calls)::load);
        assertEquals("[failed 9001]", calls.calls.toString());
        // No fill gives 9001 for each of the four display ad types.
        for (Runnable noFill : new Runnable[] {
                new HyAdXSplashAd(activity, "nofill-1", 720, 1280, calls)::load,
                new HyAdXBannerAd(activity, "nofill-1", 640, 100, calls)::load,
                new HyAdXImageAd(activity, "nofill-1", 1, 600, 400, 0, 0, calls)::load,
                new HyAdXInteractionAd(activity, "nofill-1", 1, 600, 400, 0, 0, calls)::load}) {
            // Cleared so each ad type's result is checked alone.
            calls.calls.clear();
            loaded(noFill);
            assertEquals("[failed 9001]", calls.calls.toString());
        }
    }
}
