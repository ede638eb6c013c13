/*
 * Connects the mediation framework's custom reward-video slot to the HyAdX motivate-video ad.
 * loadCustomNetworkAd reads mediaId and adslot from the server extras, falling back to the local
 * extras, and initialises the SDK through HyInitManager. It then builds and loads the ad with an
 * anonymous listener. That listener turns SDK events into the inherited mLoadListener callbacks
 * (fill, failure) and mImpressionListener callbacks (play start, play end plus reward, click,
 * close). The ad field is shared state: a load sets it, a failure callback or destory clears it,
 * and show and isAdReady act only while it is set.
 */
package com.lanvadex.toponadapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenMotivateVideoAd;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;

import java.util.Map;

public class HyCustomRewardVideoAdapter extends CustomRewardVideoAdapter {



    private HyAdXOpenListener listener;
    private HyAdXOpenMotivateVideoAd hyAdXOpenMotivateVideoAd;

    private static final String TAG = "HyRewardVideoAdapter";

    private String adslot = "";

    @Override
    public void show(Activity activity) {
        // A show before a load has created the ad, after a failed load, or after destory, does
        // nothing and reports nothing.
        if (hyAdXOpenMotivateVideoAd != null) {
            hyAdXOpenMotivateVideoAd.show();
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // A key present in either map is enough to go on, even when its value is null or empty.
        if (!serverExtra.containsKey("mediaId") && !localExtra.containsKey("mediaId")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(TAG, "媒体id为空");
            }

        } else {
            // The server value wins unless it is null or empty; a value that is not a String makes
            // this cast throw ClassCastException.
            String appId = (String) serverExtra.get("mediaId");
            if (TextUtils.isEmpty(appId)) {
                appId = (String) localExtra.get("mediaId");
            }
            // The SDK is initialised before the adslot check, so a load that then fails for a
            // missing adslot has still initialised it; only the first mediaId ever passed takes
            // effect.
            HyInitManager.getInstance().initSdk(context, appId);

            if (!serverExtra.containsKey("adslot") && !localExtra.containsKey("adslot")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(TAG, "广告位参数为空，请传入广告位参数");
                }


            } else {
                // The adslot is kept in the field so that getNetworkPlacementId can report it
                // after the load.
                adslot = (String) serverExtra.get("adslot");
                if (TextUtils.isEmpty(adslot)) {
                    adslot = (String) localExtra.get("adslot");
                }


                // Each load creates a new listener and ad object, so callbacks from an earlier
                // load still reach the same inherited listeners.
                listener = new HyAdXOpenListener() {
                    @Override
                    public void onAdFill(int mediaId, String mediaChannel, View adView) {
                        Log.d(TAG, "onAdFill: ");
                        if (mLoadListener != null) {
                            mLoadListener.onAdCacheLoaded();
                        }
                    }

                    @Override
                    public void onAdShow(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onAdShow: ");
                    }

                    @Override
                    public void onAdClick(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onAdClick: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayClicked();
                        }
                    }

                    @Override
                    public void onAdClose(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onAdClose: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdClosed();
                        }
                    }

                    @Override
                    public void onAdFailed(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onAdFailed: " + mediaId + " " + mediaChannel);
                        // Dropping the ad here makes isAdReady return false and show do nothing
                        // until the next load.
                        hyAdXOpenMotivateVideoAd = null;
                        if (mLoadListener != null) {
                            // The SDK's numeric id becomes the error code as text, for example
                            // 1001 becomes "1001", and the channel becomes the message.
                            mLoadListener.onAdLoadError(mediaId + "", mediaChannel);
                        }

                    }

                    @Override
                    public void onVideoDownloadSuccess(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onVideoDownloadSuccess: ");
                    }

                    @Override
                    public void onVideoDownloadFailed(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onVideoDownloadFailed: ");
                    }

                    @Override
                    public void onVideoPlayStart(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onVideoPlayStart: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayStart();
                        }
                    }

                    @Override
                    public void onVideoPlayEnd(int mediaId, String mediaChannel) {
                        Log.d(TAG, "onVideoPlayEnd: ");
                        if (mImpressionListener != null) {
                            mImpressionListener.onRewardedVideoAdPlayEnd();
                            // The reward is reported right after play end, so watching to the end
                            // is what earns it.
                            mImpressionListener.onReward();
                        }
                    }
                };


                // The field is set before load() so that a failure callback fired during loading
                // clears it rather than being overwritten.
                hyAdXOpenMotivateVideoAd = new HyAdXOpenMotivateVideoAd(context, adslot, listener);
                hyAdXOpenMotivateVideoAd.load();
            }

        }

    }

    @Override
    public void destory() {
        if (hyAdXOpenMotivateVideoAd != null) {
            // Only the reference is dropped; adslot and the listener field keep their values.
            hyAdXOpenMotivateVideoAd = null;
        }
    }

    @Override
    public String getNetworkPlacementId() {
        // Before any load, or when no adslot was found, the framework gets the text "ad slot
        // parameter empty, please pass it" in place of an id.
        if (TextUtils.isEmpty(adslot)) {
            return "广告位参数为空，请传入广告位参数";
        } else {
            return adslot;
        }
    }

    @Override
    public boolean isAdReady() {
        // True once the ad has an answer and has not failed (a failure drops the ad object).
        return (hyAdXOpenMotivateVideoAd != null && hyAdXOpenMotivateVideoAd.checkFill());
    }

    @Override
    public String getNetworkName() {
        return HyAdConst.networkName;
    }

    @Override
    public String getNetworkSDKVersion() {
        // A fixed version string is reported whatever SDK build is linked.
        return "100000003";
    }
}
