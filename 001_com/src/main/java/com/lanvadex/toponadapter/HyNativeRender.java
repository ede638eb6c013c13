/*
 * A native-ad renderer for the mediation framework that gives an empty FrameLayout as the ad view
 * and only logs when asked to render, so it binds no ad content.
 */
package com.lanvadex.toponadapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

public class HyNativeRender implements ATNativeAdRenderer<CustomNativeAd> {
    View mDevelopView;
    int mNetworkType;
    /**
     * Handed out by getClickView; this class never adds to the list.
     */
    List<View> mClickView = new ArrayList();

    Context mContext;

    public HyNativeRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(Context context, int networkType) {
        // Each call returns a new empty layout built from the passed context, not the one stored
        // by the constructor.
        return new FrameLayout(context);
    }


    @Override
    public void renderAdView(View view, CustomNativeAd customNativeAd) {
        Log.d("zx", "render view");
    }


    public List<View> getClickView() {
        return mClickView;
    }
}
