/*
 * Wraps one MediaPlayer in a FrameLayout that stacks a SurfaceView, a centred play mark and a
 * close control. setVideoURI releases any old player, builds a new one, passes the source through
 * PreloadManager and prepares it asynchronously. The state field follows the player's lifecycle,
 * so start, pause and reset only call MediaPlayer methods that fit the current state. A start that
 * arrives while preparing is remembered and carried out once preparation ends. The surface
 * callbacks attach and detach the display as the surface comes and goes, apart from when the
 * player is made.
 */
package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXPlayView;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;
import com.dorlenex.hyadxsdk.videocache.preload.PreloadManager;

/**
 * A video player over MediaPlayer: plays a URL (the preloaded file once complete), shows a play
 * mark while paused and a close control, and reports each step to its VideoPlayCallbackImpl.
 */
public class HyAdXVideoView extends FrameLayout {

    /**
     * IDLE also means no player exists, as after construction, release or reset.
     */
    public enum State {IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, ERROR}

    public interface VideoPlayCallbackImpl {
        void onCloseVideo(int t);

        void onFullScreen(int t);

        void onStart();

        void onPause();

        void onStop();

        void onCompletion(MediaPlayer mediaPlayer);

        void onReset();

        void onPrepared();

        void onError(MediaPlayer mediaPlayer, int what, int extra);
    }

    private final SurfaceView surfaceView;
    private final HyAdXPlayView playMark;
    public final TextView close;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private State state = State.IDLE;
    /**
     * Set by start before preparation ends and cleared by release, so it applies only to the
     * player currently preparing.
     */
    private boolean startWhenPrepared;
    private VideoPlayCallbackImpl callback;

    public HyAdXVideoView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Kept so a player created later can attach in setVideoURI; a player that already
                // exists gets the display now.
                holder = surfaceHolder;
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                holder = null;
                // Detaches the player so it doesn't render to a destroyed surface; the next
                // surfaceCreated attaches it again.
                if (player != null) player.setDisplay(null);
            }
        });
        addView(surfaceView);

        playMark = new HyAdXPlayView(context);
        // One 40 dp size serves the play mark and, divided by four, the close control's 10 dp side
        // padding.
        int size = HyAdXTool.DpToPx(context, 40);
        playMark.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        playMark.setVisibility(GONE);
        addView(playMark);

        close = new TextView(context);
        LayoutParams closeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        closeLp.topMargin = HyAdXTool.DpToPx(context, 10);
        closeLp.rightMargin = HyAdXTool.DpToPx(context, 10);
        close.setLayoutParams(closeLp);
        close.setText("×");
        close.setTextSize(20);
        close.setTextColor(HyAdXConst.COLOR_CIRCLE_TEXT);
        close.setBackgroundColor(HyAdXConst.COLOR_CIRCLE_BACKGROUND);
        close.setPadding(size / 4, 0, size / 4, 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 and does not hide or stop anything itself; closing is up to the
                // callback.
                if (callback != null) callback.onCloseVideo(0);
            }
        });
        addView(close);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        this.callback = callback;
    }

    public State getCurrentState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /** Prepares the video, from the preloaded file when it is complete. */
    public void setVideoURI(Uri uri) {
        // release resets state to IDLE and clears startWhenPrepared, so a start call made before
        // this one is dropped.
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = State.PREPARED;
                if (callback != null) callback.onPrepared();
                // The callback sees PREPARED before start moves the state on, and onStart follows
                // it.
                if (startWhenPrepared) start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = State.COMPLETED;
                // Shows the play mark at the end; a later start plays the video again from the
                // beginning.
                playMark.setVisibility(VISIBLE);
                if (callback != null) callback.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = State.ERROR;
                if (callback != null) callback.onError(mp, what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion after it.
                return true;
            }
        });
        try {
            // The URI goes to PreloadManager as a string, and whatever it returns is parsed back
            // into a Uri for the player.
            String source = PreloadManager.getInstance(getContext()).getPlayUrl(uri.toString());
            player.setDataSource(getContext(), Uri.parse(source));
            // If the surface isn't created yet, surfaceCreated attaches it later.
            if (holder != null) player.setDisplay(holder);
            state = State.PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
            state = State.ERROR;
            // The player stays allocated in ERROR; reset or the next setVideoURI releases it.
            if (callback != null) callback.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Plays from PREPARED, PAUSED or COMPLETED; while preparing, plays once prepared. */
    public void start() {
        // In IDLE the flag is set too, but the next setVideoURI clears it through release, so only
        // a start during PREPARING takes effect.
        if (state == State.PREPARING || state == State.IDLE) {
            startWhenPrepared = true;
            return;
        }
        // STARTED and ERROR return here without touching the player or the callback.
        if (state != State.PREPARED && state != State.PAUSED && state != State.COMPLETED) return;
        player.start();
        state = State.STARTED;
        playMark.setVisibility(GONE);
        if (callback != null) callback.onStart();
    }

    public void pause() {
        // Only STARTED can pause; any other state is ignored, with no callback.
        if (state != State.STARTED) return;
        player.pause();
        state = State.PAUSED;
        playMark.setVisibility(VISIBLE);
        if (callback != null) callback.onPause();
    }

    /** Stops and drops the player; setVideoURI prepares a new one. */
    public void reset() {
        // stop and onStop happen only in the states where the player was started; onReset follows
        // in every case.
        if (state == State.STARTED || state == State.PAUSED) {
            player.stop();
            if (callback != null) callback.onStop();
        }
        release();
        if (callback != null) callback.onReset();
    }

    /**
     * Safe to call with no player, and it always returns to IDLE with no pending start.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = State.IDLE;
        startWhenPrepared = false;
    }
}
