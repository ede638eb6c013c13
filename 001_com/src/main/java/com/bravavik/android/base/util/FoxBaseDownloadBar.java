package com.bravavik.android.base.util;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;

/** The dialog's download bar: a progress bar that shows its percentage, capped at 100. */
public class FoxBaseDownloadBar extends HyAdXProcessBar {
    public FoxBaseDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int value) {
        // okdownload's progress can pass the total length (seen: 106%, 200%) when its start
        // callback reaches the main thread after bytes have already been counted.
        value = Math.min(100, value);
        super.setProgress(value);
        // The label uses the clamped value, so it never reads above 100%.
        setText(value + "%");
    }

    /**
     * The value is truncated, e.g. 99.9 shows 99%.
     */
    public void setProgress(float value) {
        setProgress((int) value);
    }

    public void resetProgress() {
        setProgress(0);
    }
}
