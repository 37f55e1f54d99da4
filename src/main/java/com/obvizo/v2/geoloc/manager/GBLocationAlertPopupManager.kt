/*
 * Shows a non-cancelable location alert dialog once and reports through a LiveData flag when the
 * app may go on. initLocationAlertPopup first sets the flag to false. It then asks
 * shouldDisplayPopup whether to show the dialog; if not, it sets the flag to true at once. If the
 * dialog is shown, pressing OK commits a marker to the app-start preferences and then sets the
 * flag. shouldDisplayPopup reads that marker from the same preferences file.
 */
package com.obvizo.v2.geoloc.manager

import android.app.AlertDialog
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

object GBLocationAlertPopupManager {
    private const val PREF_KEY_LOCATION_ALERT_DISPLAYED = "locationAlertDisplayed"

    /**
     * False while the dialog waits for OK. It is set through value, so these calls must run on the
     * main thread.
     */
    val isPopupInitialized = MutableLiveData<Boolean>()

    fun initLocationAlertPopup(context: Context){
        try {
            isPopupInitialized.value = false
            if (shouldDisplayPopup()) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage(Settings.getGbsettingsCompilationGeolocMessage())
                builder.setCancelable(false)

                builder.setPositiveButton(
                        Languages.getOk()) { _, _ ->
                    GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()?.putBoolean(
                            PREF_KEY_LOCATION_ALERT_DISPLAYED, true)?.commit()
                    isPopupInitialized.value = true
                }
                val alert = builder.create()
                alert.setCanceledOnTouchOutside(false)
                alert.show()
            } else {
                isPopupInitialized.value = true
            }
        } catch (e: Exception) {
            // If an exception occurs after the reset, the flag stays false and only the message is
            // logged.
            GBLog.e("GBLocationAlertPopupManager",e.message)
        }
    }

    fun shouldDisplayPopup(): Boolean {
        val appStartPreferences = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, Context.MODE_PRIVATE)
        // Only whether the key is present counts, not the value stored under it. An invalid geoloc
        // message also suppresses the dialog.
        return !appStartPreferences.contains(PREF_KEY_LOCATION_ALERT_DISPLAYED) && Utils.isStringValid(Settings.getGbsettingsCompilationGeolocMessage())
    }

}
