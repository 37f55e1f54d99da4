/*
 * Drives the UMP (User Messaging Platform) TCF v2 consent form and turns the stored consent
 * answers into a list of purpose flags that decide whether analytics may run. initTcfv2Popup
 * checks that consent is configured, resets the UMP consent state once the saved form date is
 * older than CONSENT_TIMEOUT, requests updated consent information and then either loads the form
 * or marks every purpose allowed. loadForm shows the form when consent is required or forced,
 * saves the show time, and reloads itself after the form is dismissed. consentsList is rebuilt by
 * updateConsentsList, from the IAB TCF strings or as all-allowed, and each rebuild pushes the
 * analytics decision to the external stats module.
 */
package com.obvizo.v2.ads.core.tcfv2

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import androidx.core.content.edit
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import java.util.Calendar

object Tcfv2PopupManager {

    private const val TAG = "Tcfv2PopupManager"

    // The consent is valid for 13 months. The timestamp is saved in shared preferences
    private const val CONSENT_TIMEOUT = 34187400000
    private const val TCF_TIMESTAMP_KEY = "tcf_timeout"
    private const val TCF_SHARED_PREFERENCES = "GB_tcf_preferences"
    /**
     * Holds one entry per purpose, in purpose order, so the entry at index e matches character e
     * of the TCF consent strings.
     */
    private val consentsList = ArrayList<PurposesConsent>()

    init {
        // Runs on first access to the object and fills the list from whatever consent strings are
        // already stored, before any form is shown.
        updateConsentsList()
    }

    /**
     * Save the current date as timestamp in SharedPreferences. Used to compare with CONSENT_TIMEOUT constant
     *
     */
    private fun saveTCFFormTimestamp(){
        // The preferences file name starts with the sandbox prefix, so a different prefix reads
        // and writes a separate timestamp.
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES, MODE_PRIVATE)
        sharedPreferences.edit(commit = true) {
            putLong(TCF_TIMESTAMP_KEY, Calendar.getInstance().timeInMillis)
        }
    }

    /**
     * Initialize and start the generic TCF V2 form.
     *
     */
    fun initTcfv2Popup(activity : Activity, force : Boolean){
        if(shouldDisplayPopup()){
            val params = ConsentRequestParameters
                .Builder()
                .setAdMobAppId(Settings.getGbsettingsConsentAppId())
                .build()

            val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

            // Resetting before the update request makes UMP treat consent as unknown, so an
            // expired consent can be asked for again.
            if(hasConsentExpired()) consentInformation.reset()

            consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                {
                    if (consentInformation.isConsentFormAvailable) {
                        loadForm(activity, force)
                    } else if(consentInformation.consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED){
                        // Where no consent is required, every purpose is marked allowed without
                        // reading the stored strings.
                        updateConsentsList(true)
                    }
                },
                {
                        formError -> GBLog.e(TAG, formError.message)
                }
            )
        }
    }


    private fun shouldDisplayPopup() : Boolean{
        return Utils.isStringValid(Settings.getGbsettingsConsentAppId()) && Settings.getGbsettingsTcFormEnabled()
    }


    /**
     * Check if 13 months have passed since last consent form apparition
     *
     * @return true if 13 months have passed, false if not
     */
    private fun hasConsentExpired() : Boolean{
        val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + TCF_SHARED_PREFERENCES, MODE_PRIVATE)
        // A missing timestamp defaults to 1, so with no saved show time the difference is almost
        // the whole current epoch time and consent counts as expired.
        val lastConsentTimestamp = sharedPreferences.getLong(TCF_TIMESTAMP_KEY, 1)

        return Calendar.getInstance().timeInMillis - lastConsentTimestamp >= CONSENT_TIMEOUT
    }


    fun loadForm(activity : Activity, force: Boolean) {
        UserMessagingPlatform.loadConsentForm(
            activity,
            {
                consentForm ->
                    val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

                    // force shows the form even when consent was already obtained; the timestamp
                    // is saved before showing, so the expiry clock starts when the form appears,
                    // not when it is answered.
                    if (consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED || force) {
                        saveTCFFormTimestamp()
                        consentForm.show(
                            activity
                        ) { formError ->
                            loadForm(activity, false) }
                    }
                    else if(consentInformation?.consentStatus == ConsentInformation.ConsentStatus.OBTAINED){
                        updateConsentsList()
                    }
                },
            {
                    formError -> GBLog.e(TAG, formError.message)
            }
            )
    }

    private fun updateConsentsList(allowed: Boolean = false){
        consentsList.run {
            clear()
            add(PurposesConsent.StoreOrAccessDataOnTerminal(allowed))
            add(PurposesConsent.SelectStandardAds(allowed))
            add(PurposesConsent.CreateAdsPersonalizedProfile(allowed))
            add(PurposesConsent.SelectPersonalizedAds(allowed))
            add(PurposesConsent.CreateContentPersonalizedProfile(allowed))
            add(PurposesConsent.SelectPersonalizedContent(allowed))
            add(PurposesConsent.MeasureAdsPerformance(allowed))
            add(PurposesConsent.MeasureContentPerformance(allowed))
            add(PurposesConsent.UseMarketSearchForAudienceDataGeneration(allowed))
            add(PurposesConsent.DevelopAndImproveProducts(allowed))
        }

        if(!allowed){
            // Reads the app's default preferences file, where the IAB TCF keys are stored.
            val sharedPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getAppContext().packageName + "_preferences", MODE_PRIVATE)
            val stringPurposes = sharedPreferences.getString("IABTCF_PurposeConsents", "")
            val stringLegitimate = sharedPreferences.getString("IABTCF_PurposeLegitimateInterests", "")

            // A missing position counts as 0, and a purpose is allowed by either its consent bit
            // or its legitimate-interest bit; e.g. purposes "1011" with legitimate "0100" allow
            // indexes 0 to 3, and the six later purposes stay disallowed. A character that is not
            // a digit makes parseInt throw.
            for (e in 0 until consentsList.size) {
                val eventValuePurpose = if (e < stringPurposes!!.length) Integer.parseInt(java.lang.String.valueOf(stringPurposes[e])) else 0
                val eventValueLegitimate = if (e < stringLegitimate!!.length) Integer.parseInt(java.lang.String.valueOf(stringLegitimate[e])) else 0

                consentsList[e].allowed = eventValuePurpose == 1 || eventValueLegitimate == 1
            }
        }

        if (ExternalStatsModuleManager.isModuleActivated()) {
            // Reports the decision again after each rebuild, including the one in init, so the
            // stats module follows the latest consent.
            ExternalStatsModuleManager.bridgeImplementation.updateTrackingConsent(isAnalyticsAllowed())
        }
    }

    fun isAnalyticsAllowed() : Boolean{
        // When consent is not configured or the form is off, analytics is always allowed.
        if(!shouldDisplayPopup()) return true

        var storeOrAccessAllowed = false
        var developImproveAllowed = false
        var measurePerformanceAllowed = false

        consentsList.forEach {
            when(it){
                is PurposesConsent.StoreOrAccessDataOnTerminal -> storeOrAccessAllowed = it.allowed
                is PurposesConsent.MeasureAdsPerformance -> measurePerformanceAllowed = it.allowed
                is PurposesConsent.DevelopAndImproveProducts -> developImproveAllowed = it.allowed
                else -> {}
            }
        }

        // Analytics needs all three purposes; if any is missing from the list or not allowed, the
        // result is false.
        return storeOrAccessAllowed && developImproveAllowed && measurePerformanceAllowed
    }

    /**
     * allowed is mutable so that updateConsentsList can overwrite each entry after building the
     * list.
     */
    sealed class PurposesConsent(var allowed: Boolean){
        class StoreOrAccessDataOnTerminal(allowed: Boolean) : PurposesConsent(allowed)
        class SelectStandardAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateAdsPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedAds(allowed: Boolean) : PurposesConsent(allowed)
        class CreateContentPersonalizedProfile(allowed: Boolean) : PurposesConsent(allowed)
        class SelectPersonalizedContent(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureAdsPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class MeasureContentPerformance(allowed: Boolean) : PurposesConsent(allowed)
        class UseMarketSearchForAudienceDataGeneration(allowed: Boolean) : PurposesConsent(allowed)
        class DevelopAndImproveProducts(allowed: Boolean) : PurposesConsent(allowed)
    }
}
