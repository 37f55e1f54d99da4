/*
 * Answers session and access questions for the user by reading the UserV3StoreManagement selector
 * store, and hands login, logout and user-detail work to ClassicUserAuthenticationManager. The
 * LiveData getters return store observables for callers to watch. The plain getters read the
 * store's current values and swap in defaults when a value is null. Section access combines the
 * section type from Settings with a fixed list of blocked module types, and this check applies
 * only when GBApiUserHelper reports a classic V3 setup. Token validity comes from
 * JWTStoreManagement rather than the user store.
 */
package com.obvizo.v2.classicV3.module.implementations

import androidx.lifecycle.LiveData

import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserManager

class GBClassicV3UserManager : IClassicV3UserManager{

    /**
     * Module types that isSectionAccessible refuses in a classic V3 setup; they are matched by
     * equality against the section's configured type.
     */
    private val mRestrictedModuleTypes = arrayOf(ModuleType.CHAT,ModuleType.LOYALTY,ModuleType.CHAT,ModuleType.COUPONING,ModuleType.USERLIST)

    override fun getUserLoggedInLiveData() : LiveData<Boolean> {
        return UserV3StoreManagement.selectorStore.selectorIsLoggedIn()
    }

    override fun getUserEventLiveData() : LiveData<UserEventType> {
        return UserV3StoreManagement.selectorStore.selectorUserEventType()
    }

    override fun getUserEventType(): UserEventType {
        // A null event type in the store is reported as UNKNOWN, so callers never receive null.
        return UserV3StoreManagement.selectorStore.userEventType ?: UserEventType.UNKNOWN
    }

    override fun getUserSkippedLoginLiveData() : LiveData<Boolean> {
        return UserV3StoreManagement.selectorStore.selectorHasSkippedLogin()
    }

    override fun isUserLoggedIn(): Boolean {
        // The store value is a nullable Boolean; comparing it with true maps both null and false
        // to not logged in.
        return (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true)
    }

    override fun showLoginViewForSection(sectionId: String): Boolean {
        //Advanced profile sections never display the login view
        if(Settings.getGbsettingsSectionsType(sectionId) == ModuleType.PROFILE_ADVANCED){
            return false
        }

        // A null skip flag counts as not skipped, so the login view is shown unless the store
        // holds true.
        return (UserV3StoreManagement.selectorStore.hasSkippedLogin != true)
    }

    override fun doLogout() {
        ClassicUserAuthenticationManager.doLogout()
    }

    override fun getClassicUserV3(): GBClassicUserV3 {
        // When the store has no user, a new empty GBClassicUserV3 is returned; it is not written
        // back to the store.
        return UserV3StoreManagement.selectorStore.user ?: GBClassicUserV3()
    }

    override fun getClassicUserV3Details() {
        // Returns nothing. Any fetched details can only be read afterwards through the
        // store-backed getters.
        ClassicUserAuthenticationManager.getUserDetails()
    }

    override fun isSectionAccessible(sectionId: String): Boolean {
        //If we are not in a User V3 scenario -> Do not block any section
        if(!GBApiUserHelper.isClassicV3())
            return true

        // Example: a LOYALTY section gives false below, while a PROFILE_ADVANCED section is not in
        // the list and gives true.
        val sectionType = Settings.getGbsettingsSectionsType(sectionId)

        // forEach is inline, so the return inside the lambda exits isSectionAccessible itself, not
        // just the current iteration.
        mRestrictedModuleTypes.forEach{
            if(sectionType == it)
                return false
        }

        return true
    }

    override fun isCurrentTokenValid(): Boolean {
        return JWTStoreManagement.selectorStore.isCurrentTokenValid()
    }

    override fun getUserAvatarLiveData(): LiveData<GBMedia?> {
        return UserV3StoreManagement.selectorStore.selectorUserAvatar()
    }

    override fun isCachedUserSubscribed(): Boolean {
        return UserV3StoreManagement.selectorStore.isCachedUserSubscribed()
    }

    override fun getUserDetailsResponse(): LiveData<Boolean> = UserV3StoreManagement.selectorStore.onGetUserDetailsResponseDispatched()

    override fun showRootLoginView(): Boolean {
        return false
    }

    /**
     * Returns false for every categoryId; the argument is not read.
     */
    override fun showUnauthorizedScreen(categoryId: String): Boolean {
        return false
    }
}
