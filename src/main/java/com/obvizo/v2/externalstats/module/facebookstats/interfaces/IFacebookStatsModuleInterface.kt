/*
 * Facebook bridges are cast to this contract. It yields a provider for the bridge's fan-out list
 * and a separate commerce tracker for cart events.
 */
package com.obvizo.v2.externalstats.module.facebookstats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface

interface IFacebookStatsModuleInterface {

    fun getFacebookStatsManager(): AbsBaseStatsProvider

    fun getFacebookCommerceStatsManager(): ICommerceStatsInterface
}
