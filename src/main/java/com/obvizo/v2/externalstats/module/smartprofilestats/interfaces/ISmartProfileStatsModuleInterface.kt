/*
 * Contract of the smart profile stats module: one accessor for its stats provider, which may be
 * null.
 */
package com.obvizo.v2.externalstats.module.smartprofilestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

interface ISmartProfileStatsModuleInterface {

    fun getSmartProfileStatsManager(): AbsBaseStatsProvider?
}
