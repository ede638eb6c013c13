/*
 * Banner callbacks for the host app: fill with the ad's view, show, click, failure and close.
 */
package com.dorlenex.hyadxopensdk.interfoot;

import android.view.View;

public interface HyAdXOpenBannerListener {
    void onAdFill(int code, String searchId, View view);

    void onAdShow(int code, String searchId);

    void onAdClick(int code, String searchId);

    void onAdFailed(int code, String msg);

    void onAdClose(int code, String searchId);
}
