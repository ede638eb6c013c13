package com.dorlenex.hyadxopensdk.interfoot;

import android.view.View;

/**
 * Fed by HyAdXOpenListenerAdapter, which turns close into skip and play end into time-over.
 */
public interface HyAdXOpenSplashListener {
    void onAdFill(int code, String searchId, View view);

    void onAdShow(int code, String searchId);

    void onAdClick(int code, String searchId);

    /** The user closed the splash. */
    void onAdSkip(int code, String searchId);

    void onAdFailed(int code, String msg);

    /** The splash's countdown ended. */
    void onAdTimeOver(int code, String searchId);
}
