// Stand-in for the mediation SDK (com.anythink), which no registry serves: only the members the
// HyAdX adapters use, plus one way for a host to hand in its listeners and call load and show.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {
    void onBannerAdShow();

    void onBannerAdClicked();

    void onBannerAdClose();
}
