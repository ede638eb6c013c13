/*
 * A splash ad for the host app, built with a splash-only wrapper so that close reaches onAdSkip
 * and video end reaches onAdTimeOver.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.dorlenex.hyadxsdk.ad.HyAdXSplashAd;

public class HyAdXOpenSplashAd extends HyAdXSplashAd {
    public HyAdXOpenSplashAd(Context context, String adslotId, int width, int height, HyAdXOpenSplashListener listener) {
        super(context, adslotId, width, height, new HyAdXOpenListenerAdapter(null, listener));
    }
}
