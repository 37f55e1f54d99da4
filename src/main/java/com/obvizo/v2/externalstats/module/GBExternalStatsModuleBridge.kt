/*
 * Fans out analytics calls to a list of stats providers that is built once, in the constructor.
 * Five provider objects are always registered. Facebook and smart-profile providers are added only
 * if their modules report activated at construction time. Each tracking method loops over that
 * list in registration order and passes its arguments on unchanged, with no per-provider error
 * handling, so an exception from one provider propagates and the providers after it are skipped.
 * Commerce events bypass the list and go through a separate CommerceStatsManager, and consent
 * changes reach only Firebase.
 */
package com.obvizo.v2.externalstats.module

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.core.providers.AttagStatsManager
import com.obvizo.v2.externalstats.core.providers.CountlyStatsManager
import com.obvizo.v2.externalstats.core.providers.FirebaseStatsManager
import com.obvizo.v2.externalstats.core.providers.FlurryStatsManager
import com.obvizo.v2.externalstats.core.providers.GoogleConversionTrackStatsManager
import com.obvizo.v2.externalstats.module.facebookstats.FacebookStatsModuleManager
import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.externalstats.module.implementations.CommerceStatsManager
import com.obvizo.v2.externalstats.module.smartprofilestats.SmartProfileStatsModuleManager
import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

import java.util.ArrayList
import java.util.HashMap

class GBExternalStatsModuleBridge : IExternalStatsModuleInterface {

    /**
     * Registration order is call order for every fan-out method. Module activation is checked only
     * here, so a module that becomes active after this bridge is built never joins the list.
     */
    private var mProviders = ArrayList<AbsBaseStatsProvider>()
    /**
     * Created once per bridge, so getCommerceStatsManager hands every caller the same instance.
     */
    private val mCommerceStatsManager: ICommerceStatsInterface = CommerceStatsManager()

    init {
        mProviders.add(AttagStatsManager)
        mProviders.add(CountlyStatsManager)
        mProviders.add(FirebaseStatsManager)
        mProviders.add(FlurryStatsManager)
        mProviders.add(GoogleConversionTrackStatsManager)

        // The Facebook provider is appended after the five fixed ones. The cast assumes the
        // module's bridge implements IFacebookStatsModuleInterface; any other type fails the
        // constructor.
        val facebookStatsModuleManager = FacebookStatsModuleManager
        if (facebookStatsModuleManager.isModuleActivated()) {
            mProviders.add((facebookStatsModuleManager.bridgeImplementation as IFacebookStatsModuleInterface).getFacebookStatsManager())
        }
        // The smart-profile getter may return null. The let below adds its provider only when it
        // is non-null, unlike the Facebook getter, which is typed non-null.
        val smartProfileStatsModuleManager = SmartProfileStatsModuleManager
        if (smartProfileStatsModuleManager.isModuleActivated()) {
            (smartProfileStatsModuleManager.bridgeImplementation as ISmartProfileStatsModuleInterface).getSmartProfileStatsManager()?.let { mProviders.add(it) }
        }
    }

    /**
     * Calls initProvider on every registered provider, including the optional module providers
     * added in the constructor.
     */
    override fun initExternalProviders() {
        for (statsProvider in mProviders) {
            statsProvider.initProvider()
        }
    }

    /**
     * Initializes Firebase alone, independent of the provider list and of the other providers.
     */
    fun initFirebaseProvider() {
        FirebaseStatsManager.initProvider()
    }

    /**
     * The activity, which may be null, goes to each provider as is; each provider decides how to
     * handle null.
     */
    override fun startTrackingExternalStats(pActivity: Activity?) {
        for (statsProvider in mProviders) {
            statsProvider.startTrackingStats(pActivity)
        }
    }

    /**
     * Mirrors startTrackingExternalStats, in the same provider order.
     */
    override fun stopTrackingExternalStats(pActivity: Activity?) {
        for (statsProvider in mProviders) {
            statsProvider.stopTrackingStats(pActivity)
        }
    }

    override fun trackSharingExternalStats(pSharedStatsItem: StatsManager.SharedStatsItem?) {
        for (statsProvider in mProviders) {
            statsProvider.trackSharing(pSharedStatsItem)
        }
    }

    override fun trackEventExternalStats(pCategory: String?, pAction: String?, pLabel: String?) {
        for (statsProvider in mProviders) {
            statsProvider.trackEvent(pCategory, pAction, pLabel)
        }
    }

    /**
     * The media-info map may be null and is passed to each provider without copying or checks.
     */
    override fun trackEventWithCustomParams(pMediaEvent: String, pMediaInfo: HashMap<String, String>?) {
        for (statsProvider in mProviders) {
            statsProvider.trackEventWithCustomParams(pMediaEvent, pMediaInfo)
        }
    }

    override fun trackPageView(pCategory: String?, pSubCategory: String?) {
        for (statsProvider in mProviders) {
            statsProvider.trackPageView(pCategory, pSubCategory)
        }
    }

    override fun trackLocation(pLoc: Location) {
        for (statsProvider in mProviders) {
            statsProvider.trackLocation(pLoc)
        }
    }

    override fun trackLogin(pMethod: String) {
        for (statsProvider in mProviders) {
            statsProvider.trackLogin(pMethod)
        }
    }

    override fun trackSearch(pSearchItem: StatsManager.SearchStatsItem) {
        for (statsProvider in mProviders) {
            statsProvider.trackSearch(pSearchItem)
        }
    }

    override fun trackSignUp(pMethod: String) {
        for (statsProvider in mProviders) {
            statsProvider.trackSignUp(pMethod)
        }
    }

    /**
     * Returns the instance created at construction, not a new one per call.
     */
    override fun getCommerceStatsManager(): ICommerceStatsInterface {
        return mCommerceStatsManager
    }

    override fun trackLogout() {
        for (statsProvider in mProviders) {
            statsProvider.trackLogout()
        }
    }

    /**
     * Firebase is enabled only when both the Google Analytics setting and the consent flag are
     * true. For example, setting true and consent false disables it. The other providers are not
     * touched here.
     */
    override fun updateTrackingConsent(trackingConsent: Boolean) {
        FirebaseStatsManager.setTrackingEnabled(Settings.getGbsettingsStatsGoogleAnalyticsEnabled() && trackingConsent)
    }

}
