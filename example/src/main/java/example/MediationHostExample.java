/*
 * Plays the mediation host for each HyAdX adapter. Each adapter is created reflectively by class
 * name and loaded through internalLoad with the parameter map from HyRequestInfo. A PrintingHost
 * prints every event. Formats with a view go on screen and are clicked. Interstitial and reward
 * are shown, which starts the video activity, and that activity is then built and driven to its
 * end.
 */
package example;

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
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.dorlenex.hyadxsdk.activity.HyAdXActivityMotivateVideo;
import com.dorlenex.hyadxsdk.ui.HyAdXNativateVideoLayout;
import com.lanvadex.toponadapter.HyNativeRender;
import com.lanvadex.toponadapter.HyRequestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;

/** The mediation host's part: each adapter created by class name, loaded with HyRequestInfo's map and shown. */
@RunWith(RobolectricTestRunner.class)
public class MediationHostExample {

    /**
     * One object serves as load listener and as event listener for every format. A fresh one per
     * format keeps its loaded flag from ending the next wait early.
     */
    static class PrintingHost implements ATCustomLoadListener, CustomSplashEventListener, CustomBannerEventListener,
            CustomInterstitialEventListener, CustomRewardedVideoEventListener {
        /**
         * True after either success or error, so the load wait ends either way.
         */
        boolean loaded;
        BaseAd ad;

        public void onAdCacheLoaded(BaseAd... ads) {
            loaded = true;
            // Keeps only the first ad passed, or null when none is passed. The native step later
            // casts it to CustomNativeAd.
            ad = ads.length > 0 ? ads[0] : null;
            Examples.print("onAdCacheLoaded " + (ad == null ? "" : ad.getClass().getSimpleName()));
        }

        public void onAdLoadError(String code, String msg) {
            loaded = true;
            Examples.print("onAdLoadError " + code + " " + msg);
        }

        public void onSplashAdShow() { Examples.print("onSplashAdShow"); }
        public void onSplashAdClicked() { Examples.print("onSplashAdClicked"); }
        public void onSplashAdDismiss() { Examples.print("onSplashAdDismiss"); }
        public void onBannerAdShow() { Examples.print("onBannerAdShow"); }
        public void onBannerAdClicked() { Examples.print("onBannerAdClicked"); }
        public void onBannerAdClose() { Examples.print("onBannerAdClose"); }
        public void onInterstitialAdShow() { Examples.print("onInterstitialAdShow"); }
        public void onInterstitialAdClicked() { Examples.print("onInterstitialAdClicked"); }
        public void onInterstitialAdClose() { Examples.print("onInterstitialAdClose"); }
        public void onInterstitialAdVideoStart() { Examples.print("onInterstitialAdVideoStart"); }
        public void onInterstitialAdVideoEnd() { Examples.print("onInterstitialAdVideoEnd"); }
        public void onRewardedVideoAdPlayStart() { Examples.print("onRewardedVideoAdPlayStart"); }
        public void onRewardedVideoAdPlayEnd() { Examples.print("onRewardedVideoAdPlayEnd"); }
        public void onRewardedVideoAdPlayClicked() { Examples.print("onRewardedVideoAdPlayClicked"); }
        public void onRewardedVideoAdClosed() { Examples.print("onRewardedVideoAdClosed"); }
        public void onReward() { Examples.print("onReward"); }
    }

    /**
     * Set at the start of the test. Every helper below uses it as context and as the screen.
     */
    private Activity activity;

    private ATBaseAdAdapter create(String name) throws Exception {
        Examples.print("-- " + name);
        // Builds the adapter through its no-argument constructor, as a host that knows only the
        // class name would. Names are looked up in the com.lanvadex.toponadapter package.
        return (ATBaseAdAdapter) Class.forName("com.lanvadex.toponadapter." + name).getDeclaredConstructor().newInstance();
    }

    private PrintingHost load(ATBaseAdAdapter adapter, PrintingHost host, String slot) {
        // The host supplies the server parameters from HyRequestInfo and an empty local map.
        adapter.internalLoad(activity, new HyRequestInfo("app-demo", "key-demo", slot, "media-demo").getRequestParamMap(),
                new HashMap<String, Object>(), host);
        // Blocks up to 10 s for load success or error, then returns the same host so calls can be
        // chained.
        Examples.waitFor(() -> host.loaded, 10000);
        return host;
    }

    /**
     * Replaces the activity's content with a fresh frame holding the view, then runs the looper
     * half a second for show events.
     */
    private void onScreen(View view) {
        FrameLayout content = new FrameLayout(activity);
        content.addView(view);
        activity.setContentView(content);
        Examples.waitFor(() -> false, 500);
    }

    /** Plays the full-screen video the adapter started, clicks it, and closes it at the end. */
    private void playStartedVideo() {
        // Show is expected to have started the full-screen video activity. Its intent is taken
        // here and used to build that activity, because Robolectric does not launch it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(HyAdXActivityMotivateVideo.class, intent).setup().get();
        // Expects the layout to be the first child of the activity's content.
        HyAdXNativateVideoLayout layout = (HyAdXNativateVideoLayout)
                ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks the layout's bottom view while the video plays.
        layout.bottom.performClick();
        // 21 s of looper time passes the 20 s video length set by the media info provider, so
        // playback ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Fails the test unless the close control is shown once playback has ended.
        org.junit.Assert.assertTrue("close shown after the end", layout.videoView.close.isShown());
        layout.videoView.close.performClick();
    }

    @Test
    public void allFiveFormats() throws Exception {
        // Every media source reports a 20 s length, which the 21 s advance in playStartedVideo
        // relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrintingHost host;

        CustomSplashAdapter splash = (CustomSplashAdapter) create("HyCustomSplashAdapter");
        FrameLayout container = new FrameLayout(activity);
        host = new PrintingHost();
        // The splash adapter is given the container to draw into, together with the host as
        // listener, before it loads.
        splash.setSplashListener(container, host);
        // The container goes on screen after the load has completed.
        load(splash, host, "splash-1");
        onScreen(container);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();

        CustomBannerAdapter banner = (CustomBannerAdapter) create("HyCustomBannerAdapter");
        host = new PrintingHost();
        // The banner listener is set before loading. The banner view is read only after the load.
        banner.setBannerListener(host);
        load(banner, host, "banner-1");
        onScreen(banner.getBannerView());
        banner.getBannerView().performClick();
        ((ViewGroup) banner.getBannerView()).getChildAt(2).performClick();

        CustomInterstitialAdapter interstitial = (CustomInterstitialAdapter) create("HyCustomInterstitialAdapter");
        // Interstitial and reward both load the "video-1" slot, and each show starts the video
        // activity that playStartedVideo drives.
        host = load(interstitial, new PrintingHost(), "video-1");
        Examples.print("isAdReady " + interstitial.isAdReady());
        // The show call hands the host in as event listener, as in the stub's internalShow.
        interstitial.internalShow(activity, host);
        playStartedVideo();

        CustomRewardVideoAdapter reward = (CustomRewardVideoAdapter) create("HyCustomRewardVideoAdapter");
        host = load(reward, new PrintingHost(), "video-1");
        reward.internalShow(activity, host);
        playStartedVideo();

        ATBaseAdAdapter nativeAdapter = create("HyCustomNativeAdapter");
        host = load(nativeAdapter, new PrintingHost(), "image-1");
        // Network type 0 is passed to createView, and the returned view is cast to ViewGroup.
        ViewGroup frame = (ViewGroup) new HyNativeRender(activity).createView(activity, 0);
        // Expects the load to have returned a CustomNativeAd, and adds the view the network drew
        // into the host's frame.
        frame.addView(((CustomNativeAd) host.ad).getCustomAdContainer());
        onScreen(frame);
        Examples.print("native ad drawn in the host's frame: " + frame.getChildCount() + " view");
    }
}
