// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.BaseAd;

import java.util.List;

public abstract class CustomNativeAd extends BaseAd {

    /** The view the network drew itself, which the host puts in its ad frame. */
    public ViewGroup getCustomAdContainer() {
        return null;
    }

    public void prepare(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public void prepare(View view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
    }

    public View getAdMediaView(Object... objects) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public void clear(View view) {
    }

    public void destroy() {
    }
}
