/*
 * Answers user-state questions from one of two back ends. When isClassicV3() holds, calls go to
 * the ClassicV3 user manager reached through GBClassicV3ModuleManager's bridge; otherwise they use
 * GBApiUserManager flags and GBAppUser. The choice is made again on each call, so a change in
 * login type or module activation switches the back end at once. Section access checks combine
 * settings-level restrictions with per-section authorization and walk every ancestor in a
 * section's path. Two SharedPreferences values, the last valid login and the last refresh time,
 * are kept in a private file named with the sandbox directory prefix.
 */
package com.obvizo.v2.core.users.data

import android.content.Context
import androidx.lifecycle.LiveData

import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.Utils.isStringValid
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager

object GBApiUserHelper {

      /*
     * CLASSICV3 USER
     */
    fun isClassicV3() = Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.CLASSICV3 && GBClassicV3ModuleManager.isModuleActivated()

    fun isLoggedIn() = if(isClassicV3()) {
        GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isUserLoggedIn()
    } else {
        // On the non-V3 side the logged-in flag alone is not enough; the app user must also have a
        // valid userId.
        GBApiUserManager.instance().mIsLoggedIn && isStringValid(GBAppUser.instance().userId)
    }

    fun hasRightsWithsPath(path: String?): Boolean {

          // Grants access at once when user groups are disabled, or when the path is valid, is not
          // "root" and is not restricted in settings. A null, invalid or "root" path always goes
          // on to the per-section checks unless groups are disabled.
          if (Settings.getGbsettingsUsergroupsdisabled() || ((isStringValid(path) && path != null && !path.contentEquals("root")) && !Settings.getGbsettingsSectionsIsrestrictedWithPath(path))) {
            return true
        }

        val pathToSection = NavigationAndDetailsFactory.instance().getPathToSection(path)
        // With no resolvable path to a section, the given path itself is checked as a single
        // section name.
        if (!isStringValid(pathToSection)) {
            return hasRights(path)
        }

        // Get the array of all parents top level
        val splittedPath = pathToSection.split("/")

        // Every ancestor must be authorized, so one denied parent denies the whole path; for
        // example, "shop/news" passes only if both hasRights("shop") and hasRights("news") are
        // true.
        for (sectionName in splittedPath) {
            if (!hasRights(sectionName)) {
                return false
            }
        }

        return true
    }

    fun showRootLoginView(): Boolean {
        if(isClassicV3()) {
            return GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showRootLoginView()
        } else {
            // The root login view is shown only while the user is neither logged in nor has
            // skipped login.
            return !isLoggedIn() && !GBApiUserManager.instance().mHasSkipped
        }
    }

    fun showLoginViewForSection(sectionPath: String?): Boolean {

        if(isClassicV3()) {
            return GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showLoginViewForSection(sectionPath ?: "")
        } else {
            val sectionType = Settings.getGbsettingsSectionsType(sectionPath)

            // For these four section types, skipping login does not help: only a real login hides
            // the login view.
            return if (sectionType == SettingsConstants.ModuleType.PROFILE ||
                    sectionType == SettingsConstants.ModuleType.CHAT ||
                    sectionType == SettingsConstants.ModuleType.LOYALTY ||
                    sectionType == SettingsConstants.ModuleType.PROFILE_COMMERCE
            ) {
                !isLoggedIn()
            } else {
                // For every other section type, either being logged in or having skipped login
                // hides the login view.
                !(isLoggedIn() || GBApiUserManager.instance().mHasSkipped)
            }
        }
    }

    fun showUnauthorizedScreen(sectionPath: String?): Boolean{
        if(isClassicV3()) {
            return GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().showUnauthorizedScreen(sectionPath ?: "")
        }

        // The unauthorized screen is only for a logged-in user who did not skip login and lacks
        // rights to the section; profile sections never show it, whatever the rights.
        return (Settings.getGbsettingsSectionsType(sectionPath) != SettingsConstants.ModuleType.PROFILE &&
                Settings.getGbsettingsSectionsType(sectionPath) != SettingsConstants.ModuleType.PROFILE_COMMERCE &&
                isLoggedIn() &&
                !GBApiUserManager.instance().mHasSkipped &&
                !hasRightsWithsPath(sectionPath))
    }

    /**
     * With a valid classic user, that user's own authorization decides; otherwise a section passes
     * exactly when settings do not mark it restricted.
     */
    private fun hasRights(sectionName: String?): Boolean {
        if (GBAppUser.instance().isValidClassicUser()) {
            return GBAppUser.instance().classicUser.hasAuthorizationForSection(sectionName)
        } else {
            return if (Settings.getGbsettingsSectionsIsrestricted(sectionName)) false else true
        }
    }

    /*
     * CLASSIC --> GB V3 USER CALLS
     */
    fun getLastValidLogin() = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null)

    /**
     * commit() writes synchronously, so a read right after this call sees the new login.
     */
    fun setLastValidLogin(login : String){
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login)
                .commit()
    }

    /**
     * Returns 0L when no refresh time has ever been stored.
     */
    fun getLastRefreshUserTime() = GBApplication.getAppContext()
            .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
            .getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0L)

    /**
     * Stores the current wall-clock time in milliseconds, written synchronously by commit().
     */
    fun setLastRefreshUserTimeToNow(){
        GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis())
                .commit()
    }

    enum class UserEventType{
        LOGGEDIN,
        LOGGEDOUT,
        UNKNOWN
    }

    fun getUserEventLiveData(): LiveData<UserEventType>{
        if(isClassicV3()) {
            return GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getUserEventLiveData()
        }
        return GBApiUserManager.instance().mUserEvent
    }

    fun getUserEventType(): UserEventType {
        if(isClassicV3()){
            // A null event from the V3 manager is reported as UNKNOWN, so callers never get null.
            return GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getUserEventType() ?: UserEventType.UNKNOWN
        }
        return GBApiUserManager.instance().mUserEvent.value ?: UserEventType.UNKNOWN
    }


    /**
     * Fetching the V3 user is asked for only when a valid V3 user exists and the network is
     * available.
     */
    fun shouldGetUserV3() = if(!GBAppUser.instance().isValidClassicUserV3()) {
        false
    } else {
        GBNetworkManager.isNetworkAvailable()
    }

    fun isAdsDisabledForUser() : Boolean{
        // All three must hold: V3 mode, a subscribed user, and the in-app purchase ads-disabled
        // setting.
        return isClassicV3() && GBClassicV3ModuleManager.getBridgeImplementation().getSubscriptionsManager().isUserSubscribed() && ClassicAppInfoStoreManagement.selectorStore.getIAPAdsDisabled()
    }

    /**
     * Same rule as isAdsDisabledForUser, except that it reads the cached user's subscription
     * state.
     */
    fun isAdsDisabledForCachedUser() = isClassicV3() &&
            GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().isCachedUserSubscribed() &&
            ClassicAppInfoStoreManagement.selectorStore.getIAPAdsDisabled()
}
