/*
 * Exercises each ad adapter end to end under Robolectric: it builds the adapter by class name,
 * loads it through the test server with a parameter map, drives the resulting views or player
 * activity by clicks and looper time, and compares the exact sequence of callbacks the host
 * received. One Host object serves as the load listener and as every format's event listener, so
 * all reports land in one ordered list of short words. setUp runs before each test: it clears the
 * server's recorded hits, builds a fresh activity and fixes the media duration that the video
 * tests count on. Waits go through TestServer.await, either on a condition or on the wall clock.
 */
package com.lanvadex.toponadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.dorlenex.hyadxsdk.activity.HyAdXActivityMotivateVideo;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.ui.HyAdXNativateVideoLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HyAdaptersTest {
    /**
     * Shared server from TestServer.get(); only its hit log is reset per test, so hit checks see
     * just the current test's requests.
     */
    private StandInServer server;
    private Activity activity;
    private final Host host = new Host();

    /** The mediation host's side: records every event an adapter reports. */
    static class Host implements ATCustomLoadListener, CustomSplashEventListener, CustomBannerEventListener,
            CustomInterstitialEventListener, CustomRewardedVideoEventListener {
        /**
         * Copy-on-write, so the test thread can poll and print the list while callbacks add to it
         * without seeing a half-updated list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        /**
         * First ad of the latest onAdCacheLoaded call, or null when that call passed no ads; the
         * native test reads its container from here.
         */
        BaseAd loaded;

        public void onAdCacheLoaded(BaseAd... ads) {
            loaded = ads.length > 0 ? ads[0] : null;
            events.add("loaded");
        }

        public void onAdLoadError(String code, String msg) {
            events.add("error " + code + " " + msg);
        }

        /**
         * The formats map their callbacks onto the same few words, so one expected string such as
         * "[loaded, show, click, close]" reads alike across formats; only the splash reports
         * "dismiss".
         */
        public void onSplashAdShow() { events.add("show"); }
        public void onSplashAdClicked() { events.add("click"); }
        public void onSplashAdDismiss() { events.add("dismiss"); }
        public void onBannerAdShow() { events.add("show"); }
        public void onBannerAdClicked() { events.add("click"); }
        public void onBannerAdClose() { events.add("close"); }
        public void onInterstitialAdShow() { events.add("show"); }
        public void onInterstitialAdClicked() { events.add("click"); }
        public void onInterstitialAdClose() { events.add("close"); }
        public void onInterstitialAdVideoStart() { events.add("start"); }
        public void onInterstitialAdVideoEnd() { events.add("end"); }
        public void onRewardedVideoAdPlayStart() { events.add("start"); }
        public void onRewardedVideoAdPlayEnd() { events.add("end"); }
        public void onRewardedVideoAdPlayClicked() { events.add("click"); }
        public void onRewardedVideoAdClosed() { events.add("close"); }
        public void onReward() { events.add("reward"); }
    }

    @Before
    public void setUp() {
        server = TestServer.get();
        // Without this, the impression check in the native test could match a hit left by an
        // earlier test.
        server.hits.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every media source reports a 60000 ms duration, so idling the looper 61 s in
        // playsFullScreen runs a video past its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @SuppressWarnings("unchecked")
    private <T extends ATBaseAdAdapter> T adapter(String name) throws Exception {
        // The unchecked cast means a wrong adapter type only fails as a ClassCastException where
        // the result is assigned.
        return (T) Class.forName("com.lanvadex.toponadapter." + name).getDeclaredConstructor().newInstance();
    }

    private Map<String, Object> serverExtra(String slot) {
        // Fixed app, key and media ids with the given slot, in the parameter map the adapters read
        // from their server extras.
        return new HyRequestInfo("app-1", "key-1", slot, "media-1").getRequestParamMap();
    }

    private void load(ATBaseAdAdapter adapter, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        adapter.internalLoad(activity, serverExtra, localExtra, host);
        // Blocks until the host has any event, loaded or error, so callers can assert on
        // events.get(0) straight away.
        TestServer.await(() -> !host.events.isEmpty());
    }

    private void attach(View view) {
        // A view without a parent is wrapped in a new FrameLayout; otherwise its existing parent
        // becomes the content view, so the view reaches the window either way.
        FrameLayout content = new FrameLayout(activity);
        if (view.getParent() == null) content.addView(view);
        activity.setContentView(view.getParent() == null ? content : (View) view.getParent());
        // Running the main looper lets attach and layout callbacks fire, which is what makes the
        // adapters report "show".
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashFillsTheHostContainerAndReportsToTheHost() throws Exception {
        CustomSplashAdapter splash = adapter("HyCustomSplashAdapter");
        FrameLayout container = new FrameLayout(activity);
        splash.setSplashListener(container, host);
        Map<String, Object> local = new HashMap<>();
        // A width of -1 is expected to come back as the full screen width (checked below), while
        // the height of 400 is kept as given.
        local.put("width", -1);
        local.put("height", 400);
        load(splash, serverExtra("splash-1"), local);
        // Media id after the first load; the second load below passes "other" and must leave this
        // value unchanged.
        String media = HyAdXSdk.getMediaId();
        assertEquals("loaded", host.events.get(0));
        View ad = container.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ad.getLayoutParams().width);
        assertEquals(400, ad.getLayoutParams().height);
        attach(container);
        TestServer.await(() -> host.events.contains("show"));
        ad.performClick();
        long end = System.currentTimeMillis() + 6500;
        // After this 6.5 s wait the countdown has ended and the host has one "dismiss"; clicking
        // child 1 of the ad view afterwards reports a second "dismiss".
        TestServer.await(() -> System.currentTimeMillis() > end); // the countdown runs on the wall clock
        assertEquals("[loaded, show, click, dismiss]", host.events.toString());
        ((ViewGroup) ad).getChildAt(1).performClick();
        assertEquals("[loaded, show, click, dismiss, dismiss]", host.events.toString());
        assertEquals("splash-1", splash.getNetworkPlacementId());

        CustomSplashAdapter again = adapter("HyCustomSplashAdapter");
        again.setSplashListener(new FrameLayout(activity), host);
        // Not awaited here: the media-id check runs first, then the wait for a sixth event
        // confirms that this load still reports to the host.
        again.internalLoad(activity, new HyRequestInfo("a", "k", "splash-1", "other").getRequestParamMap(), local, host);
        assertEquals(media, HyAdXSdk.getMediaId());
        TestServer.await(() -> host.events.size() == 6);
    }

    @Test
    public void bannerIsShownAndReportsToTheHost() throws Exception {
        CustomBannerAdapter banner = adapter("HyCustomBannerAdapter");
        banner.setBannerListener(host);
        Map<String, Object> local = new HashMap<>();
        // The banner takes its size from "key_width" and "bannerHeight", which become the view's
        // layout params (500 by 90).
        local.put("key_width", 500);
        local.put("bannerHeight", 90);
        load(banner, serverExtra("banner-1"), local);
        assertEquals("loaded", host.events.get(0));
        View view = banner.getBannerView();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(500, view.getLayoutParams().width);
        assertEquals(90, view.getLayoutParams().height);
        attach(view);
        TestServer.await(() -> host.events.contains("show"));
        // The ad click reports "click" and a click on child 2 of the banner view reports "close",
        // both synchronously, since nothing is awaited before the assert.
        view.performClick();
        ((ViewGroup) view).getChildAt(2).performClick();
        assertEquals("[loaded, show, click, close]", host.events.toString());
    }

    /**
     * Shared by both video formats: the show runnable should start the player activity, which
     * Robolectric only records, so the intent is taken and the player built from it by hand.
     */
    private void playsFullScreen(ATBaseAdAdapter adapter, Runnable show, String expected) {
        load(adapter, serverExtra("video-1"), new HashMap<>());
        assertEquals("[loaded]", host.events.toString());
        show.run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyAdXActivityMotivateVideo.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(HyAdXActivityMotivateVideo.class, intent).setup().get();
        HyAdXNativateVideoLayout layout = (HyAdXNativateVideoLayout)
                ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // A click on the bottom bar reports "click" while the video plays.
        layout.bottom.performClick();
        // 61 s of looper time passes the 60 s duration set in setUp, so the video ends and the
        // close control becomes visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(layout.videoView.close.isShown());
        layout.videoView.close.performClick();
        assertTrue(player.isFinishing());
        assertEquals(expected, host.events.toString());
    }

    @Test
    public void interstitialPlaysItsVideoAndReportsToTheHost() throws Exception {
        CustomInterstitialAdapter interstitial = adapter("HyCustomInterstitialAdapter");
        // Not ready before any load; playsFullScreen checks it is ready after the load.
        assertFalse(interstitial.isAdReady());
        playsFullScreen(interstitial, () -> {
            assertTrue(interstitial.isAdReady());
            interstitial.internalShow(activity, host);
        }, "[loaded, show, start, click, end, close]");
    }

    @Test
    public void rewardedVideoGrantsTheRewardAtTheEnd() throws Exception {
        CustomRewardVideoAdapter reward = adapter("HyCustomRewardVideoAdapter");
        playsFullScreen(reward, () -> {
            assertTrue(reward.isAdReady());
            reward.internalShow(activity, host);
        }, "[loaded, start, click, end, reward, close]");
    }

    @Test
    public void nativeHandsTheAdViewAsItsContainer() throws Exception {
        ATBaseAdAdapter nativeAdapter = adapter("HyCustomNativeAdapter");
        Map<String, Object> local = new HashMap<>();
        // Style 2 with 600 by 400; the container handed to the host must carry the 600 width.
        local.put("style", 2);
        local.put("width", 600);
        local.put("height", 400);
        load(nativeAdapter, serverExtra("image-1"), local);
        assertEquals("[loaded]", host.events.toString());
        ViewGroup container = ((HyCustomNativeAd) host.loaded).getCustomAdContainer();
        assertEquals(600, container.getLayoutParams().width);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The container goes into a frame from HyNativeRender; the ad counts as shown only once an
        // impression hit for slot "image-1" reaches the server.
        View frame = new HyNativeRender(activity).createView(activity, 0);
        ((ViewGroup) frame).addView(container);
        attach(frame);
        TestServer.await(() -> server.hits("/track/imp").stream().anyMatch(h -> "image-1".equals(h.query.get("slot"))));

        host.events.clear();
        ATBaseAdAdapter destroyed = adapter("HyCustomNativeAdapter");
        destroyed.internalLoad(activity, serverExtra("image-1"), local, host);
        // Destroying right after the load means the fill that arrives later must reach no host
        // callback, so after 500 ms the event list must still be empty.
        destroyed.destory();
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end); // the fill arrives after the destroy
        assertEquals("[]", host.events.toString());
    }

    @Test
    public void missingParametersAndSdkFailuresReachTheHost() throws Exception {
        Map<String, Object> noMedia = new HashMap<>();
        noMedia.put("adslot", "banner-1");
        // Neither load is awaited: parameter errors are expected during internalLoad itself, with
        // the adapter's tag as the code and its message as the text.
        adapter("HyCustomBannerAdapter").internalLoad(activity, noMedia, new HashMap<>(), host);
        Map<String, Object> noSlot = new HashMap<>();
        noSlot.put("mediaId", "media-1");
        adapter("HyCustomInterstitialAdapter").internalLoad(activity, noSlot, new HashMap<>(), host);
        assertEquals("[error HyBannerAdapter 媒体id为空, error HyInterstitialAdapter 广告位参数为空，请传入广告位参数]",
                host.events.toString());

        host.events.clear();
        CustomSplashAdapter splash = adapter("HyCustomSplashAdapter");
        splash.setSplashListener(new FrameLayout(activity), host);
        // A slot the server does not know gets status 204, which reaches the host as error code
        // "204".
        load(splash, serverExtra("no-such-slot"), new HashMap<>());
        assertEquals("[error 204 request status:204]", host.events.toString());
    }
}
