/*
 * Contract for an app-open ad manager. It fetches and shows the ad, publishes its OpenAdState as
 * nullable LiveData, and keeps flags for the launch ad, background ads, home ads and banner ads.
 */
package com.obvizo.v2.modules.ads.interfaces

import androidx.lifecycle.LiveData

import com.obvizo.v2.modules.ads.data.OpenAdState

interface IAppOpenAdManager {
    val openAdStateLive: LiveData<OpenAdState>?

    fun getOpenAdShownAtLaunch(): Boolean?
    fun setBackgroundTimestamp()
    fun shouldShowBackgroundAd(): Boolean
    fun setShouldDisplayHomeAds(shouldDisplay : Boolean)
    fun shouldDisplayHomeAds(): Boolean
    fun shouldShowBannerAd(): Boolean

    fun setOpenAdShownAtLaunch(openAdShownAtLaunch: Boolean)

    fun checkOpenAdAvailability(): Boolean
    fun fetchAd(showInstantly: Boolean)

    fun showAd()
}
