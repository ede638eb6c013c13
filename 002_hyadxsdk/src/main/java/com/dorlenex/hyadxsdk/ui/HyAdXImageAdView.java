package com.dorlenex.hyadxsdk.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The image and interaction ads' root: tells its listener each time it is laid out on screen.
 */
public class HyAdXImageAdView extends LinearLayout {
    private adListener listener;

    public interface adListener {
        void onShow();
    }

    public HyAdXImageAdView(Context context) {
        super(context);
    }

    public void setOnAdListener(adListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so onShow can repeat and the listener must allow for that.
        // Hidden or zero-size layouts are skipped.
        if (listener != null && isShown() && getWidth() > 0 && getHeight() > 0) {
            listener.onShow();
        }
    }
}
