package com.bravavik.android.base.util;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;

/** The dialog's download bar: a progress bar that shows its percentage, kept within 0 to 100. */
public class FoxBaseDownloadBar extends HyAdXProcessBar {
    public FoxBaseDownloadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(int value) {
        value = Math.max(0, Math.min(100, value));
        super.setProgress(value);
        setText(value + "%");
    }

    public void setProgress(float value) {
        setProgress((int) value);
    }

    public void resetProgress() {
        setProgress(0);
    }
}
