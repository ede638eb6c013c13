/*
 * Callbacks for video playback: pause, resume and playback start.
 */
package com.dorlenex.hyadxsdk.interfoot;

public interface HyAdXVideoListener {
    void onPause();

    void onResumePlay();

    void startPaly();
}
