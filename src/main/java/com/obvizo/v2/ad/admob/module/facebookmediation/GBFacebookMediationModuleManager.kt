/*
 * Supplies the module name and the fully qualified bridge class name for the Facebook mediation
 * module, on a manager typed to IFacebookMediationModuleInterface.
 */
package com.obvizo.v2.ad.admob.module.facebookmediation

import com.obvizo.v2.ad.admob.module.facebookmediation.interfaces.IFacebookMediationModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object GBFacebookMediationModuleManager : AbsBaseModuleManager<IFacebookMediationModuleInterface>() {
    override fun getModuleName(): String {
        return "GBFacebookMediationAdModule"
    }

    override fun getBridgeClassName(): String {
        // The class is named as a plain string, so renaming or moving the bridge class is not
        // caught at compile time.
        return "com.obvizo.v2.gbfacebookmediationadmodule.module.GBFacebookMediationAdModuleBridge"
    }
}
