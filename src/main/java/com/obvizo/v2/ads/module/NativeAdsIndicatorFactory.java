/*
 * Builds recycler-view indicators for native ads, one method per article layout. Every builder
 * follows the same route: a null ad returns null, an ad whose mType is "facebook" is passed to the
 * Facebook module's own indicator factory when that module is activated, and every other case
 * returns null. No indicator is built here directly; this class only dispatches to the Facebook
 * module bridge.
 */
package com.obvizo.v2.ads.module;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ads.module.ads.facebook.GBFacebookAdModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory;

public class NativeAdsIndicatorFactory implements INativeAdsIndicatorsFactory {

	@Override
	public GBRecyclerViewIndicator buildArticleSlideshow1Indicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			// Switching on a String needs mType to be non-null; a null type throws
			// NullPointerException before any case is tried.
			switch (gbNativeAd.mType) {
				case "facebook":
					// When the module is off, control falls through into default and returns null,
					// so an inactive module and an unknown type look the same to callers.
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleSlideshow1Indicator(gbNativeAd);
					}
					// no break here
				default:
					return null;
			}
		}
		// Reached only for a null ad, since every non-null ad returns from inside the switch.
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleSlideshow2Indicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook":
					// Unlike the other builders, this one also asks the Facebook factory whether
					// it accepts the ad object. If it does not, control falls through to null as
					// well.
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated() &&
							GBFacebookAdModuleManager.getInstance().getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().isObjectInstanceOf(gbNativeAd)) { // is facebook object conform ? then continue
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleSlideshow2Indicator(gbNativeAd);
					} // no break here
				default:
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleVisualIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook": // facebook
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleVisualIndicator(gbNativeAd);
					}
					// no break here
				default: // unknown
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleGridIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook":
					// Activation is checked on each call rather than when this factory is created,
					// so the same factory can return null on one call and an indicator on a later
					// one.
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleGridIndicator(gbNativeAd);
					}
					// no break here
				default:
					return null;
			}
		}
		return null;
	}
	@Override
	public GBRecyclerViewIndicator buildArticleClassicUneIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				// Example: an ad with mType "facebook" and the module activated gets the Facebook
				// classic-une indicator, while mType "admob" gets null.
				case "facebook":
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleClassicUneIndicator(gbNativeAd);
					}
					// no break here
				default:
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleUneHeadlineIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				// The match uses String.equals, so it is exact and case-sensitive: "Facebook"
				// falls to default and returns null.
				case "facebook":
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleUneHeadlineIndicator(gbNativeAd);
					}
					// no break here
				default:
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleUneGrid1Indicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook":
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleUneGrid1Indicator(gbNativeAd);
					}
					// no break here
				default:
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleUneGrid2Indicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook":
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleUneGrid2Indicator(gbNativeAd);
					}
					// no break here
				default:

					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleClassicIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook": // facebook
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleClassicIndicator(gbNativeAd);
					} // no break here
				default: // unknown
					return null;
			}
		}
		return null;
	}


	@Override
	public GBRecyclerViewIndicator buildArticleCheckerboardLeftImageIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook": // facebook
					// The left and right checkerboard builders differ only in which Facebook
					// factory method receives the ad.
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleCheckerboardLeftImageIndicator(gbNativeAd);
					} // no break here
				default: // unknown
					return null;
			}
		}
		return null;
	}

	@Override
	public GBRecyclerViewIndicator buildArticleCheckerboardRightImageIndicator(GBNativeAd gbNativeAd) {
		if(gbNativeAd != null) {
			switch (gbNativeAd.mType) {
				case "facebook": // facebook
					if(GBFacebookAdModuleManager.getInstance().isModuleActivated()) {
						return GBFacebookAdModuleManager.getInstance()
								.getBridgeImplementation().getFacebookNativeAdsIndicatorFactory().buildArticleCheckerboardRightImageIndicator(gbNativeAd);
					} // no break here
				default: // unknown
					return null;
			}
		}
		return null;
	}

	/**
	 * Always returns true, so this dispatcher accepts any ad. The type check used by
	 * buildArticleSlideshow2Indicator is the Facebook factory's own isObjectInstanceOf.
	 */
	@Override
	public boolean isObjectInstanceOf(GBNativeAd gbNativeAd) {
		return true;
	}
}
