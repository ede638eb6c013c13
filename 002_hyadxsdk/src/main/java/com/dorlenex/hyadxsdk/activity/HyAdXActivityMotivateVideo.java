package com.dorlenex.hyadxsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.ui.HyAdXNativateVideoLayout;

/**
 * Plays the video ad stored under the intent's "SearchId" full screen, reporting to the app's
 * listener stored under the same id; closing the ad ends the activity.
 */
public class HyAdXActivityMotivateVideo extends HyAdXOpenPluginBaseActivity {
    private HyAdXNativateVideoLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String searchId = getIntent().getStringExtra("SearchId");
        // May be null when nothing is stored under this id; every forwarding call checks for that.
        final HyAdXListener app = Global.AdListener.get(searchId);
        HyAdXListener listener = new HyAdXListener() {
            public void onAdFill(int code, String id, View view) {
                if (app != null) app.onAdFill(code, id, view);
            }

            public void onAdShow(int code, String id) {
                if (app != null) app.onAdShow(code, id);
            }

            public void onAdClick(int code, String id) {
                if (app != null) app.onAdClick(code, id);
            }

            public void onAdClose(int code, String id) {
                if (app != null) app.onAdClose(code, id);
                // Closing and failing both end the activity, after the app has been told.
                finish();
            }

            public void onAdFailed(int code, String msg) {
                if (app != null) app.onAdFailed(code, msg);
                finish();
            }

            public void onVideoDownloadSuccess(int code, String id) {
                if (app != null) app.onVideoDownloadSuccess(code, id);
            }

            public void onVideoDownloadFailed(int code, String id) {
                if (app != null) app.onVideoDownloadFailed(code, id);
            }

            public void onVideoPlayStart(int code, String id) {
                if (app != null) app.onVideoPlayStart(code, id);
            }

            public void onVideoPlayEnd(int code, String id) {
                if (app != null) app.onVideoPlayEnd(code, id);
                // The layout hides the player, and its close control with it: the control moves
                // onto the poster, so the ad still closes through the player's own close.
                ((ViewGroup) layout.videoView.close.getParent()).removeView(layout.videoView.close);
                layout.addView(layout.videoView.close);
            }
        };
        // Builds the layout from the response stored under the same search id as the listener.
        layout = new HyAdXNativateVideoLayout(this, Global.RespBody.get(searchId), listener, searchId);
        layout.init(this);
        // Without a video view, nothing is set as content or played.
        if (layout.videoView == null) return;
        setContentView(layout);
        // Playback starts only once the layout is the content view.
        layout.play();
    }
}
