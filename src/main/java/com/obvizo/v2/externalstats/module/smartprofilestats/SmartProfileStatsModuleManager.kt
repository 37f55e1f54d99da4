/*
 * Names the smart profile stats module and its bridge class for the generic base module manager,
 * which is typed to ISmartProfileStatsModuleInterface.
 */
package com.obvizo.v2.externalstats.module.smartprofilestats

import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object SmartProfileStatsModuleManager : AbsBaseModuleManager<ISmartProfileStatsModuleInterface>() {

    override fun getModuleName(): String {
        return "GBSmartProfileStatsModule"
    }

    override fun getBridgeClassName(): String {
        // The bridge class is named only in a string, so renaming or moving it is not caught at
        // compile time.
        return "com.obvizo.v2.gbsmartprofilestatsmodule.module.GBSmartProfileStatsModuleBridge"
    }
}
