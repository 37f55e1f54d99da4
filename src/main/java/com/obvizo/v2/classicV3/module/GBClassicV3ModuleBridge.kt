package com.obvizo.v2.classicV3.module

import com.obvizo.v2.classicV3.module.implementations.GBClassicV3AuthJWTRequest
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3ContentManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3NavigationController
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserLogin
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3UserManager
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3WidgetFactoryModule
import com.obvizo.v2.classicV3.module.implementations.GBSubscriptionsManagerBridge
import com.obvizo.v2.modules.IWidgetsFactoryModule
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3AuthJWTRequest
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ContentManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3FragmentFactory
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3NavigationController
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface

/**
 * This GB object is the entry point of this module.
 */
class GBClassicV3ModuleBridge: IClassicV3ModuleInterface {

    /**
     * Each implementation is created once, when the bridge is built, and kept for its whole life.
     * Every getter below hands back that same instance, so any state an implementation keeps is
     * shared by all callers of the bridge.
     */
    private val classicV3UserLogin: IClassicV3UserLogin = GBClassicV3UserLogin()
    private val classicV3UserManager: IClassicV3UserManager = GBClassicV3UserManager()
    private val classicV3FragmentFactory: IClassicV3FragmentFactory = GBClassicV3FragmentFactory()
    /**
     * The subscriptions bridge is made eagerly along with the others, even if the app never asks
     * for it.
     */
    private val subscriptionManager: ISubscriptionManagerInterface = GBSubscriptionsManagerBridge()
    private val classicV3ContentManager: IClassicV3ContentManager = GBClassicV3ContentManager()
    private val classicV3NavigationController: IClassicV3NavigationController = GBClassicV3NavigationController()
    private val classicV3WidgetFactoryModule: IWidgetsFactoryModule = GBClassicV3WidgetFactoryModule()
    private val classicV3AuthJWTRequest: IClassicV3AuthJWTRequest = GBClassicV3AuthJWTRequest()

    /**
     * Get the [IClassicV3UserLogin] implementation so that the app can access methods of this object and make some action throughout the
     * app.
     * @return The instance of [GBClassicV3UserLogin] associated to this object
     */
    override fun getClassicV3UserLogin(): IClassicV3UserLogin {
        return classicV3UserLogin
    }

    /**
     * Get the [IClassicV3UserManager] implementation so that the app can access methods of this object and make some action throughout the
     * app.
     * @return The instance of [GBClassicV3UserManager] associated to this object
     */
    override fun getClassicV3UserManager(): IClassicV3UserManager {
        return classicV3UserManager
    }

    /**
     * Get the [IClassicV3FragmentFactory] implementation so that the app can access methods of this object and make some action throughout the
     * app.
     * @return The instance of [GBClassicV3FragmentFactory] associated to this object
     */
    override fun getClassicV3FragmentFactory(): IClassicV3FragmentFactory {
        return classicV3FragmentFactory
    }

    /**
     * This returns the shared subscriptions bridge, not a new one, so callers see each other's
     * changes to it.
     */
    override fun getSubscriptionsManager(): ISubscriptionManagerInterface {
        return subscriptionManager
    }

    /**
     * This returns the single navigation controller held by this bridge.
     */
    override fun getNavigationController(): IClassicV3NavigationController {
        return classicV3NavigationController
    }

    override fun getClassicV3ContentManager(): IClassicV3ContentManager {
        return classicV3ContentManager
    }

    /**
     * The widget factory is exposed through the general IWidgetsFactoryModule interface rather
     * than a classic-V3-specific one.
     */
    override fun getClassicV3WidgetsModule(): IWidgetsFactoryModule {
        return classicV3WidgetFactoryModule
    }

    /**
     * This returns the shared JWT request helper, whose calls block the calling thread.
     */
    override fun getClassicV3AuthJWTRequest(): IClassicV3AuthJWTRequest {
        return classicV3AuthJWTRequest
    }

}
