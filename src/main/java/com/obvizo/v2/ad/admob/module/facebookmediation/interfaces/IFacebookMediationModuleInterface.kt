/*
 * Declares the single call that a Facebook mediation module bridge must provide.
 */
package com.obvizo.v2.ad.admob.module.facebookmediation.interfaces

interface IFacebookMediationModuleInterface {
    fun initializeFacebookAudienceNetwork();
}
