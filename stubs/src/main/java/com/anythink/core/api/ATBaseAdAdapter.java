// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class ATBaseAdAdapter extends BaseAd {

    protected ATCustomLoadListener mLoadListener;

    /** The host's load call: hands in its load listener, then asks the adapter to load. */
    public void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                             ATCustomLoadListener loadListener) {
        mLoadListener = loadListener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();
}
