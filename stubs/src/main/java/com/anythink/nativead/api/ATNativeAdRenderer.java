// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer<T> {

    View createView(Context context, int networkType);

    void renderAdView(View view, T ad);
}
