/*
 * A full-screen video ad that passes its context, slot and listener straight to
 * HyAdXFullScreenVideo, changing none of its behaviour.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxsdk.ad.HyAdXFullScreenVideo;

public class HyAdXOpenFullScreenVideo extends HyAdXFullScreenVideo {
    public HyAdXOpenFullScreenVideo(Context context, String adslotId, HyAdXOpenListener listener) {
        super(context, adslotId, listener);
    }
}
