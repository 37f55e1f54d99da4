package com.obvizo.v2.modules.externalStats.interfaces

import android.app.Activity
import android.location.Location

import com.obvizo.v2.core.data.stats.StatsManager

import java.util.HashMap

/**
 * Contract an external stats module implements; calls arrive from the app's internal statistics
 * and are forwarded to every external provider.
 */
interface IExternalStatsModuleInterface {

    //Use this interface for dynamic loading of new stats modules
    //Initializes the external providers
    fun initExternalProviders()

    //To start tracking stats once the app is initialized and ready like in onCreate for the main
    //Activity
    fun startTrackingExternalStats(activity: Activity?)

    //To stop tracking stats once the app is closed or destroyed or not used anymore
    fun stopTrackingExternalStats(activity: Activity?)

    //Tracking Events from internal statistics of ObviZo
    fun trackEventExternalStats(category: String?, action: String?, label: String?)

    //Tracking event with custom parameters
    fun trackEventWithCustomParams(name: String, params: HashMap<String, String>?)

    //Tracking the current user GPS location
    fun trackLocation(location: Location)

    //Tracking Shared Stats data
    fun trackSharingExternalStats(item: StatsManager.SharedStatsItem?)

    //Tracking Search stats data
    fun trackSearch(item: StatsManager.SearchStatsItem)

    //Tracking Login events with the login method
    fun trackLogin(method: String)

    //Tracking Logout events
    fun trackLogout()

    //Tracking signUp events with the sign-up method
    fun trackSignUp(method: String)

    //Tracking external pages/screens View pages
    //pageName: the name of the screen
    //pageTitle: the title of the page
    fun trackPageView(pageName: String?, pageTitle: String?)

    //get commerce stats manager to track commerce payment, purchase, subscription
    fun getCommerceStatsManager(): ICommerceStatsInterface?

    //Updates the tracking consent on the external providers instance,
    //for example to switch the tracking on and off
    fun updateTrackingConsent(consent: Boolean)

}
