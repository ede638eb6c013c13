/*
 * A banner ad for the host app: it wraps the banner listener so the base ad reports through it,
 * and accepts the third-party SDK callback under the open SDK's type.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenThirdSdkCallback;
import com.dorlenex.hyadxsdk.ad.HyAdXBannerAd;

public class HyAdXOpenBannerAd extends HyAdXBannerAd {
    public HyAdXOpenBannerAd(Context context, String adslotId, int width, int height, HyAdXOpenBannerListener listener) {
        // Null splash side, so only banner callbacks fire and video-end events are dropped.
        super(context, adslotId, width, height, new HyAdXOpenListenerAdapter(listener, null));
    }

    public void setHyAdXOpenThirdSdkCallback(HyAdXOpenThirdSdkCallback callback) {
        setHyAdXThirdSdkCallback(callback);
    }
}
