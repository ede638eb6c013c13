package com.dorlenex.hyadxsdk.ui;

import android.content.Context;

/**
 * The splash ad's root; reports being on screen as the banner's root does.
 */
public class HyAdXSplashAdView extends HyAdXBannerAdView {
    /**
     * Only a distinct type. Layout and the onShow rule come from HyAdXBannerAdView.
     */
    public HyAdXSplashAdView(Context context) {
        super(context);
    }
}
