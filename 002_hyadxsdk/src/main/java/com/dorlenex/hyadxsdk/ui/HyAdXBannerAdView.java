package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner ad's root: tells its listener each time it is laid out on screen with a size.
 */
public class HyAdXBannerAdView extends FrameLayout {
    private adListener listener;

    public interface adListener {
        void onShow();
    }

    public HyAdXBannerAdView(Context context) {
        super(context);
    }

    public void setOnAdListener(adListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass, so onShow can fire many times and the listener has
        // to tolerate repeats. Hidden or zero-size layouts are not reported.
        if (listener != null && isShown() && getWidth() > 0 && getHeight() > 0) {
            listener.onShow();
        }
    }
}
