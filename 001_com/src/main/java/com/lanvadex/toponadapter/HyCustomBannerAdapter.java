/*
 * Banner adapter that loads a HyAdXOpenBannerAd and exposes its view through CustomBannerAdapter.
 * loadCustomNetworkAd takes the media id and slot from serverExtras, falling back to localExtras,
 * initialises the SDK through the HyInitManager singleton, works out a pixel size and starts the
 * load. SDK callbacks go to mLoadListener for fill and failure and to mImpressionEventListener for
 * show, click and close. getBannerView reads the hyAdXOpenBannerAd field, so it works only after a
 * load has built the ad and before destory clears it.
 */
package com.lanvadex.toponadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenBannerAd;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * Desc: 海云Banner适配器
 */
public class HyCustomBannerAdapter extends CustomBannerAdapter {

    private static final String TAG = "HyBannerAdapter";

    /**
     * Created on each load and set to null by destory; the fill callback and getBannerView both
     * read it.
     */
    private HyAdXOpenBannerAd hyAdXOpenBannerAd;

    private HyAdXOpenListener listener;

    /**
     * Starts empty, so getNetworkPlacementId returns the missing-slot text until a load stores a
     * slot.
     */
    private String adslot = "";

    @Override
    public View getBannerView() {
        return hyAdXOpenBannerAd.getView();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        // Only key presence is tested here. With the key in neither map the load fails at once,
        // with TAG as the error code. Otherwise the serverExtras value is used unless it is empty,
        // in which case the localExtras value is used.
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
        // Init runs before the slot check, so it happens even when the slot then turns out to be
        // missing.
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

        // Default size is the full screen width in pixels by a 640:100 height. For a screen 1080
        // px wide that gives 1080 by 1080*100/640 = 168 after integer division.
        int defaultWidth = context.getResources().getDisplayMetrics().widthPixels;
        //banner高宽比例是 640:100
        int defaultHeight = (context.getResources().getDisplayMetrics().widthPixels * 100) / 640;

        // Overrides are applied key_width/key_height first, then bannerWidth/bannerHeight, so the
        // latter win when both are given. For each key, serverExtras beats localExtras. Values
        // must be stored as Integer, or the int cast throws.
        if (serverExtras.containsKey("key_width") || localExtras.containsKey("key_width")) {
            if (serverExtras.containsKey("key_width")) {
                defaultWidth = (int) serverExtras.get("key_width");
            } else if (localExtras.containsKey("key_width")) {
                defaultWidth = (int) localExtras.get("key_width");
            }
        }
        if (serverExtras.containsKey("key_height") || localExtras.containsKey("key_height")) {
            if (serverExtras.containsKey("key_height")) {
                defaultHeight = (int) serverExtras.get("key_height");
            } else if (localExtras.containsKey("key_height")) {
                defaultHeight = (int) localExtras.get("key_height");
            }
        }

        if (serverExtras.containsKey(HyAdConst.BANNER_WIDTH) || localExtras.containsKey(HyAdConst.BANNER_WIDTH)) {
            if (serverExtras.containsKey(HyAdConst.BANNER_WIDTH)) {
                defaultWidth = (int) serverExtras.get(HyAdConst.BANNER_WIDTH);
            } else if (localExtras.containsKey(HyAdConst.BANNER_WIDTH)) {
                defaultWidth = (int) localExtras.get(HyAdConst.BANNER_WIDTH);
            }
        }
        if (serverExtras.containsKey(HyAdConst.BANNER_HEIGHT) || localExtras.containsKey(HyAdConst.BANNER_HEIGHT)) {
            if (serverExtras.containsKey(HyAdConst.BANNER_HEIGHT)) {
                defaultHeight = (int) serverExtras.get(HyAdConst.BANNER_HEIGHT);
            } else if (localExtras.containsKey(HyAdConst.BANNER_HEIGHT)) {
                defaultHeight = (int) localExtras.get(HyAdConst.BANNER_HEIGHT);
            }
        }

        Log.d("zx", "adslot" + adslot + "default width and height " + defaultWidth + "  " + defaultHeight);
        hyAdXOpenBannerAd = new HyAdXOpenBannerAd(context, adslot, defaultWidth, defaultHeight, new HyAdXOpenBannerListener() {
            @Override
            public void onAdFill(int code, String msg, View view) {
                // If destory ran before the fill arrived, the field is null and the fill is
                // dropped, so no load success is reported.
                if (hyAdXOpenBannerAd == null) return;
                // show() runs before onAdCacheLoaded, so the SDK view has already been told to
                // display when the framework learns the ad is ready.
                hyAdXOpenBannerAd.show();
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdShow(int code, String msg) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdClick(int code, String msg) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                if (mLoadListener != null) {
                    // The SDK's numeric code is turned into a string to serve as the framework's
                    // error code.
                    mLoadListener.onAdLoadError(code + "", msg);
                }
            }

            @Override
            public void onAdClose(int code, String msg) {
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClose();
                }
            }
        });

        // Requests to hand off to another SDK are only logged with all their parameters; no load
        // result or error is reported from here.
        hyAdXOpenBannerAd.setHyAdXOpenThirdSdkCallback(new HyAdXOpenThirdSdkCallback() {
            @Override
            public void needRequestSdk(int sdkId, String adslot, String appId, String mediaId, String adType,
                                       ArrayList<String> needParams, ArrayList<String> metadata,
                                       ArrayList<String> videoPlayTracking, String clickUrl) {
                Log.d(TAG, "needRequestSdk: " + sdkId + " " + adslot + " " + appId + " " + mediaId + " " + adType + " " +
                        needParams + " " + metadata + " " + videoPlayTracking + " " + clickUrl);
            }
        });

        hyAdXOpenBannerAd.load();
    }

    @Override
    public void destory() {
        //销毁广告
        if (hyAdXOpenBannerAd != null) {
            // Only the reference is dropped and no SDK release call is made; a later fill sees
            // null and is ignored.
            hyAdXOpenBannerAd = null;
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
        // Reports the numeric version code rather than the version name.
        return HyAdConst.sdkversionCode;
    }
}
