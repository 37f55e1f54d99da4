/*
 * Exposes the ads module to the main application through IAdsModuleInterface. It sets up the
 * shared ad singletons, hands out the app-open manager, builds banner and Facebook native
 * managers, turns JSON ad entries into AdItem objects according to their type, and launches the
 * interstitial screen. The native indicator factory, widget factory and TCF v2 popup manager are
 * created once per bridge, and their getters return those same objects. resetModule resets the
 * strategy and asks the app-open manager to reset its ad.
 */
package com.obvizo.v2.ads.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsAppOpenManager;
import com.obvizo.v2.ads.core.AdsBannerManager;
import com.obvizo.v2.ads.core.AdsInterstitialManager;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.providers.facebook.FacebookItem;
import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.ads.data.AdItem;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager;

/**
 * This is the "main" bridge class of the Ads Module.
 * It provides all the external module `bridges` and gives those to the main application
 */
public class AdsModuleBridge implements IAdsModuleInterface {

	private static final String TAG     = "AdsModuleBridge";

	/**
	 * Built with the bridge and returned as is by getNativeAdsIndicatorFactory, so every caller of
	 * one bridge shares this factory.
	 */
	private final INativeAdsIndicatorsFactory nativeAdsIndicatorsFactory = new NativeAdsIndicatorFactory();
	private final IWidgetsFactoryModule                     adsWidgetsFactory            = new AdsWidgetFactoryModule();
	private final ITcfv2PopupManager                        tcfv2PopupManager            = new Tcfv2ModuleManager();

	/**
	 * The strategy singleton is fetched first and its result discarded, so that call runs only for
	 * its side effect. Facebook mediation is then started through the AdMob module's bridge, which
	 * is why it depends on that module being activated.
	 */
	@Override
	public void initAdsModule() {
		// Init the ads strategy object
		AdsStrategy.getInstance();
		// Init the interstitials manager
		AdsInterstitialManager.getInstance(false).initManager();
		// Init Facebook mediation if needed
		if(GBAdmobModuleManager.getInstance().isModuleActivated()) {
			GBAdmobModuleManager.getInstance().getBridgeImplementation().initializeFacebookMediation();
		}
		
		AdsAppOpenManager.INSTANCE.initManager();
	}

	/****************************
	 * App open ads
	 ***************************/

	@Override
	public IAppOpenAdManager getAppOpenAdManagerInstance() {
		return AdsAppOpenManager.INSTANCE;
	}

	/****************************
	 * Ads Banner
	 ***************************/

	@Override
	public IAdsBannerManager buildAdsBannerManager(Activity activity, AdsManagerListener listener, String sectionId) {
		// A new banner manager is built on every call; nothing is cached per section.
		return new AdsBannerManager(activity, listener, sectionId);
	}

	@Override
	public IAdsBannerManager buildFacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {
		if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
			return GBFacebookAdModuleManager.getInstance().getBridgeImplementation().buildFacebookNativeAdsManager(activity, listener);
		}
		// Null when the Facebook module is not activated, so callers must check the result.
		return null;
	}

	@Override
	public void onUserAction(String sectionId) {
		AdsInterstitialManager.getInstance().onUserAction(sectionId);
	}

	@Override
	public AdItem factoryAdItemsFromJson(JsonNode item) {
		// The enum switch below needs a non-null type; a null would throw NullPointerException.
		SettingsConstants.AdType adType = Settings.getAdType(item, "type");
		
		GBLog.d(TAG, "ad type = "+adType);
		switch (adType) {
		case INTERNAL:
			return new InternalAdItem(item);
		case ADMOB:
			return new AdmobAdItem(item);
		case DFP:
			return new DfpAdItem(item);
		case FACEBOOK:
			return new FacebookItem(item);
		// Any other ad type yields null instead of an item.
		default:
			return null;
		}
		
	}

	@Override
	public void startAdInterstitialActivity(Context context) {
		Intent intent = new Intent(context, AdInterstitialActivity.class);
		// Android requires a new task when starting an activity from a non-Activity context, and
		// setFlags also replaces any flags already on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void resetModule(){
        AdsStrategy.reset();
        AdsAppOpenManager.INSTANCE.resetAd();
    }

	@Override
	public INativeAdsIndicatorsFactory getNativeAdsIndicatorFactory() {
		return nativeAdsIndicatorsFactory;
	}

	@Override
	public IWidgetsFactoryModule getWidgetFactory() {
		return adsWidgetsFactory;
	}

	@Override
	public ITcfv2PopupManager getTcfv2PopupManager() {
		return tcfv2PopupManager;
	}
}
