/*
 * Fans each SDK callback out to whichever of two optional listeners is set, a banner listener or a
 * splash listener. Either may be null, and a callback reaches every listener that is set. Close
 * becomes the splash's skip and video end its time-over, while the download and play-start events
 * reach neither listener.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.view.View;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenBannerListener;
import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenSplashListener;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;

/**
 * Hands the SDK's callbacks to a banner or splash listener of the open SDK. For the splash the
 * close button is its skip and the end of its countdown (onVideoPlayEnd) its time-over.
 */
class HyAdXOpenListenerAdapter implements HyAdXListener {
    /**
     * At most one of these two is set by the ad classes in this package.
     */
    private final HyAdXOpenBannerListener banner;
    private final HyAdXOpenSplashListener splash;

    HyAdXOpenListenerAdapter(HyAdXOpenBannerListener banner, HyAdXOpenSplashListener splash) {
        this.banner = banner;
        this.splash = splash;
    }

    @Override
    public void onAdFill(int code, String searchId, View view) {
        if (banner != null) banner.onAdFill(code, searchId, view);
        if (splash != null) splash.onAdFill(code, searchId, view);
    }

    @Override
    public void onAdShow(int code, String searchId) {
        if (banner != null) banner.onAdShow(code, searchId);
        if (splash != null) splash.onAdShow(code, searchId);
    }

    @Override
    public void onAdClick(int code, String searchId) {
        if (banner != null) banner.onAdClick(code, searchId);
        if (splash != null) splash.onAdClick(code, searchId);
    }

    @Override
    public void onAdClose(int code, String searchId) {
        // The banner and splash names differ here: one close reaches the banner as onAdClose and
        // the splash as onAdSkip.
        if (banner != null) banner.onAdClose(code, searchId);
        if (splash != null) splash.onAdSkip(code, searchId);
    }

    @Override
    public void onAdFailed(int code, String msg) {
        if (banner != null) banner.onAdFailed(code, msg);
        if (splash != null) splash.onAdFailed(code, msg);
    }

    /**
     * Neither listener type has download or play-start callbacks, so these three events are
     * dropped.
     */
    @Override
    public void onVideoDownloadSuccess(int code, String searchId) {
    }

    @Override
    public void onVideoDownloadFailed(int code, String searchId) {
    }

    @Override
    public void onVideoPlayStart(int code, String searchId) {
    }

    @Override
    public void onVideoPlayEnd(int code, String searchId) {
        // The banner listener has no counterpart for video end, so only a splash hears about it.
        if (splash != null) splash.onAdTimeOver(code, searchId);
    }
}
