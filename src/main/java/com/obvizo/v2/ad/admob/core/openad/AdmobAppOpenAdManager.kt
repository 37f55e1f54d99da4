/*
 * Loads and shows one AdMob app-open ad at a time, and reports its progress as OpenAdState values
 * in a LiveData that observers watch. fetchOpenAd reuses a cached ad while it is fresh. Otherwise
 * it starts a load and, in parallel, a ten-second timeout coroutine; the first of the two to
 * finish decides the reported state. When the caller asked to show, a successful load hands off to
 * showOpenAd. showOpenAd attaches full-screen callbacks that drop the used or failed ad and
 * prefetch a replacement, so mAppOpenAd, mTimeOfLoad and isShowingAd are shared by every path.
 */
package com.obvizo.v2.ad.admob.core.openad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvizo.v2.GBApplication
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.modules.ads.data.OpenAdState
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdmobAppOpenAdManager(private var adItem: AdmobAdItem?) {
    var mAppOpenAd : AppOpenAd? = null
    var mTimeOfLoad: Long = 0
    /**
     * Four hours in milliseconds: 4 * 3,600,000 = 14,400,000 ms; an ad loaded longer ago than this
     * counts as expired in checkLoadedTime.
     */
    private val EXPIRATION_TIME = 4 * 3600000L
    /**
     * Becomes true when the SDK reports the ad on screen and false again on dismissal; while true,
     * showOpenAd will not start a second show.
     */
    private var isShowingAd : Boolean = false
    /**
     * 10 * 1000 = 10,000 ms to wait for a load before TIMEOUT is reported.
     */
    private val TIMEOUT = 10 * 1000L
    val TAG = AdmobAppOpenAdManager::class.simpleName
    /**
     * Only written and read through setAdShownAtLaunch and getAdShownAtLaunch; nothing else in
     * this class consults it.
     */
    private var adShownAtLaunch = false

    val openAdStateLiveData: MutableLiveData<OpenAdState> = MutableLiveData()

    init {
        // postValue applies the value later on the main thread, so observers first see UNKNOWN.
        openAdStateLiveData.postValue(OpenAdState.UNKNOWN)
    }

    fun fetchOpenAd(showWhenLoaded: Boolean) {
        // A null id stops here, and the next check also skips an empty id, so no load is ever
        // attempted without a publisher id.
        if (adItem?.openPublisherId == null) return
        if(adItem?.openPublisherId?.isNotEmpty() == true) {
            // A cached ad younger than EXPIRATION_TIME is reused instead of being loaded again.
            if (!isAdValid()) {
                val request = AdRequest.Builder().build()
                // Reports a timeout if the ad has not loaded in time; cancelled by the load callback
                val timeoutJob = CoroutineScope(Dispatchers.IO).launch {
                    delay(TIMEOUT)
                    // Only loads that are meant to be shown report a timeout; background
                    // prefetches that run late stay silent.
                    if (isActive && showWhenLoaded) {
                        GBLog.e(TAG, "OpenAd Timeout")
                        openAdStateLiveData.postValue(OpenAdState.TIMEOUT)
                    }
                }
                if (showWhenLoaded) {
                    // Uses setValue, which must run on the main thread, and clears any TIMEOUT
                    // left by an earlier attempt so the check in onAdLoaded applies to this load
                    // only.
                    openAdStateLiveData.value = OpenAdState.UNKNOWN
                }
                AppOpenAd.load(
                    GBApplication.getAppContext(),
                    adItem?.openPublisherId ?: "", request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(appOpenAd: AppOpenAd) {
                            timeoutJob.cancel()
                            mAppOpenAd = appOpenAd
                            // This timestamp is what checkLoadedTime measures the four-hour expiry
                            // against.
                            mTimeOfLoad = Date().time
                            // If the timeout has already fired, the ad is still cached for a later
                            // show but is not shown now.
                            if (showWhenLoaded && openAdStateLiveData.value != OpenAdState.TIMEOUT) {
                                showOpenAd()
                            }
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            timeoutJob.cancel()
                            super.onAdFailedToLoad(loadAdError)
                            // Posted whether or not a show was requested, so observers also see
                            // failed prefetches.
                            openAdStateLiveData.postValue(OpenAdState.LOAD_FAILED)
                            GBLog.e(TAG, "OpenAd failed to load -> ${loadAdError.message}")
                        }
                    })
            } else if (showWhenLoaded) {
                showOpenAd()
            }
        }
    }

    fun showOpenAd() {
        // If the ad is missing, expired or already showing, the else branch only prefetches; for
        // an ad that is fresh and already on screen, that prefetch finds a valid ad and does
        // nothing.
        if (isAdValid() && !isShowingAd) {
            mAppOpenAd?.run {
                fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        // An app-open ad is shown once, so it is dropped and a replacement is
                        // loaded without being shown.
                        mAppOpenAd = null
                        openAdStateLiveData.postValue(OpenAdState.DISMISSED)
                        isShowingAd = false
                        fetchOpenAd(false)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        // The failed ad is dropped and replaced with a prefetch; the failure is
                        // posted so that observers can continue.
                        mAppOpenAd = null
                        openAdStateLiveData.postValue(OpenAdState.LOAD_FAILED)
                        fetchOpenAd(false)
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        isShowingAd = true
                        openAdStateLiveData.postValue(OpenAdState.DISPLAYED)
                    }
                }
            }
            // Without a foreground activity nothing is shown, but the ad and its callback stay in
            // place for a later call.
            if (GBApplication.getForegroundActivity() != null) {
                mAppOpenAd?.show(GBApplication.getForegroundActivity()!!)
            }
        } else {
            fetchOpenAd(false)
        }
    }

    /**
     * Gives callers a read-only view of the same LiveData.
     */
    fun getOpenAdStateLive(): LiveData<OpenAdState>{
        return openAdStateLiveData
    }

    private fun isAdValid(): Boolean {
        return mAppOpenAd != null && checkLoadedTime()
    }

    private fun checkLoadedTime(): Boolean {
        val now = Date().time
        // Example: loaded at 1,000 ms and checked at 14,401,001 ms gives 14,400,001, which is not
        // below 14,400,000, so the ad is expired.
        val openAdTime = now - mTimeOfLoad
        return openAdTime < EXPIRATION_TIME
    }

    fun getAdShownAtLaunch() : Boolean{
        return adShownAtLaunch
    }

    fun setAdShownAtLaunch(state : Boolean){
        adShownAtLaunch = state
    }
}
