/*
 * Entry contract of the classic V3 module. Each getter returns a non-null component, so one object
 * gives callers access to all of the module's services, from fragments to subscriptions.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import com.obvizo.v2.modules.IWidgetsFactoryModule

interface IClassicV3ModuleInterface {
    fun getClassicV3FragmentFactory(): IClassicV3FragmentFactory
    fun getClassicV3WidgetsModule(): IWidgetsFactoryModule
    fun getNavigationController() : IClassicV3NavigationController
    fun getClassicV3AuthJWTRequest() : IClassicV3AuthJWTRequest
    fun getClassicV3ContentManager() : IClassicV3ContentManager
    fun getClassicV3UserLogin() : IClassicV3UserLogin
    fun getClassicV3UserManager() : IClassicV3UserManager
    fun getSubscriptionsManager() : ISubscriptionManagerInterface
}
