// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomBannerAdapter extends ATBaseAdAdapter {

    protected CustomBannerEventListener mImpressionEventListener;

    /** The host hands in its event listener before loading; it shows getBannerView() on fill. */
    public void setBannerListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }

    public abstract View getBannerView();
}
