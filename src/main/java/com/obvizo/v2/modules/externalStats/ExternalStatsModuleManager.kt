/*
 * Supplies the base module manager with the external stats module's name and the fully qualified
 * class name of its bridge implementation.
 */
package com.obvizo.v2.modules.externalStats

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

object ExternalStatsModuleManager : AbsBaseModuleManager<IExternalStatsModuleInterface>() {

    override fun getModuleName(): String = "ExternalStatsModule"

    override fun getBridgeClassName(): String =
        "com.obvizo.v2.externalstats.module.GBExternalStatsModuleBridge"
}
