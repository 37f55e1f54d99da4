/*
 * Declares what a Facebook ad module must provide: creating an ad from a FacebookItem with a
 * result listener, exposing its ad handler, building a native-ads banner manager for an Activity
 * with a manager listener, and supplying a native-ads indicator factory.
 */
package com.obvizo.v2.ads.module.ads.facebook.Interfaces;

import android.app.Activity;

import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public interface IFacebookAdModuleInterface {
    void createAd(FacebookItem facebookItem, AdsHandlerListener listener);
    AbstractAdHandler getAdHandler();
    IAdsBannerManager buildFacebookNativeAdsManager(Activity activity, AdsManagerListener callbackListener);
    INativeAdsIndicatorsFactory getFacebookNativeAdsIndicatorFactory();
}
