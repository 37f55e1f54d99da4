/*
 * Contract for the classic V3 user session. It covers logout, login state, section access checks,
 * token validity and the cached subscription flag. LiveData streams carry user events, login
 * state, skipped login, the avatar and details responses.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import androidx.lifecycle.LiveData

import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper.UserEventType
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

interface IClassicV3UserManager {
    fun doLogout()
    fun isUserLoggedIn(): Boolean
    fun getClassicUserV3Details()
    fun showRootLoginView(): Boolean
    fun showLoginViewForSection(sectionTechnicalName: String): Boolean
    fun showUnauthorizedScreen(sectionTechnicalName: String): Boolean
    fun isSectionAccessible(sectionName: String): Boolean
    fun isCurrentTokenValid(): Boolean

    /**
     * Of these LiveData getters, only getUserAvatarLiveData declares nullable values.
     */
    fun getUserEventLiveData(): LiveData<UserEventType>
    fun getUserLoggedInLiveData(): LiveData<Boolean>
    fun getClassicUserV3(): GBClassicUserV3?
    fun getUserEventType(): UserEventType?
    fun getUserSkippedLoginLiveData(): LiveData<Boolean>
    fun getUserAvatarLiveData(): LiveData<GBMedia?>
    fun getUserDetailsResponse(): LiveData<Boolean>
    fun isCachedUserSubscribed(): Boolean
}
