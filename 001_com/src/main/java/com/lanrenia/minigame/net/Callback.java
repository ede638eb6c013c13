package com.lanrenia.minigame.net;

/**
 * The keyed form of AsyncHttpHelper's answer; both methods run on the main thread.
 */
public interface Callback {
    /** key is the requested URL, data the response body. */
    void onResponse(String key, Object data);

    void onFailure(String key, Throwable tr);
}
