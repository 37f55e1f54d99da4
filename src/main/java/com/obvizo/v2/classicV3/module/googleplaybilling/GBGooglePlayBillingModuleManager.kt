/*
 * Supplies AbsBaseModuleManager, typed to IGooglePlayBillingModuleInterface, with two constant
 * strings: the fully qualified bridge class name and the module name for Google Play billing.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling

import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

class GBGooglePlayBillingModuleManager : AbsBaseModuleManager<IGooglePlayBillingModuleInterface>() {


    override fun getBridgeClassName(): String {
        return "com.obvizo.v2.googleplaybilling.module.GBGooglePlayBillingModuleBridge"
    }

    override fun getModuleName(): String {
        return "GBGooglePlayBillingModuleManager"
    }

}
