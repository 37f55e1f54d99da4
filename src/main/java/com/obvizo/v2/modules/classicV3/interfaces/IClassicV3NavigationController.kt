/*
 * Contract for opening the push settings and push history screens, each tagged with an origin.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

interface IClassicV3NavigationController {
    fun openPushSettingsActivity(context: Context, origin: String)
    fun openPushHistoryActivity(context: Context, origin: String)
}
