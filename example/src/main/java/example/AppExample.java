/*
 * Drives the HyAdX SDK directly under Robolectric for an interaction ad and a native feed video
 * ad. Each test initialises the SDK, loads with a printing listener, and waits until fill or
 * failure. It then attaches the ad view to the activity's content, shows it, and drives clicks or
 * playback while the main looper advances.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlenex.hyadxsdk.ad.HyAdXInteractionAd;
import com.dorlenex.hyadxsdk.ad.HyAdXNativeFeedAd;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** An app using the HyAdX SDK directly, for the formats no adapter reaches: interaction, native feed video. */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /** Prints each callback; keeps the filled view. */
    static class PrintingListener implements HyAdXListener {
        /**
         * The view handed over on fill, which the tests attach to the screen.
         */
        View view;
        /**
         * Set by both onAdFill and onAdFailed, so a wait on it ends whichever way the load goes.
         */
        boolean done;

        public void onAdFill(int code, String searchId, View view) {
            this.view = view;
            done = true;
            Examples.print("onAdFill " + code + " " + searchId);
        }

        public void onAdShow(int code, String searchId) {
            Examples.print("onAdShow " + code + " " + searchId);
        }

        public void onAdClick(int code, String searchId) {
            Examples.print("onAdClick " + code + " " + searchId);
        }

        public void onAdClose(int code, String searchId) {
            Examples.print("onAdClose " + code + " " + searchId);
        }

        public void onAdFailed(int code, String msg) {
            done = true;
            Examples.print("onAdFailed " + code + " " + msg);
        }

        public void onVideoDownloadSuccess(int code, String searchId) {
            Examples.print("onVideoDownloadSuccess " + code);
        }

        public void onVideoDownloadFailed(int code, String searchId) {
            Examples.print("onVideoDownloadFailed " + code);
        }

        public void onVideoPlayStart(int code, String searchId) {
            Examples.print("onVideoPlayStart " + code + " " + searchId);
        }

        public void onVideoPlayEnd(int code, String searchId) {
            Examples.print("onVideoPlayEnd " + code + " " + searchId);
        }
    }

    @Test
    public void interactionAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK is initialised before any ad is built from it.
        HyAdXSdk.init(activity, "media-demo");
        PrintingListener listener = new PrintingListener();
        HyAdXInteractionAd ad = new HyAdXInteractionAd(activity, "interaction-1", 1, 300, 250, 0, 0, listener);
        ad.load();
        // Waits up to 10 s for fill or failure. The test goes on either way, so after a failure
        // getView may not be usable.
        Examples.waitFor(() -> listener.done, 10000);
        FrameLayout content = new FrameLayout(activity);
        content.addView(ad.getView());
        activity.setContentView(content);
        ad.show();
        // A condition that is never true just runs the main looper for the full second, letting
        // the show callbacks arrive.
        Examples.waitFor(() -> false, 1000);
        // The click is expected to start an activity. getNextStartedActivity returns the intent it
        // recorded, or null if none was started.
        ad.getView().performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        Examples.print("click opened " + landing.getComponent().getShortClassName()
                + " for SearchId " + landing.getStringExtra("SearchId"));
        Examples.waitFor(() -> false, 1000);
    }

    @Test
    public void nativeFeedVideoAd() {
        // The device's part: it knows the length (20 s) of the video it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HyAdXSdk.init(activity, "media-demo");
        // A one-element array so that the anonymous listener below can set a flag the lambda
        // reads.
        final boolean[] ended = new boolean[1];
        PrintingListener listener = new PrintingListener() {
            @Override
            public void onVideoPlayEnd(int code, String searchId) {
                super.onVideoPlayEnd(code, searchId);
                ended[0] = true;
            }
        };
        HyAdXNativeFeedAd ad = new HyAdXNativeFeedAd(activity, "video-1", 640, 360, listener);
        ad.load();
        Examples.waitFor(() -> listener.done, 10000);
        FrameLayout content = new FrameLayout(activity);
        content.addView(ad.getView());
        activity.setContentView(content);
        ad.show();
        // startPaly is called after show, once the view is on screen.
        ad.startPaly();
        // Advances the main looper 21 s, one second past the 20 s the media player reports, so
        // playback can reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        Examples.waitFor(() -> ended[0], 5000);
        // Reads the view's post field to print whether it is visible after playback ends.
        Examples.print("poster shown after the end: " + (ad.getView().post.getVisibility() == View.VISIBLE));
    }
}
