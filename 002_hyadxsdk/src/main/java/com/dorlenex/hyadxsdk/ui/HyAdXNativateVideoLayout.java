/*
 * Renders the first ad of an ad response as a video that fills the layout, with a poster image and
 * a bottom panel of title, action button and source mark laid over it. The ad-data constructor
 * stores the response, listener and search id; init() then has isValid() copy URLs and settings
 * from the first ad into fields and builds every child view, wiring one HyAdXGoDetailListener to
 * the poster, the panel and the button. Attaching to a window rebuilds the player if an earlier
 * detach reset it, and registers a LifeListener with a shared headless fragment so the host
 * activity's pause and resume reach the player. Detaching unregisters it and resets the player.
 * Playback callbacks send impression pings, report show, start, end and close to the
 * HyAdXListener, and swap the video for the poster when it completes.
 */
package com.dorlenex.hyadxsdk.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.LifeListenerFragment;
import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.LifeListener;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;
import com.dorlenex.hyadxsdk.utils.HyAdXTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Full-frame video ad view with a poster image shown after completion and a bottom panel holding
 * title, action button and source mark. Views are built only by init(); before that videoView,
 * post and bottom are null, and the layout follows its activity's lifecycle only once init() has
 * built the player.
 */
public class HyAdXNativateVideoLayout extends FrameLayout {
    public ImageView post;
    public HyAdXVideoView videoView;
    public ImageView videoLogo;
    public TextView title;
    public HyAdXProcessBar gotoDetail;
    public TextView ad;
    public TextView ad_source;
    public LinearLayout bottom;
    public boolean isDetach;
    public TextView messageView;
    /**
     * Becomes true only when pingHttp reports success for impUrls, so onStart keeps resending the
     * impression URLs on each start until one send succeeds.
     */
    private boolean sendShowUrlOk;
    /**
     * Maps a playback step name to its tracking URLs, filled from the first video's stepImps in
     * isValid(); a repeated step name keeps the later list. Only the "close" entry is read here,
     * and it is removed as it is read, so a second close gets null from remove().
     */
    private HashMap<String, ArrayList<String>> videoImp;
    private String cUrl;
    private String dpUrl;
    private ArrayList<String> clickUrls;
    private ArrayList<String> dpClksUrls;
    private ArrayList<String> impUrls;

    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private String videoUrl;
    private String imageUrl;
    private String videoLogoUrl;
    private boolean complete;
    private HyAdXRespBody hyAdXRespBody;
    private ArrayList<String> exptags;
    private HyAdXListener hyAdXListener;
    private int interactionType;
    private String searchId;

    /**
     * Holds the latest count passed to the ClickCallback set on the detail listener in init().
     */
    private int clickCount = 0;

    /**
     * Besides tagging logs, this is the fragment tag, so every instance in one activity finds and
     * shares the same LifeListenerFragment.
     */
    private final String TAG = "HyVideoCallbackLayout";
    private LifeListener mLifeListener;

    /**
     * Makes onAdClose fire at most once per layout, however many times the player reports a close.
     */
    private AtomicBoolean isOnAdCloseCalled = new AtomicBoolean(false);
    /**
     * Limits the bottom panel's background animation to the first attach.
     */
    private boolean isFirst = true;


    /**
     * Inflation constructor: it builds only the lifecycle listener and leaves hyAdXRespBody null,
     * so a later init() fails isValid() and returns after reporting through the listener, which is
     * also null here.
     */
    public HyAdXNativateVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoImp = new HashMap<String, ArrayList<String>>(2);
        // Only resume and pause do work: they forward to onResumePlay and onPausePlay; the other
        // callbacks just log.
        mLifeListener = new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
            }

            @Override
            public void onResume() {
                Log.e(TAG, "onResume");
                onResumePlay();
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
                onPausePlay();
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };
    }

    public HyAdXNativateVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoImp = new HashMap<String, ArrayList<String>>(2);
        mLifeListener = new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
            }

            @Override
            public void onResume() {
                Log.e(TAG, "onResume");
                onResumePlay();
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
                onPausePlay();
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };
    }


    /**
     * The constructor for ad data: it stores the response, listener and search id that isValid()
     * and init() read later. No views exist until init() runs.
     */
    public HyAdXNativateVideoLayout(Context context, HyAdXRespBody hyAdXRespBody, HyAdXListener hyAdXListener, String searchId) {
        super(context);
        videoImp = new HashMap<String, ArrayList<String>>(2);
        mLifeListener = new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
            }

            @Override
            public void onResume() {
                Log.e(TAG, "onResume");
                onResumePlay();
            }

            @Override
            public void onPause() {
                Log.e(TAG, "onPause");
                onPausePlay();
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };

        this.hyAdXRespBody = hyAdXRespBody;
        this.hyAdXListener = hyAdXListener;
        this.searchId = searchId;

    }

    /**
     * Reads videoView without a null check, so it needs a player built by init() or resetVideo();
     * onAttachedToWindow registers the lifecycle listener only when videoView is non-null. Pausing
     * only while playing leaves a stopped or finished player alone.
     */
    public void onPausePlay() {
        HyAdXLog.Debug("zx", "onPause: " + videoView.getCurrentState() + videoView.isPlaying());

        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Restarts only from PREPARED or PAUSED and only when not already playing, so resuming the
     * activity does not restart a player that is in any other state.
     */
    public void onResumePlay() {
        HyAdXLog.Fatal("tan", "onResume: " + videoView.getCurrentState() + videoView.isPlaying());
        if ((videoView.getCurrentState() == HyAdXVideoView.State.PREPARED || videoView.getCurrentState() == HyAdXVideoView.State.PAUSED)
                && (!videoView.isPlaying())
                ) {

            videoView.start();
        }

    }

    public void play() {
        videoView.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = getActivity();
        // Does nothing on a first attach, since isDetach starts false; it rebuilds only after a
        // detach has reset the player.
        resetVideo(getContext());
        if (isFirst) {
            isFirst = false;
            // Animates the panel background from a nearly transparent white to a slightly less
            // transparent white over 5000 ms, replacing the 0xACFFFFFF set in init().
            // ArgbEvaluator blends alpha, red, green and blue separately instead of counting
            // through the raw int values.
            ValueAnimator valueAnimator = ObjectAnimator.ofInt(this.bottom, "backgroundColor", 0x09FFFFFF, 0x1CFFFFFF);
            valueAnimator.setDuration(5000);
            valueAnimator.setEvaluator(new ArgbEvaluator());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(valueAnimator);

            animatorSet.start();
        }
        // Cleared after resetVideo so that repeated attaches without a detach in between do not
        // rebuild the player again.
        isDetach = false;

        // Contexts that are not an Activity, such as an application context, get no lifecycle
        // hookup, so pause and resume with the host screen are skipped; so does a layout that
        // init() never gave a player, such as one inflated from XML.
        if (activity != null && videoView != null)
            addLifeListener(activity);
    }

    /**
     * Returns the context only when it is itself an Activity; any other context, even one that
     * wraps an activity, gives null.
     */
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            context = (Activity) context;
        } else {
            context = null;
        }
        return (Activity) context;
    }


    private void addLifeListener(Activity activity) {

        LifeListenerFragment lifeListenerFragment = getLifeListenerFragment(activity);

        // Each attach adds mLifeListener again; LifeListenerFragment ignores repeated adds, and
        // onDetachedFromWindow removes it.
        lifeListenerFragment.addLifeListener(mLifeListener);

    }

    private LifeListenerFragment getLifeListenerFragment(Activity activity) {
        FragmentManager fm = activity.getFragmentManager();
        return getLifeListenerFragment(fm);
    }

    /**
     * Finds the headless fragment by TAG and adds one if none exists. commitAllowingStateLoss lets
     * the add happen even after the activity has saved its state, where a plain commit would
     * throw.
     */
    private LifeListenerFragment getLifeListenerFragment(FragmentManager fm) {
        LifeListenerFragment current = (LifeListenerFragment) fm.findFragmentByTag(TAG);
        if (current == null) {
            current = new LifeListenerFragment();

            fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
        }
        return current;
    }

    /**
     * Must run before the layout is shown: it creates videoView, post and bottom, which the
     * attach, lifecycle and playback code use. When isValid() fails it reports RESPONSE_INVALID to
     * the listener and builds no views.
     */
    public void init(final Context context) {


        if (!isValid()) {
            if (hyAdXListener != null)
                hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "广告渲染出错");
            return;
        }
        setBackgroundColor(Color.BLACK);
        videoView = new HyAdXVideoView(context);
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(videoView);
        videoView.setVideoPlayCallback(mVideoPlayCallback);
        // videoUrl comes from the first video of the first ad, set by isValid() just above.
        Uri uri = Uri.parse(videoUrl);

        videoView.setVideoURI(uri);
        // A tap pauses a started video and resumes a paused one; taps in any other state do
        // nothing.
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.getCurrentState() == HyAdXVideoView.State.PAUSED)
                    videoView.start();
                else if (videoView.getCurrentState() == HyAdXVideoView.State.STARTED)
                    videoView.pause();
            }
        });

        // The poster fills the layout but stays GONE until onCompletion shows it. It is added
        // after the player, so it draws above the video.
        post = new ImageView(context);
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        post.setLayoutParams(lp);
        post.setVisibility(GONE);
        addView(post);

        // This one listener serves the poster, the bottom panel and, through setHyAdXProcessBar,
        // the action button. It receives all the click, deep-link and download or install tracking
        // lists copied by isValid().
        HyAdXGoDetailListener hyAdXGoDetailListener = new HyAdXGoDetailListener(context, this.searchId);
        hyAdXGoDetailListener.setCUrl(cUrl);
        hyAdXGoDetailListener.setDpUrl((dpUrl));

        hyAdXGoDetailListener.setClickUrls(clickUrls);
        hyAdXGoDetailListener.setDpClksUrls(dpClksUrls);
        hyAdXGoDetailListener.setInteractionType(interactionType);
        hyAdXGoDetailListener.setHyAdXListener(hyAdXListener);
        hyAdXGoDetailListener.setDownloadStartUrls(downloadStartUrls);
        hyAdXGoDetailListener.setDownloadEndUrls(downloadEndUrls);
        hyAdXGoDetailListener.setInstallStartUrls(installStartUrls);
        hyAdXGoDetailListener.setInstallEndUrls(installEndUrls);


        hyAdXGoDetailListener.setClickCallback(new HyAdXGoDetailListener.ClickCallback() {
            @Override
            public void clicked(int count) {
                clickCount = count;
            }
        });

        post.setOnClickListener(hyAdXGoDetailListener);

        HyAdXImage.setImageURL(context, imageUrl, post);


        // Added GONE at the top right; the code shown here never makes it visible.
        messageView = new TextView(context);
        LayoutParams messageViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, HyAdXTool.DpToPx(context, 25));
        messageViewLp.gravity = Gravity.RIGHT;
        messageViewLp.setMargins(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 40), HyAdXTool.DpToPx(context, 10));
        messageView.setGravity(Gravity.CENTER);
        messageView.setLayoutParams(messageViewLp);
        messageView.setVisibility(GONE);
        messageView.setTextColor(0xAAFFffff);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        addView(messageView);


        // Added last among the full-frame children, so it draws over the video and the poster at
        // the bottom edge.
        bottom = new LinearLayout(context);
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomLp.leftMargin = HyAdXTool.DpToPx(getContext(), 5);
        bottomLp.rightMargin = HyAdXTool.DpToPx(getContext(), 5);
        bottomLp.bottomMargin = HyAdXTool.DpToPx(getContext(), 5);
        bottomLp.gravity = Gravity.CENTER_VERTICAL | Gravity.BOTTOM;
        bottom.setLayoutParams(bottomLp);
        bottom.setPadding(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10));

        bottom.setBackgroundColor(0xACFFFFFF);
        bottom.setOrientation(LinearLayout.VERTICAL);
        addView(bottom);

        bottom.setOnClickListener(hyAdXGoDetailListener);


        // Horizontal row (the LinearLayout default) holding the logo and the title.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LayoutParams(-1, -2));
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(0, 0, 0, +HyAdXTool.DpToPx(context, 5));

        bottom.addView(ll);


        videoLogo = new ImageView(context);
        LayoutParams videoLogLp = new LayoutParams(HyAdXTool.DpToPx(context, 30), HyAdXTool.DpToPx(context, 30));


        videoLogo.setLayoutParams(videoLogLp);
        videoLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll.addView(videoLogo);

        // The logo URL is the ad's second image. An empty URL hides the logo, so the title moves
        // to the start of the row.
        if (videoLogoUrl.length() == 0) {
            videoLogo.setVisibility(GONE);
        } else
            HyAdXImage.setImageURL(context, videoLogoUrl, videoLogo);


        title = new TextView(context);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5));
        title.setLayoutParams(titleLp);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        ll.addView(title);


        // The title row is hidden when any link from material down to the title text is null, or
        // the text is only whitespace.
        if (hyAdXRespBody.ads.get(0).material == null || hyAdXRespBody.ads.get(0).material.title == null || hyAdXRespBody.ads.get(0).material.title.title == null || hyAdXRespBody.ads.get(0).material.title.title.trim().length() == 0)
            title.setVisibility(GONE);
        else {
            // Two spaces and a two-character ad label are appended, and both spans cover the last
            // two characters, which is exactly that label. For a title of "Shoes", the text is 9
            // characters long and the spans cover indexes 7 to 9.
            SpannableString spannableString = new SpannableString(hyAdXRespBody.ads.get(0).material.title.title + "  广告");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#6DFFFFFF")), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(HyAdXTool.DpToPx(context, 8)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            title.setText(spannableString);
        }


        gotoDetail = new HyAdXProcessBar(context);

        LayoutParams gotoDetialLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gotoDetialLp.setMargins(HyAdXTool.DpToPx(context, 2), HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 2), HyAdXTool.DpToPx(context, 5));
        gotoDetail.setLayoutParams(gotoDetialLp);



        gotoDetail.setPadding(0, HyAdXTool.DpToPx(context, 8), 0, HyAdXTool.DpToPx(context, 8));
        gotoDetail.setGravity(Gravity.CENTER);

        gotoDetail.setBackgroundColor(0xFF4492D3);
        gotoDetail.setProgressColor(0xFF009688);

        // An interactionType of 2 gets the download label; every other value gets the view-details
        // label.
        if (interactionType != 2)
            gotoDetail.setText("查看详情");
        else
            gotoDetail.setText("立刻下载");
        gotoDetail.setTextColor(Color.WHITE);
        gotoDetail.setTextSize(16f);


        bottom.addView(gotoDetail);

        hyAdXGoDetailListener.setHyAdXProcessBar(gotoDetail);


        LinearLayout ll_sign = new LinearLayout(context);
        ll_sign.setLayoutParams(new LayoutParams(-1, -2));
        ll_sign.setGravity(Gravity.CENTER_VERTICAL);
        ll_sign.setOrientation(LinearLayout.HORIZONTAL);


        // The left padding is 15 raw pixels, not dp, unlike the other spacing in this method.
        ad_source = new TextView(context);
        ad_source.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        ad_source.setPadding(15, 0, 0, 0);
        ad_source.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
        ad_source.setTextColor(0xfff2f2f2);
        ll_sign.addView(ad_source);

        // A null source_mark hides the view. An empty string still leaves it visible, with no
        // text.
        if (hyAdXRespBody.ads.get(0).material == null || hyAdXRespBody.ads.get(0).material.source_mark == null)
            ad_source.setVisibility(GONE);
        else
            ad_source.setText(hyAdXRespBody.ads.get(0).material.source_mark);


        bottom.addView(ll_sign);


    }

    /**
     * Rebuilds the player only after a detach has reset it, and only while the poster is hidden.
     * Once the video has completed, a reattach keeps the poster instead of replaying.
     */
    public void resetVideo(Context context) {

        if (!isDetach) return;
        if (post.getVisibility() == VISIBLE) return;

        if (videoView != null) {
            // The old player is taken out of whatever FrameLayout holds it, so only one video view
            // stays in the layout.
            if (videoView.getParent() != null)
                ((FrameLayout) videoView.getParent()).removeView(videoView);
        }
        videoView = new HyAdXVideoView(context);
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Index 0 puts the new player beneath the poster, message and bottom views, as it was when
        // init() built it.
        addView(videoView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        videoView.setVideoPlayCallback(mVideoPlayCallback);
        // Gets the same URI and click toggle as in init(). The new player does not start here;
        // play() or onResumePlay() has to start it.
        Uri uri = Uri.parse(videoUrl);

        videoView.setVideoURI(uri);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.getCurrentState() == HyAdXVideoView.State.PAUSED)
                    videoView.start();
                else if (videoView.getCurrentState() == HyAdXVideoView.State.STARTED)
                    videoView.pause();
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Activity activity = getActivity();
        LifeListenerFragment lifeListenerFragment = activity == null ? null
                : (LifeListenerFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        if (lifeListenerFragment != null)
            lifeListenerFragment.removeLifeListener(mLifeListener);
        // isDetach is set only when a player exists, so the next attach rebuilds only players that
        // were actually reset.
        if (videoView != null) {
            isDetach = true;
            HyAdXLog.Fatal("zx", "ondetached from window");

            videoView.reset();

        }


    }


    /**
     * Receives the player's events. Only close, start and completion do work; the others just log
     * or are empty.
     */
    private HyAdXVideoView.VideoPlayCallbackImpl mVideoPlayCallback = new HyAdXVideoView.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo(int t) {
            HyAdXLog.Debug("zx", "onCloseVideo: ");
            if (hyAdXListener != null) {
                if (!isOnAdCloseCalled.getAndSet(true)) {
                    hyAdXListener.onAdClose(200, searchId);
                }
            }
            // The trace and the close-step ping are sent on every close, unlike onAdClose, which
            // is guarded by isOnAdCloseCalled.
            HyAdXTrace.send("motivatevideoclosed", searchId, "");
            HyAdXAdUtils.pingHttp(videoImp.remove("close"));

        }

        @Override
        public void onFullScreen(int t) {
            HyAdXLog.Debug("tan", "onFullScreen: ");

        }

        @Override
        public void onStart() {
            HyAdXLog.Debug("tan", "onStart: ");

            // Each start retries the impression ping until a send succeeds. onAdShow and
            // onVideoPlayStart, by contrast, fire every time this callback runs.
            if (!sendShowUrlOk)
                sendShowUrlOk = HyAdXAdUtils.pingHttp(impUrls);
            if (null != hyAdXListener) {


                hyAdXListener.onAdShow(200, searchId);
                hyAdXListener.onVideoPlayStart(200, searchId);
            }
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            HyAdXLog.Debug("tan", "onCompletion: ");
            complete = true;

            // Making the poster visible also makes later resetVideo calls return early, so a
            // completed ad stays on its poster.
            post.setVisibility(VISIBLE);

            videoView.setVisibility(GONE);
            if (null != hyAdXListener) {

                hyAdXListener.onVideoPlayEnd(200, searchId);
            }
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onPrepared() {
            HyAdXLog.Debug("tan", "onPrepared: ");

        }

        @Override
        public void onError(MediaPlayer mediaPlayer, int i, int i1) {
            HyAdXLog.Debug("tan", "onError: ");
        }
    };

    /**
     * Copies everything that init() and the detail listener need from the first ad. A missing
     * value further in, such as a null material, no videos, fewer than two images or null
     * stepImps, throws inside the try, which hands the exception to HyAdXErrorHandler and returns
     * false. Fields assigned before the failing line keep their new values.
     */
    private boolean isValid() {
        if (hyAdXRespBody == null || hyAdXRespBody.ads.size() == 0) {
            return false;
        }
        try {
            exptags = hyAdXRespBody.exptags;


            HyAdXRespBody.Ad myAd = hyAdXRespBody.ads.get(0);

            videoUrl = myAd.material.videos.get(0).url;

            imageUrl = myAd.material.imgs.get(0).url;
            // Both image indexes must exist: index 0 is the poster and index 1 is the small logo
            // shown beside the title.
            videoLogoUrl = myAd.material.imgs.get(1).url;

            cUrl = myAd.material.curl;
            dpUrl = myAd.material.dpUrl;

            clickUrls = myAd.clkUrls;
            dpClksUrls = myAd.dpClksUrls;

            impUrls = myAd.impUrls;


            // Records each step's impression list in videoImp under its step name; a later
            // duplicate step replaces an earlier one.
            ArrayList<HyAdXRespBody.StepImp> stepImps = myAd.material.videos.get(0).stepImps;
            for (int i = 0; i < stepImps.size(); i++) {
                videoImp.put(stepImps.get(i).step, stepImps.get(i).imps);
            }
            interactionType = myAd.material.interactionType;

            downloadStartUrls = myAd.downloadStartUrls;
            downloadEndUrls = myAd.downloadEndUrls;
            installStartUrls = myAd.installStartUrls;
            installEndUrls = myAd.installEndUrls;

        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
            return false;
        }
        return true;
    }


}
