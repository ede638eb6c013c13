package com.bravavik.android.view.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.ui.HyAdXImage;

/** An ImageView that shows a default image while it loads one from a URL. */
public class FoxImageView extends ImageView {
    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int defaultRes) {
        setImageResource(defaultRes);
        HyAdXImage.setImageURL(getContext(), url, this);
    }
}
