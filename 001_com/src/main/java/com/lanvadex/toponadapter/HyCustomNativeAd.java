/*
 * Wraps the view from the SDK's fill callback as a CustomNativeAd whose custom container is that
 * view. Most overrides just delegate to the superclass; destroy also empties the container.
 */
package com.lanvadex.toponadapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * Desc: 海云原生自渲染封装类
 */
public class HyCustomNativeAd extends CustomNativeAd {

    /**
     * Must be a ViewGroup: getCustomAdContainer and destroy both cast it, and any other View makes
     * the cast throw.
     */
    private View customAdContainer;

    public HyCustomNativeAd(View view) {
        customAdContainer = view;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return (ViewGroup) customAdContainer;
    }

    @Override
    public void prepare(View view, FrameLayout.LayoutParams layoutParams) {
        super.prepare(view, layoutParams);
    }

    @Override
    public void prepare(View view, List<View> list, FrameLayout.LayoutParams layoutParams) {
        super.prepare(view, list, layoutParams);
    }

    @Override
    public View getAdMediaView(Object... objects) {
        return super.getAdMediaView(objects);
    }

    @Override
    public View getAdIconView() {
        return super.getAdIconView();
    }

    @Override
    public void clear(View view) {
        super.clear(view);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Children are removed only after the superclass has done its own cleanup.
        if (customAdContainer != null) {
            ((ViewGroup) customAdContainer).removeAllViews();
        }
    }
}
