/*
 * A rewarded video ad that passes its context, slot and listener unchanged to
 * HyAdXMotivateVideoAd, keeping all of its behaviour.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxsdk.ad.HyAdXMotivateVideoAd;

public class HyAdXOpenMotivateVideoAd extends HyAdXMotivateVideoAd {
    public HyAdXOpenMotivateVideoAd(Context context, String adslotId, HyAdXOpenListener listener) {
        super(context, adslotId, listener);
    }
}
