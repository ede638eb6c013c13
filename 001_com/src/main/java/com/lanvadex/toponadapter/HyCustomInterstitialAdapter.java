/*
 * Interstitial adapter that loads a full-screen video through HyAdXOpenFullScreenVideo for the
 * mediation framework. loadCustomNetworkAd resolves the media id and slot from serverExtras first
 * and localExtras when empty, initialises the SDK, builds the listener and starts the load. The
 * listener sends fill and failure to mLoadListener, and show, click, close and video start and end
 * to mImpressListener. isAdReady and show both act on the hyAdXOpenFullScreenVideo field, which
 * onAdFailed and destory set back to null.
 */
package com.lanvadex.toponadapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenFullScreenVideo;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;

import java.util.Map;

/**
 * Desc: 海云插屏适配器
 */
public class HyCustomInterstitialAdapter extends CustomInterstitialAdapter {

    private static final String TAG = "HyInterstitialAdapter";

    /**
     * Non-null only from a load until a failure or destory; show and isAdReady test it before use.
     */
    private HyAdXOpenFullScreenVideo hyAdXOpenFullScreenVideo;

    private HyAdXOpenListener listener;

    /**
     * Null until a load stores it; getNetworkPlacementId treats null the same as empty.
     */
    private String adslot;


    @Override
    public void show(Activity activity) {
        if (hyAdXOpenFullScreenVideo != null) {
            hyAdXOpenFullScreenVideo.show();
        }
    }


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        // With the media id key in neither map, the load fails at once with TAG as the error code
        // and the SDK is not initialised.
        if (!serverExtras.containsKey(HyAdConst.MEDIAID) && !localExtras.containsKey(HyAdConst.MEDIAID)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(TAG, HyAdConst.ERROR_MEDIAID);
            }
            return;
        }
        String mediaId = (String) serverExtras.get(HyAdConst.MEDIAID);
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = (String) localExtras.get(HyAdConst.MEDIAID);
        }
        // Init runs before the slot check, so a missing slot still triggers it.
        HyInitManager.getInstance().initSdk(context, mediaId);

        if (!serverExtras.containsKey(HyAdConst.ADSLOT) && !localExtras.containsKey(HyAdConst.ADSLOT)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(TAG, HyAdConst.ERROR_ADSLOTID);
            }
            return;
        }
        adslot = (String) serverExtras.get(HyAdConst.ADSLOT);
        if (TextUtils.isEmpty(adslot)) {
            adslot = (String) localExtras.get(HyAdConst.ADSLOT);
        }

        listener = new HyAdXOpenListener() {
            @Override
            public void onAdFill(int adType, String adslot, View view) {
                //广告数据填充完毕回调
                Log.d(TAG, "onAdFill: ");
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShow(int adType, String adslot) {
                //广告上屏回调
                Log.d(TAG, "onAdShow: ");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClick(int adType, String adslot) {
                //广告点击事件回调
                Log.d(TAG, "onAdClick: ");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClose(int adType, String adslot) {
                //广告关闭事件回调
                Log.d(TAG, "onAdClose: ");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                //广告请求失败回调
                Log.d(TAG, "onAdFailed: " + i + " " + s);
                // Clearing the field on failure makes isAdReady return false and turns later show
                // calls into no-ops.
                hyAdXOpenFullScreenVideo = null;
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(i + "", s);
                }
            }

            // Download results are only logged; readiness comes from checkFill in isAdReady, not
            // from these callbacks.
            @Override
            public void onVideoDownloadSuccess(int i, String s) {
                //广告视频加载成功回调
                Log.d(TAG, "onVideoDownloadSuccess: ");
            }

            @Override
            public void onVideoDownloadFailed(int i, String s) {
                //广告视频加载失败
                Log.d(TAG, "onVideoDownloadFailed: ");
            }

            @Override
            public void onVideoPlayStart(int i, String s) {
                //视频开始播放回调
                Log.d(TAG, "onVideoPlayStart: ");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoStart();
                }
            }

            @Override
            public void onVideoPlayEnd(int i, String s) {
                //视频播放结束回调
                Log.d(TAG, "onVideoPlayEnd: ");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdVideoEnd();
                }
            }
        };
        // Built after the listener exists, so the listener's onAdFailed can clear the field that
        // this line sets.
        hyAdXOpenFullScreenVideo = new HyAdXOpenFullScreenVideo(context, adslot, listener);
        hyAdXOpenFullScreenVideo.load();
    }

    /**
     * True only when an ad object exists and the SDK reports it filled. A fill callback alone does
     * not make this true once the field has been cleared.
     */
    @Override
    public boolean isAdReady() {
        //判断广告是否准备好
        return hyAdXOpenFullScreenVideo != null && hyAdXOpenFullScreenVideo.checkFill();
    }

    @Override
    public void destory() {
        //销毁广告
        if (hyAdXOpenFullScreenVideo != null) {
            // Dropping the reference makes isAdReady false and show a no-op, but no SDK release
            // call is made.
            hyAdXOpenFullScreenVideo = null;
        }
    }

    //当前adapter类里获取到的渠道平台的广告位ID：Placement ID
    @Override
    public String getNetworkPlacementId() {
        //当前传的是海云的广告位ID
        if (TextUtils.isEmpty(adslot)) {
            // With no stored slot, the message text is returned in place of an id.
            return HyAdConst.ERROR_ADSLOTID;
        }
        return adslot;
    }

    @Override
    public String getNetworkName() {
        return HyAdConst.networkName;
    }


    @Override
    public String getNetworkSDKVersion() {
        return HyAdConst.sdkversionCode;
    }
}
