package com.bravavik.android.view.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dorlenex.hyadxsdk.ui.HyAdXImage;

/**
 * An ImageView that shows a default image while it loads one from a URL; asked again for the URL
 * it already loads or shows, it keeps its image.
 */
public class FoxImageView extends ImageView {
    private String url;

    public FoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int defaultRes) {
        // TextUtils.equals treats two nulls as equal, so a repeated URL, null included, neither
        // resets the placeholder nor starts another load.
        if (TextUtils.equals(url, this.url)) return;
        this.url = url;
        // The placeholder goes in first, so the previous image is not shown while the new URL
        // loads.
        setImageResource(defaultRes);
        HyAdXImage.setImageURL(getContext(), url, this);
    }
}
