/*
 * Supplies the Facebook stats module's name and the fully qualified bridge class name to the
 * shared module-manager base. Other files read isModuleActivated and bridgeImplementation from
 * this singleton.
 */
package com.obvizo.v2.externalstats.module.facebookstats

import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object FacebookStatsModuleManager : AbsBaseModuleManager<IFacebookStatsModuleInterface>() {

    override fun getModuleName(): String {
        return "GBFacebookStatsModule"
    }

    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.gbfacebookstatsmodule.module.GBFacebookStatsModuleBridge"
    }

}
