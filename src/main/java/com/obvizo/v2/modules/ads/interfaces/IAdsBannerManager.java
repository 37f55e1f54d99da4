package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

/**
 * A banner (or native ads) manager built for one screen by the ads module.
 */
public interface IAdsBannerManager {

    void refreshBanner(Activity activity);

    void stopAutoRefresh();

    void stopBanner();
}
