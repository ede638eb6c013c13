/*
 * One request's outcome: the response body as text, or the failure.
 */
package com.lanrenia.minigame.net;

public interface Callback1 {
    void onResponse(String data);

    void onFailure(Throwable tr);
}
