package com.dorlenex.hyadxsdk.interfoot;

import android.view.View;

/**
 * The app's callbacks for one ad: each gets a status or error code and the search id or message.
 */
public interface HyAdXListener {
    /**
     * Only the fill also hands over a view; every other callback carries the search id alone.
     */
    void onAdFill(int code, String searchId, View view);

    void onAdShow(int code, String searchId);

    void onAdClick(int code, String searchId);

    void onAdClose(int code, String searchId);

    /**
     * A failure carries a message instead of a search id.
     */
    void onAdFailed(int code, String msg);

    void onVideoDownloadSuccess(int code, String searchId);

    void onVideoDownloadFailed(int code, String searchId);

    void onVideoPlayStart(int code, String searchId);

    void onVideoPlayEnd(int code, String searchId);
}
