/*
 * Stand-in for the Facebook mediation ad module of the app (the dynamic module that
 * GBFacebookMediationModuleManager loads by this class name; it starts Facebook Audience Network
 * for AdMob mediation), which is not in this tree. Audience Network is an ad service that cannot be
 * reached here (and its SDK's code, a bundled dex, does not load off a device): it is not started,
 * the call is only logged.
 */
package com.obvizo.v2.gbfacebookmediationadmodule.module

import com.obvizo.v2.ad.admob.module.facebookmediation.interfaces.IFacebookMediationModuleInterface
import com.obvizo.v2.core.common.utils.GBLog

class GBFacebookMediationAdModuleBridge : IFacebookMediationModuleInterface {

    override fun initializeFacebookAudienceNetwork() {
        GBLog.d(TAG, "Audience Network is not reachable here: not started")
    }

    companion object {
        private const val TAG = "GBFacebookMediationAdModule"
    }
}
