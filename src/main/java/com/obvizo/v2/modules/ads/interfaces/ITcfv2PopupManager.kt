/*
 * Contract for setting up the Tcfv2 popup on an activity.
 */
package com.obvizo.v2.modules.ads.interfaces

import android.app.Activity

interface ITcfv2PopupManager {

    fun initTcfv2Popup(activity : Activity, show: Boolean)
}
