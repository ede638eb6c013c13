/*
 * An image ad taking a style, overall size and image size, all passed unchanged with the slot and
 * listener to HyAdXImageAd, whose behaviour it keeps.
 */
package com.dorlenex.hyadxopensdk.hyadxopenad;

import android.content.Context;

import com.dorlenex.hyadxopensdk.interfoot.HyAdXOpenListener;
import com.dorlenex.hyadxsdk.ad.HyAdXImageAd;

public class HyAdXOpenImageAd extends HyAdXImageAd {
    public HyAdXOpenImageAd(Context context, String adslotId, int style, int width, int height,
                            int imageWidth, int imageHeight, HyAdXOpenListener listener) {
        super(context, adslotId, style, width, height, imageWidth, imageHeight, listener);
    }
}
