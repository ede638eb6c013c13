/*
 * Connects the mediation framework's custom splash slot to the HyAdX splash ad. Parameter handling
 * matches the reward adapter: mediaId and adslot come from the server extras with a local
 * fallback, and the SDK is initialised once. Width and height default to the screen size in
 * pixels. Loading and display are one step here, because the fill callback shows the ad at once
 * and puts its view into the inherited mContainer. Show and click go to mImpressionListener, and
 * skip and time-over both go as a dismiss. The ad field is cleared only by destory, and the fill
 * callback checks that field before showing.
 */
package com.lanvadex.toponadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.dorlenex.hyadxopensdk.hyadxopenad.HyAdXOpenSplashAd;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenSplashListener;

import java.util.Map;

public class HyCustomSplashAdapter extends CustomSplashAdapter {



    private static final String TAG = "HySplashAdapter";

    private HyAdXOpenSplashAd hyAdXInteractionAd;
    private String adslot = "";

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        if (!serverExtra.containsKey("mediaId") && !localExtra.containsKey("mediaId")) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(TAG, "媒体id为空");
            }

        } else {
            // The empty-value fallback to localExtra applies to mediaId and adslot, not to width
            // and height below.
            String mediaId = (String) serverExtra.get("mediaId");
            if (TextUtils.isEmpty(mediaId)) {
                mediaId = (String) localExtra.get("mediaId");
            }
            HyInitManager.getInstance().initSdk(context, mediaId);

            if (!serverExtra.containsKey("adslot") && !localExtra.containsKey("adslot")) {
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError(TAG, "广告位参数为空，请传入广告位参数");
                }


            } else {
                adslot = (String) serverExtra.get("adslot");
                if (TextUtils.isEmpty(adslot)) {
                    adslot = (String) localExtra.get("adslot");
                }

                // These screen-size defaults are used whenever neither map has the key, or when a
                // supplied value is negative.
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                // For width and height the server map wins whenever it has the key, whatever the
                // value. The (int) cast unboxes an Integer; a Long or String value throws
                // ClassCastException, and a null value throws NullPointerException.
                if (serverExtra.containsKey("width") || localExtra.containsKey("width")) {
                    if (serverExtra.containsKey("width")) {
                        width = (int) serverExtra.get("width");
                    } else if (localExtra.containsKey("width")) {
                        width = (int) localExtra.get("width");
                    }
                    // Only negative values fall back, so 0 is passed through unchanged. For
                    // example, width -1 on a 1080-pixel-wide screen becomes 1080.
                    if (width < 0) {
                        width = context.getResources().getDisplayMetrics().widthPixels;
                    }
                }


                // Height follows the same rule as width, falling back to the screen height only
                // when the value is negative.
                if (serverExtra.containsKey("height") || localExtra.containsKey("height")) {
                    if (serverExtra.containsKey("height")) {
                        height = (int) serverExtra.get("height");
                    } else if (localExtra.containsKey("height")) {
                        height = (int) localExtra.get("height");
                    }
                    if (height < 0) {
                        height = context.getResources().getDisplayMetrics().heightPixels;
                    }
                }


                // The field is assigned before load() so that the null check in onAdFill can see
                // the ad.
                hyAdXInteractionAd = new HyAdXOpenSplashAd(
                        context,
                        adslot, width, height, new HyAdXOpenSplashListener() {
                            @Override
                            public void onAdFill(int adfillId, String adfillCount, View adView) {
                                // A fill with no view counts as a failure and is reported with an
                                // empty code and message.
                                if (adView != null) {
                                    // Showing and attaching the view both sit inside the listener
                                    // check, so without a load listener, or once destroyed, a
                                    // filled ad is never displayed.
                                    if (mLoadListener != null && hyAdXInteractionAd != null) {
                                        // The cache-loaded event goes out before show() and before
                                        // the view is attached.
                                        mLoadListener.onAdCacheLoaded();
                                        //show
                                        hyAdXInteractionAd.show();
                                        // The container is emptied first, so this ad's view is the
                                        // only child.
                                        mContainer.removeAllViews();
                                        mContainer.addView(adView);
                                    }
                                } else {
                                    if (mLoadListener != null) {
                                        mLoadListener.onAdLoadError("", "");
                                    }
                                }

                            }

                            @Override
                            public void onAdShow(int adshowId, String adshowType) {

                                if (mImpressionListener != null) {
                                    mImpressionListener.onSplashAdShow();
                                }

                            }

                            @Override
                            public void onAdClick(int adclickId, String adclickType) {

                                if (mImpressionListener != null) {
                                    mImpressionListener.onSplashAdClicked();
                                }
                            }

                            @Override
                            public void onAdSkip(int adskipId, String adskipType) {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onSplashAdDismiss();
                                }
                            }

                            @Override
                            public void onAdFailed(int adfailedId, String adfailedType) {
                                if (mLoadListener != null) {
                                    // The failure id is passed as text for the error code, and the
                                    // type string as the message.
                                    mLoadListener.onAdLoadError(adfailedId + "", adfailedType);
                                }
                            }

                            @Override
                            public void onAdTimeOver(int adtimeId, String adtimeTyp) {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onSplashAdDismiss();
                                }
                            }
                        }
                );

                hyAdXInteractionAd.load();
            }
        }
    }

    @Override
    public void destory() {
        if (hyAdXInteractionAd != null) {
            hyAdXInteractionAd = null;
        }
    }


    @Override
    public String getNetworkPlacementId() {
        // With an empty adslot the explanatory text is returned instead of an id, as in the reward
        // adapter.
        if (TextUtils.isEmpty(adslot)) {
            return "广告位参数为空，请传入广告位参数";
        } else {
            return adslot;
        }
    }

    @Override
    public String getNetworkName() {
        return HyAdConst.networkName;
    }

    @Override
    public String getNetworkSDKVersion() {
        // The same fixed version string as the reward adapter.
        return "100000003";
    }


}
