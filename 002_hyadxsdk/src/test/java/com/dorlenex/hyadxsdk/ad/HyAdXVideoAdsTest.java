/*
 * Robolectric tests for the native feed, rewarded and full-screen video ads. The media player is
 * told every video lasts DURATION, so advancing the main looper clock past it finishes playback.
 * The feed test checks that the video is preloaded into the cache, then follows play, pause,
 * resume, detach and reattach, completion and click. The two full-screen kinds share
 * playsInItsActivity, which launches the player activity, plays to the end and closes. The last
 * test covers slots whose video is missing or that have no fill.
 */
package com.dorlenex.hyadxsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityMotivateVideo;
import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;
import com.dorlenex.hyadxsdk.ui.HyAdXNativateVideoLayout;
import com.dorlenex.hyadxsdk.ui.HyAdXVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import standin.Calls;
import standin.StandInServer;
import standin.TestServer;

@RunWith(RobolectricTestRunner.class)
public class HyAdXVideoAdsTest {
    /**
     * DURATION is the length in milliseconds that the shadow media player reports for any source.
     */
    private static final int DURATION = 60000; // longer than the panel's 5 s fade on attach
    private StandInServer server;
    /**
     * The controller is kept so the host activity can be paused and resumed later.
     */
    private ActivityController<Activity> host;
    private Activity activity;
    private final Calls calls = new Calls();

    @Before
    public void setUp() {
        server = TestServer.get();
        server.hits.clear();
        HyAdXSdk.init(RuntimeEnvironment.getApplication(), "media-1");
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        // The device knows the video's length, whether played from the server or the preloaded copy.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /**
     * Returns the first complete preloaded copy, or null; only finished downloads carry the .video
     * suffix.
     */
    private File preloaded() {
        File[] files = new File(activity.getCacheDir(), "hyadx_video").listFiles((dir, name) -> name.endsWith(".video"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /**
     * Moves the main looper's clock forward, running the playback and fade work scheduled within
     * that time.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void nativeFeedVideoPlaysPausesCompletesAndRebuilds() {
        HyAdXNativeFeedAd ad = new HyAdXNativeFeedAd(activity, "video-1", 640, 360, calls);
        ad.load();
        // Waits for both the fill and the finished preload, as they arrive independently.
        TestServer.await(() -> calls.view != null && preloaded() != null);
        // The preloaded copy holds the whole 8192-byte body sent by the server.
        assertEquals(8192, preloaded().length());
        HyAdXNativateVideoLayout layout = (HyAdXNativateVideoLayout) calls.view;
        assertEquals("HyAdX video ad  广告", layout.title.getText().toString());
        assertEquals("HyAdX", layout.ad_source.getText().toString());
        assertEquals("查看详情", layout.gotoDetail.getText().toString());

        FrameLayout content = new FrameLayout(activity);
        content.addView(layout);
        activity.setContentView(content);
        assertTrue(ad.show());
        idle(100); // attached to a resumed activity, the prepared video starts

        // The player state is the failure message, so a failed run shows where playback stopped.
        assertTrue(layout.videoView.getCurrentState().toString(), layout.videoView.isPlaying());
        // Exactly one impression is recorded once playback starts.
        TestServer.await(() -> server.hits("/track/imp").size() == 1);
        assertTrue(calls.has("show") && calls.has("playStart"));

        // Pausing the host activity pauses the video, and resuming it plays again.
        host.pause();
        assertEquals(HyAdXVideoView.State.PAUSED, layout.videoView.getCurrentState());
        host.resume();
        assertTrue(layout.videoView.isPlaying());
        // The ad's own onPause, onResumePlay and startPaly calls stop and restart playback
        // directly.
        ad.onPause();
        assertFalse(layout.videoView.isPlaying());
        ad.onResumePlay();
        assertTrue(layout.videoView.isPlaying());
        ad.onPause();
        ad.startPaly();
        assertTrue(layout.videoView.isPlaying());

        HyAdXVideoView first = layout.videoView;
        // Detaching and reattaching before the video ends gives the layout a new video view.
        content.removeView(layout);
        content.addView(layout);
        assertNotSame(first, layout.videoView);
        ad.play();
        // Running the clock past DURATION finishes the video.
        idle(DURATION + 500);
        // After the end the post view is shown and playEnd is reported once.
        assertEquals(View.VISIBLE, layout.post.getVisibility());
        assertEquals(1, calls.count("playEnd"));
        // The rebuilt view does not report a second impression.
        assertEquals(1, server.hits("/track/imp").size());

        HyAdXVideoView done = layout.videoView;
        content.removeView(layout);
        content.addView(layout);
        // Once playback has finished, reattaching keeps the same video view instead of building a
        // new one.
        assertSame(done, layout.videoView);

        // Clicking the post view sends the click hit and opens the in-app web activity.
        layout.post.performClick();
        TestServer.await(() -> !server.hits("/track/click").isEmpty());
        assertEquals(HyAdXActivityWebView.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Shared by the rewarded and full-screen ads: show is false before load, then after the fill
     * it starts the player activity, which plays to the end and closes on the first click.
     */
    private void playsInItsActivity(Runnable load, java.util.function.BooleanSupplier show) {
        assertFalse(show.getAsBoolean());
        load.run();
        TestServer.await(() -> calls.has("fill 200"));
        assertTrue(show.getAsBoolean());
        // show does not play in the host; it starts the player activity, which is then built from
        // that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HyAdXActivityMotivateVideo.class.getName(), intent.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(HyAdXActivityMotivateVideo.class, intent).setup().get();
        idle(DURATION + 500);
        assertTrue(calls.has("playStart"));
        assertTrue(calls.has("playEnd"));
        // The player activity's first content child is the video layout.
        HyAdXNativateVideoLayout layout = (HyAdXNativateVideoLayout)
                ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        View close = layout.videoView.close;
        // The close control is shown once the video has ended.
        assertTrue(close.isShown());
        close.performClick();
        // A second click shows that closing is reported only once.
        close.performClick();
        // Closing sends both a video-close tracking hit and a trace event.
        TestServer.await(() -> !server.hits("/track/vclose").isEmpty() && !server.hits("/trace").isEmpty());
        // The trace hit names the event motivatevideoclosed in its query.
        assertEquals("motivatevideoclosed", server.hits("/trace").get(0).query.get("event"));
        // Gives any repeated close work time to run before the counts are checked.
        idle(300);
        assertEquals(1, server.hits("/track/vclose").size());
        assertEquals(1, calls.count("close"));
        // Closing finishes the player activity.
        assertTrue(player.isFinishing());
    }

    @Test
    public void rewardedVideoPlaysInItsActivityAndCloses() {
        HyAdXMotivateVideoAd ad = new HyAdXMotivateVideoAd(activity, "video-1", calls);
        playsInItsActivity(ad::load, ad::show);
    }

    @Test
    public void fullScreenVideoPlaysInItsActivityAndCloses() {
        HyAdXFullScreenVideo ad = new HyAdXFullScreenVideo(activity, "video-1", calls);
        playsInItsActivity(ad::load, ad::show);
    }

    @Test
    public void videoAdsWithoutAVideoFail() {
        // This constructor takes no size; a slot with no usable video fails the feed ad with 9001.
        new HyAdXNativeFeedAd(activity, "video-broken", calls).load();
        TestServer.await(() -> !calls.calls.isEmpty());
        assertEquals("[failed 9001]", calls.calls.toString());

        calls.calls.clear();
        HyAdXMotivateVideoAd ad = new HyAdXMotivateVideoAd(activity, "video-broken", calls);
        ad.load();
        TestServer.await(() -> !calls.calls.isEmpty());
        // The rewarded ad still fills, so show starts the player activity, where the missing video
        // then fails.
        ad.show();
        Activity player = Robolectric.buildActivity(HyAdXActivityMotivateVideo.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The fill comes first, and the failure follows once the player activity is set up.
        assertEquals("[fill 200, failed 9001]", calls.calls.toString());
        // The player activity finishes itself after the failure.
        assertTrue(player.isFinishing());

        HyAdXMotivateVideoAd rewarded = new HyAdXMotivateVideoAd(activity, "nofill-1", calls);
        HyAdXFullScreenVideo fullScreen = new HyAdXFullScreenVideo(activity, "nofill-1", calls);
        // No fill gives 9001 for the feed, rewarded and full-screen video ads.
        for (Runnable noFill : new Runnable[] {
                new HyAdXNativeFeedAd(activity, "nofill-1", calls)::load, rewarded::load, fullScreen::load}) {
            calls.calls.clear();
            noFill.run();
            TestServer.await(() -> !calls.calls.isEmpty());
            assertEquals("[failed 9001]", calls.calls.toString());
        }
        // After no fill, neither full-screen ad can be shown.
        assertFalse(rewarded.show() || fullScreen.show());

        // A layout inflated from XML has no ad, so no player, and its activity pauses without it.
        activity.setContentView(new HyAdXNativateVideoLayout(activity, null));
        idle(100);
        // The pause must complete without a player to pause.
        host.pause();
    }
}
