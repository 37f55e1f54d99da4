/*
 * Keeps one app-wide state for the AdMob app-open ad and for whether home and banner ads should
 * appear after a launch or a return from background. initManager must run first: it looks up the
 * AdMob AdItem, asks the AdMob module to create its handler, and stores that handler. Fetch, show,
 * state and launch-flag calls all go to that handler and quietly do nothing while it is null,
 * whether because the module is off, init has not run, or resetAd cleared it. The background
 * timestamp, shouldShowBackgroundAd and shouldShowBannerAd share state and must be called in that
 * order.
 */
package com.obvizo.v2.ads.core

import android.view.View
import androidx.lifecycle.LiveData
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.ads.data.AdItem
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager
import java.util.Calendar

object AdsAppOpenManager: IAppOpenAdManager {

    private var adHandler: AbstractAdHandler? = null
    private var adItem: AdItem? = null
    private var shouldDisplayHome = false
    private var shouldDisplayBanner = false
    private var backgroundTimestamp: Long = 0
    /**
     * Measured in seconds, since both timestamps compared against it are milliseconds divided by
     * 1000.
     */
    private const val BACKGROUND_TIME = 300

    private var mAdsListener: AdsHandlerListener? = null

    fun initManager() {
        // Selects the AdMob entry from the ad strategy by using the ADMOB setting type's string as
        // its identifier.
        adItem = AdsStrategy.getInstance()
            .getAditemByIdentifier(SettingsConstants.AdType.ADMOB.toString())

        initAdHandler()

        shouldDisplayHome = false
    }

    private fun initAdHandler(){
        // When the AdMob module is off, adHandler stays as it was, so a fresh manager keeps a null
        // handler.
        if(GBAdmobModuleManager.getInstance().isModuleActivated()){
            GBAdmobModuleManager.getInstance().bridgeImplementation.createAdAdmod(adItem as AdmobAdItem?, getAdsListener())
            adHandler = GBAdmobModuleManager.getInstance().bridgeImplementation.admodHandler
        }
    }


    private fun checkIsOpenAdAvailable(): Boolean {
        val adItem = adItem
        // A null adItem also fails this check, so the open ad counts as unavailable before
        // initManager or after resetAd.
        if (adItem !is AdmobAdItem) return false

        val openPublisherId = adItem.openPublisherId
        return GBAdmobModuleManager.getInstance()
            .isModuleActivated && (openPublisherId != null && openPublisherId.isNotEmpty())
    }


    override fun fetchAd(showInstantly: Boolean) {
        adHandler?.fetchOpenAd(showInstantly)
    }


    override fun showAd() {
        adHandler?.showOpenAd()
    }


    override val openAdStateLive: LiveData<OpenAdState>?
        get() = adHandler?.openAdState


    override fun checkOpenAdAvailability(): Boolean {
        return checkIsOpenAdAvailable()
    }


    override fun setOpenAdShownAtLaunch(shown: Boolean) {
        adHandler?.setOpenAdShownAtLaunch(shown)
    }


    override fun getOpenAdShownAtLaunch(): Boolean? {
        // The elvis fallback means this never returns null; a missing handler reads as "not shown
        // at launch".
        return adHandler?.openAdShownAtLaunch ?: false
    }


    override fun shouldDisplayHomeAds(): Boolean {
        // Home ads show when no open ad appeared at launch, or when the flag was set explicitly;
        // for example shown=true and flag=false gives false.
        return !getOpenAdShownAtLaunch()!! || shouldDisplayHome
    }


    override fun setShouldDisplayHomeAds(shouldDisplayHome: Boolean) {
        this.shouldDisplayHome = shouldDisplayHome
    }


    override fun setBackgroundTimestamp() {
        backgroundTimestamp = Calendar.getInstance().timeInMillis / 1000
    }


    override fun shouldShowBackgroundAd(): Boolean {
        val nowTimeInSeconds = Calendar.getInstance().timeInMillis / 1000
        val differenceBetweenBgAndFgInSeconds = nowTimeInSeconds - backgroundTimestamp
        // Also stores the opposite result for shouldShowBannerAd, so that method reflects only the
        // most recent call; e.g. background at 1000 s and foreground at 1400 s gives 400 > 300, so
        // a background ad is shown and the banner is not.
        return (differenceBetweenBgAndFgInSeconds > BACKGROUND_TIME).also {
            shouldDisplayBanner = !it
        }
    }


    override fun shouldShowBannerAd(): Boolean {
        return shouldDisplayBanner
    }

    /******************************************************************************************/
    /*                                PUBLIC METHODS                                          */
    /******************************************************************************************/

    fun resetAd() {
        // After this the manager behaves as if uninitialised until initManager runs again.
        adItem = null
        adHandler = null
    }


    /******************************************************************************************/
    /*                                    INTERFACE                                           */
    /******************************************************************************************/

    private fun getAdsListener(): AdsHandlerListener {
        // Falls back to a listener whose callbacks all do nothing when mAdsListener is null.
        return mAdsListener?:
        object : AdsHandlerListener {
            override fun didGetBanner(pView: View) {}
            override fun didFailGetBanner() {}
            override fun didGetSplash(
                pView: View,
                loadFromCache: Boolean,
                needCloser: Boolean,
                handler: AbstractAdHandler
            ) {
            }
            override fun didGetNativeAd(ad: GBNativeAd) {}
            override fun didClosed() {}
            override fun didFailGetSplash() {}
        }
    }
}
