// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.splashad.unitgroup.api;

import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomSplashAdapter extends ATBaseAdAdapter {

    protected ViewGroup mContainer;
    protected CustomSplashEventListener mImpressionListener;

    /** The host hands in the container the splash fills and its event listener before loading. */
    public void setSplashListener(ViewGroup container, CustomSplashEventListener listener) {
        mContainer = container;
        mImpressionListener = listener;
    }
}
