/*
 * Connects the Facebook ad module to the shared ads interfaces by building handlers, native ads
 * managers and indicator factories from this module's Facebook classes. getAdHandler returns null
 * until createAd has been called.
 */
package com.obvizo.v2.ad.facebook.module;

import android.app.Activity;

import com.obvizo.v2.ad.facebook.core.FacebookHandler;
import com.obvizo.v2.ad.facebook.core.FacebookNativeAdsManager;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class GBFacebookAdModuleBridge implements IFacebookAdModuleInterface {
	
	/**
	 * Holds only the latest handler, because each createAd call replaces it.
	 */
	private FacebookHandler handler;
	/**
	 * Each bridge has one factory instance, and every call returns that same instance.
	 */
	private INativeAdsIndicatorsFactory<GBFacebookNativeAd> nativeAdsIndicatorsFactory = new FacebookNativeAdsIndicatorFactory();
	
	@Override
	public void createAd(FacebookItem adItem, AdsHandlerListener listener) {
		handler = new FacebookHandler(adItem, listener);
	}

	@Override
	public AbstractAdHandler getAdHandler() {
		return handler;
	}

	@Override
	public IAdsBannerManager buildFacebookNativeAdsManager(Activity activity, AdsManagerListener mAdLoaderListener) {
		// Each call builds a new manager, and the bridge keeps no reference to it.
		return new FacebookNativeAdsManager(activity, mAdLoaderListener);
	}

	@Override
	public INativeAdsIndicatorsFactory<GBFacebookNativeAd> getFacebookNativeAdsIndicatorFactory() {
		return nativeAdsIndicatorsFactory;
	}
}
