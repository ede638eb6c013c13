/*
 * Self-rendered native adapter that loads an HyAdXOpenImageAd and hands the framework its view,
 * wrapped in HyCustomNativeAd. loadCustomNetworkAd resolves the media id and slot from
 * serverExtras with localExtras as fallback, initialises the SDK, reads five optional int layout
 * values, then builds the listener and starts the load. Only fill and failure reach mLoadListener;
 * the show, click, close and video callbacks just log. The fill callback and destory share the
 * hyAdXOpenImageAd field.
 */
package com.lanvadex.toponadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenImageAd;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;

import java.util.Map;

/**
 * Desc: 海云自渲染原生适配器
 */
public class HyCustomNativeAdapter extends CustomNativeAdapter {

    private static final String TAG = "HyNativeAdapter";

    /**
     * Set on each load and set to null by destory; the fill callback checks it before showing.
     */
    private HyAdXOpenImageAd hyAdXOpenImageAd;

    /**
     * Starts empty, so the placement id is the missing-slot text before any load.
     */
    private String adslot = "";

    private HyAdXOpenListener listener;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        // Presence in either map is enough to pass this check. With neither, the load fails with
        // TAG as the error code.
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

        // All five values stay 0 when their key is absent from both maps, and 0 is passed to the
        // SDK as is.
        int style = 0;//样式
        int width = 0;
        int height = 0;
        //图片默认宽高
        int defaultWidth = 0;
        int defaultHeight = 0;

        // Each key is read from serverExtras if present, otherwise from localExtras, and must hold
        // an Integer for the int cast to succeed.
        if (serverExtras.containsKey(HyAdConst.NATIVE_STYLE) || localExtras.containsKey(HyAdConst.NATIVE_STYLE)) {
            if (serverExtras.containsKey(HyAdConst.NATIVE_STYLE)) {
                style = (int) serverExtras.get(HyAdConst.NATIVE_STYLE);
            } else if (localExtras.containsKey(HyAdConst.NATIVE_STYLE)) {
                style = (int) localExtras.get(HyAdConst.NATIVE_STYLE);
            }
        }

        if (serverExtras.containsKey(HyAdConst.CONTENT_WIDTH) || localExtras.containsKey(HyAdConst.CONTENT_WIDTH)) {
            if (serverExtras.containsKey(HyAdConst.CONTENT_WIDTH)) {
                width = (int) serverExtras.get(HyAdConst.CONTENT_WIDTH);
            } else if (localExtras.containsKey(HyAdConst.CONTENT_WIDTH)) {
                width = (int) localExtras.get(HyAdConst.CONTENT_WIDTH);
            }
        }

        if (serverExtras.containsKey(HyAdConst.CONTENT_HEIGHT) || localExtras.containsKey(HyAdConst.CONTENT_HEIGHT)) {
            if (serverExtras.containsKey(HyAdConst.CONTENT_HEIGHT)) {
                height = (int) serverExtras.get(HyAdConst.CONTENT_HEIGHT);
            } else if (localExtras.containsKey(HyAdConst.CONTENT_HEIGHT)) {
                height = (int) localExtras.get(HyAdConst.CONTENT_HEIGHT);
            }
        }

        // imageWidth and imageHeight fill defaultWidth and defaultHeight, which are separate from
        // the content width and height read above.
        if (serverExtras.containsKey(HyAdConst.IMAGE_WIDTH) || localExtras.containsKey(HyAdConst.IMAGE_WIDTH)) {
            if (serverExtras.containsKey(HyAdConst.IMAGE_WIDTH)) {
                defaultWidth = (int) serverExtras.get(HyAdConst.IMAGE_WIDTH);
            } else if (localExtras.containsKey(HyAdConst.IMAGE_WIDTH)) {
                defaultWidth = (int) localExtras.get(HyAdConst.IMAGE_WIDTH);
            }
        }

        if (serverExtras.containsKey(HyAdConst.IMAGE_HEIGHT) || localExtras.containsKey(HyAdConst.IMAGE_HEIGHT)) {
            if (serverExtras.containsKey(HyAdConst.IMAGE_HEIGHT)) {
                defaultHeight = (int) serverExtras.get(HyAdConst.IMAGE_HEIGHT);
            } else if (localExtras.containsKey(HyAdConst.IMAGE_HEIGHT)) {
                defaultHeight = (int) localExtras.get(HyAdConst.IMAGE_HEIGHT);
            }
        }

        listener = new HyAdXOpenListener() {

            @Override
            public void onAdFill(int type, String msg, View view) {
                Log.i(TAG, "onAdFill" + type);
                //广告数据填充完毕回调
                if (mLoadListener != null && hyAdXOpenImageAd != null) {
                    // show() runs first. The SDK's view then becomes the container of a new
                    // HyCustomNativeAd passed to onAdCacheLoaded, so that view must be a
                    // ViewGroup.
                    hyAdXOpenImageAd.show();
                    HyCustomNativeAd customNativeAd = new HyCustomNativeAd(view);
                    mLoadListener.onAdCacheLoaded(customNativeAd);
                }
            }

            // No impression event is forwarded here, so the framework gets no show, click or close
            // notice from this adapter.
            @Override
            public void onAdShow(int type, String msg) {
                Log.i(TAG, "onAdShow" + type);
                //广告上屏回调
            }

            @Override
            public void onAdClick(int type, String msg) {
                Log.i(TAG, "onAdClick" + type);
                //广告点击事件回调
            }

            @Override
            public void onAdClose(int type, String msg) {
                //广告关闭事件回调
                Log.i(TAG, "onAdClose" + type);
            }

            @Override
            public void onAdFailed(int type, String msg) {
                //广告加载失败回调
                Log.i(TAG, "onAdFailed" + type);
                if (mLoadListener != null) {
                    // The SDK's int first argument becomes the string error code.
                    mLoadListener.onAdLoadError(type + "", msg);
                }
            }

            @Override
            public void onVideoDownloadSuccess(int type, String msg) {
                //广告视频加载成功回调
                Log.i(TAG, "onVideoDownloadSuccess" + type);
            }

            @Override
            public void onVideoDownloadFailed(int type, String msg) {
                //广告视频加载失败
                Log.i(TAG, "onVideoDownloadFailed" + type);
            }

            @Override
            public void onVideoPlayStart(int type, String msg) {
                //视频开始播放回调
                Log.i(TAG, "onVideoPlayStart" + type);
            }

            @Override
            public void onVideoPlayEnd(int type, String msg) {
                //视频播放结束回调
                Log.i(TAG, "onVideoPlayEnd" + type);
            }
        };
        // Argument order: slot, style, content width and height, image width and height, then the
        // listener.
        hyAdXOpenImageAd = new HyAdXOpenImageAd(context, adslot, style, width, height, defaultWidth, defaultHeight, listener);
        hyAdXOpenImageAd.load();
    }

    @Override
    public void destory() {
        //销毁广告
        if (hyAdXOpenImageAd != null) {
            // Only the reference is dropped; a fill that arrives later is ignored by the null
            // check.
            hyAdXOpenImageAd = null;
        }
    }

    //当前adapter类里获取到的渠道平台的广告位ID：Placement ID
    @Override
    public String getNetworkPlacementId() {
        // With no stored slot, the message text is returned in place of an id.
        if (TextUtils.isEmpty(adslot)) {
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
        // Reports the numeric version code, as the other adapters do.
        return HyAdConst.sdkversionCode;
    }
}
