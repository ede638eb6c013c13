/*
 * Loads one splash ad slot, builds a full-size image view with a countdown close label and an ad
 * badge, and reports fill, show, close and end events to an HyAdXListener. load() starts the
 * request, and the response handler stores the body, copies the first ad's fields and either
 * reports fill with a built view or hands third-party SDK entries to whichever SDK callbacks were
 * set. The host then calls show(), which makes the view visible and starts a 200 ms timer that
 * counts down the close label. Impressions are pinged once per response, when at least a third of
 * the view's height is on screen.
 */
package com.dorlenex.hyadxsdk.ad;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXMultiThirdSdkCallback;
import com.dorlenex.hyadxsdk.interfoot.HyAdXThirdSdkCallback;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.thread.HyAdXThread;
import com.dorlenex.hyadxsdk.ui.HyAdXImage;
import com.dorlenex.hyadxsdk.ui.HyAdXSplashAdView;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds state for one response at a time: each new response clears the built view and the
 * impression flag, so callers should fetch the view again after every load().
 */
public class HyAdXSplashAd {

    /**
     * Set after the first impression for the current response, so impression pings and onAdShow
     * fire at most once until the next response.
     */
    private boolean showed;
    private String cUrl;
    private String dpUrl;
    private FrameLayout splashAdView;
    private Context context;
    /**
     * Countdown length in seconds, compared against whole elapsed seconds in updateCounter().
     */
    private long StayTime = 5;
    private ArrayList<String> clickUrls;
    private ArrayList<String> impUrls;
    private ArrayList<String> dpClksUrls;
    private int interactionType;
    private ArrayList<String> downloadStartUrls;
    private ArrayList<String> downloadEndUrls;
    private ArrayList<String> installStartUrls;
    private ArrayList<String> installEndUrls;
    private HyAdXListener hyAdXListener;
    private String searchId;
    private HyAdXRequest request;
    /**
     * HTTP-style status of the latest response; stays 0 until a response arrives, which keeps
     * checkFill() false and getView() null.
     */
    private int status;

    private int width, height;

    private String imageUrl;

    private TextView closeView;
    private TextView llogoView;

    private ImageView imageView;
    private HyAdXRespBody respBody;

    /**
     * Wall-clock milliseconds at which show() made the view visible; the countdown is measured
     * from here.
     */
    private long timeStart;


    private Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts before updating so that, when updateCounter() calls removeCallbacks, the
            // copy just posted is the one removed; reversing the order would leave the timer
            // running.
            HyAdXThread.TIME_THREAD.postDelayed(this, 200);
            updateCounter();
        }
    };
    private HyAdXThirdSdkCallback hyAdXThirdSdkCallback;
    private HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback;

    public HyAdXSplashAd(Context context, String adslotId, int width, int height, HyAdXListener hyAdXListener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.hyAdXListener = hyAdXListener;
        request = new HyAdXRequest(context, adslotId, height, width);
        request.sethyAdxOnResponseLinstener(new HyAdXRequest.hyAdxOnResponseLinstener() {
            @Override
            public void onResponse(int status, View view, final HyAdXRespBody respBody) {
                HyAdXSplashAd.this.respBody = respBody;
                // Dropping the old view forces getView() to rebuild it from the new ad's fields.
                splashAdView = null;
                showed = false;
                HyAdXSplashAd.this.status = status;
                if (respBody != null) {
                    searchId = respBody.searchId;
                }
                if (status == 200) {
                    // Evaluated before branching so the click, impression and image fields are
                    // filled from the first ad whenever it has usable material.
                    boolean isValid = isValid();
                    // An empty ad list takes the native branch, where isValid() has failed.
                    if (respBody.ads.isEmpty() || !respBody.ads.get(0).isThirdSdk) {
                        if (isValid) {
                            if (HyAdXSplashAd.this.hyAdXListener != null)
                                HyAdXSplashAd.this.hyAdXListener.onAdFill(status, respBody.searchId, getView());
                        } else {
                            if (HyAdXSplashAd.this.hyAdXListener != null)
                                HyAdXSplashAd.this.hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "渲染出错");
                        }
                    } else {
                        // The SDK callbacks are read at response time, so they must be set before
                        // load() answers; a third-party ad with neither set fails as unsupported.
                        if (hyAdXThirdSdkCallback == null && hyAdXMultiThirdSdkCallback == null) {
                            if (HyAdXSplashAd.this.hyAdXListener != null)
                                HyAdXSplashAd.this.hyAdXListener.onAdFailed(HyAdXConst.MISS_REQSDK_SUPPORT, "未检测到客户端支持发起SDK请求");
                        } else {
                            // The single-SDK callback only receives the first ad's SDK ids and
                            // tracking URLs.
                            if (hyAdXThirdSdkCallback != null)
                                hyAdXThirdSdkCallback.needRequestSdk(status, respBody.searchId, respBody.ads.get(0).thirdSdk.sdkId, respBody.ads.get(0).thirdSdk.adslotId, respBody.ads.get(0).thirdSdk.mediaId, null, respBody.ads.get(0).impUrls, respBody.ads.get(0).clkUrls, "");
                            if (hyAdXMultiThirdSdkCallback != null) {
                                // The multi-SDK callback receives every ad in the response, each
                                // with its tracking URL lists gathered in a map keyed by list
                                // name.
                                ArrayList<HyAdXMultiThirdSdkCallback.ThirdSdk> multiThirdSdk = new ArrayList<>();
                                for (int i = 0; i < respBody.ads.size(); i++) {
                                    HyAdXRespBody.Ad tmpAd = respBody.ads.get(i);
                                    HashMap<String, ArrayList<String>> allUrls = new HashMap<>();
                                    allUrls.put("impUrls", tmpAd.impUrls);
                                    allUrls.put("clkUrls", tmpAd.clkUrls);
                                    allUrls.put("downloadStartUrls", tmpAd.downloadStartUrls);
                                    allUrls.put("downloadEndUrls", tmpAd.downloadEndUrls);
                                    allUrls.put("installStartUrls", tmpAd.installStartUrls);
                                    allUrls.put("installEndUrls", tmpAd.installEndUrls);
                                    HyAdXMultiThirdSdkCallback.ThirdSdk thirdSdk = new HyAdXMultiThirdSdkCallback.ThirdSdk(tmpAd.thirdSdk.sdkId, tmpAd.thirdSdk.adslotId, tmpAd.thirdSdk.mediaId, null, tmpAd.impUrls, tmpAd.clkUrls, allUrls, "");
                                    multiThirdSdk.add(thirdSdk);
                                }
                                hyAdXMultiThirdSdkCallback.needRequestMultiSdk(status, respBody.searchId, multiThirdSdk, "");
                            }
                        }
                    }
                } else {
                    // Any non-200 status is passed straight through as the failure code.
                    if (HyAdXSplashAd.this.hyAdXListener != null)
                        HyAdXSplashAd.this.hyAdXListener.onAdFailed(status, "request status:" + status);
                }
            }

        });
    }

    public void load() {
        request.Run();
    }

    /**
     * True only when the latest response had status 200, even if that response later proved
     * unrenderable or third-party.
     */
    public boolean checkFill() {
        return status == 200;
    }

    public View getView() {
        // The view is built on the first call after each 200 response and reused after that. Any
        // other status returns null, including before load() has answered.
        if (status == 200) {
            if (splashAdView != null) {
                return splashAdView;
            }
            splashAdView = generateSplashAdView();
            return splashAdView;
        } else {
            return null;
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Returns the ad badge label; null until getView() has built the view.
     */
    public TextView getBottomView(){
        return llogoView;
    }

    /**
     * Returns false if getView() has not built a view for the current response. The timestamp and
     * timer start only when the view goes from hidden to visible, so repeated calls do not restart
     * the countdown.
     */
    public boolean show() {
        if (splashAdView != null) {
            if (splashAdView.getVisibility() != View.VISIBLE) {
                timeStart = System.currentTimeMillis();
                splashAdView.setVisibility(View.VISIBLE);
                HyAdXThread.TIME_THREAD.post(updateTimeRunnable);
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the first ad's URLs and material into fields for generateSplashAdView(). A null
     * material or an empty image list throws inside the try and is reported as invalid rather than
     * crashing.
     */
    private boolean isValid() {
        if (respBody == null || respBody.ads.size() == 0)
            return false;

        try {
            HyAdXRespBody.Ad ad = respBody.ads.get(0);
            imageUrl = ad.material.imgs.get(0).url;
            cUrl = ad.material.curl;
            dpUrl = ad.material.dpUrl;
            clickUrls = ad.clkUrls;
            impUrls = ad.impUrls;
            dpClksUrls = ad.dpClksUrls;
            interactionType = ad.material.interactionType;
            downloadStartUrls = ad.downloadStartUrls;
            downloadEndUrls = ad.downloadEndUrls;
            installStartUrls = ad.installStartUrls;
            installEndUrls = ad.installEndUrls;
        } catch (Exception e) {
            HyAdXErrorHandler.handler(e);
            return false;
        }
        return true;
    }


    private FrameLayout generateSplashAdView() {
        final HyAdXSplashAdView root = new HyAdXSplashAdView(this.context);
        // Uses the width and height given to the constructor.
        root.setLayoutParams(new LinearLayout.LayoutParams(this.width, this.height));
        // Starts hidden so nothing is visible until show() is called.
        root.setVisibility(View.GONE);

        root.setOnAdListener(new HyAdXSplashAdView.adListener() {
            @Override
            public void onShow() {
                onShowCallback(root);
            }
        });

        // Scroll changes also re-run the visibility check, so an ad scrolled into view can still
        // count as shown.
        root.getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        onShowCallback(root);
                    }
                });
        // The click handler gets all landing, deep-link and tracking data copied in isValid(), so
        // clicks work without further state from this class.
        HyAdXGoDetailListener goToDetailListener = new HyAdXGoDetailListener(context, searchId);
        goToDetailListener.setCUrl(cUrl);
        goToDetailListener.setDpUrl(dpUrl);
        goToDetailListener.setClickUrls(clickUrls);
        goToDetailListener.setDpClksUrls(dpClksUrls);
        goToDetailListener.setInteractionType(interactionType);
        goToDetailListener.setHyAdXListener(hyAdXListener);
        goToDetailListener.setDownloadStartUrls(downloadStartUrls);
        goToDetailListener.setDownloadEndUrls(downloadEndUrls);
        goToDetailListener.setInstallStartUrls(installStartUrls);
        goToDetailListener.setInstallEndUrls(installEndUrls);
        root.setOnClickListener(goToDetailListener);

        //内容层
        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        HyAdXImage.setImageURL(this.context, imageUrl, imageView);
        // FIT_XY stretches the image to the view's exact bounds, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(imageView);

        closeView = new TextView(context);
        FrameLayout.LayoutParams closeViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeViewLp.gravity = Gravity.TOP | Gravity.RIGHT;
        closeViewLp.topMargin = HyAdXTool.DpToPx(context, 20);
        closeViewLp.rightMargin = HyAdXTool.DpToPx(context, 20);
        closeView.setLayoutParams(closeViewLp);
        closeView.setPadding(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 3), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 3));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        closeView.setGravity(Gravity.CENTER_VERTICAL);
        closeView.setTextColor(HyAdXConst.COLOR_CIRCLE_TEXT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Radius is in pixels, not dp, so the pill shape varies with screen density.
            drawable.setCornerRadius(60);
            drawable.setColor(HyAdXConst.COLOR_CIRCLE_BACKGROUND);
            closeView.setBackground(drawable);
        } else {
            closeView.setBackgroundColor(HyAdXConst.COLOR_CIRCLE_BACKGROUND);
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides the shared view and stops the countdown, but leaves it built, so a
                // later show() makes it visible again and restarts the timer.
                if (hyAdXListener != null) hyAdXListener.onAdClose(0, searchId);
                splashAdView.setVisibility(View.GONE);
                HyAdXThread.TIME_THREAD.removeCallbacks(updateTimeRunnable);
            }
        });
        root.addView(closeView);

        llogoView = new TextView(context);
        FrameLayout.LayoutParams bvLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bvLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        bvLp.bottomMargin = HyAdXTool.DpToPx(context, 20);
        bvLp.rightMargin = HyAdXTool.DpToPx(context, 20);
        llogoView.setLayoutParams(bvLp);
        llogoView.setText("广告");
        llogoView.setPadding(HyAdXTool.DpToPx(context, 2), HyAdXTool.DpToPx(context, 2), HyAdXTool.DpToPx(context, 2), HyAdXTool.DpToPx(context, 2));
        llogoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        llogoView.setGravity(Gravity.CENTER_VERTICAL);
        llogoView.setTextColor(HyAdXConst.COLOR_CIRCLE_TEXT);
        llogoView.setBackgroundColor(HyAdXConst.COLOR_CIRCLE_BACKGROUND);
        root.addView(llogoView);
        return root;
    }

    private void onShowCallback(View root) {
        Rect rect = new Rect();
        // getLocalVisibleRect is false when no part of the view is on screen, and otherwise fills
        // rect with the visible portion.
        boolean localVisiable = root.getLocalVisibleRect(rect);
        //计算曝光上报的条件（View显示30%以上的时候进行上报）
        if (localVisiable && rect.height() >= root.getHeight() / 3) {
            // Both the adListener onShow and every scroll change land here, so this flag keeps
            // impression pings and onAdShow to at most one per response.
            if(!showed){
                HyAdXAdUtils.pingHttp(impUrls);
                if (hyAdXListener != null) hyAdXListener.onAdShow(200, searchId);
            showed = true;
            }
        }
    }

    /**
     * Elapsed time is truncated to whole seconds. Example: 2.4 s after show() gives 5 - 2 = 3; the
     * label shows 0 from 5.0 s to 5.999 s, and at 6.0 s less is -1, so the end event fires once
     * and the timer stops.
     */
    private void updateCounter() {
        long now = System.currentTimeMillis();
        long less = StayTime - (now - timeStart) / 1000;
        if (less >= 0) {
            closeView.setText("关闭广告 " + less + "秒");
        } else {
            closeView.setText("关闭广告");
            if (hyAdXListener != null) hyAdXListener.onVideoPlayEnd(200, searchId);
            HyAdXThread.TIME_THREAD.removeCallbacks(updateTimeRunnable);
        }
    }


    /**
     * Must be called before load() answers, as the response handler reads it only at that moment.
     */
    public void setHyAdXThirdSdkCallback(HyAdXThirdSdkCallback hyAdXThirdSdkCallback) {
        this.hyAdXThirdSdkCallback = hyAdXThirdSdkCallback;
    }

    /**
     * Same timing rule as the single-SDK callback; both may be set, and then both are called.
     */
    public void setHyAdXMultiThirdSdkCallback(HyAdXMultiThirdSdkCallback hyAdXMultiThirdSdkCallback) {
        this.hyAdXMultiThirdSdkCallback = hyAdXMultiThirdSdkCallback;
    }
}
