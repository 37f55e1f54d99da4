/*
 * Exposes the user store's state in two ways. LiveData selectors map
 * UserV3StoreManagement.stateLiveData to a single value and pass it through distinctUntilChanged,
 * so observers fire only when that value changes. Synchronous getters read the current stateData
 * snapshot and yield null when there is no state. The subscription checks build on the
 * subscriptions list, but isCachedUserSubscribed reads the persisted caches instead.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.utils.SubscriptionUtils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3

class UserV3AppStoreSelector(store: UserV3StoreManagement): BaseStoreSelector(store) {

    fun selectorIsLoggedIn(): LiveData<Boolean> {
        // A state update that changes the user but keeps LOGGEDIN does not re-emit, because only
        // the mapped Boolean is compared.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN })
    }

    fun selectorUserEventType(): LiveData<GBApiUserHelper.UserEventType> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.userEventType })
    }

    fun selectorHasSkippedLogin(): LiveData<Boolean> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.hasSkippedLogin })
    }

    fun selectorUser(): LiveData<GBClassicUserV3> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.user })
    }

    fun selectorUserAvatar(): LiveData<GBMedia?> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.user?.picture })
    }

    val stateData: UserInfoState?
        get() {
            return UserV3StoreManagement.stateData
        }

    /**
     * A null stateData makes the comparison false, so this returns false rather than null.
     */
    fun getIsLoggedIn(): Boolean? {
        return stateData?.userEventType == GBApiUserHelper.UserEventType.LOGGEDIN
    }

    val userEventType: GBApiUserHelper.UserEventType?
        get() {
            return stateData?.userEventType
        }

    val hasSkippedLogin: Boolean?
        get() {
            return stateData?.hasSkippedLogin
        }

    val user: GBClassicUserV3?
        get() {
            return stateData?.user
        }

    val userSubscriptions: ArrayList<String>?
        get() {
            return stateData?.subscriptions
        }

    /**
     * This is false both when there is no state and when the list is empty.
     */
    fun isUserSubscribed(): Boolean {
        return kotlin.run {
            !userSubscriptions.isNullOrEmpty()
        }
    }

    /**
     * When the item lists subscriptions, access depends on matching them against the user's list,
     * which may be null. Otherwise it falls back to isFullVersion, regardless of the user.
     */
    fun getHasPremiumAccess(item: GBItem): Boolean {
        if (!item.availableSubscriptions.isNullOrEmpty()) {
            return SubscriptionUtils.areSubscriptionsMatching(
                userSubscriptions,
                item.availableSubscriptions.toList()
            )
        } else {
            return item.isFullVersion
        }
    }

    fun selectorGetUserSubscriptions(): LiveData<ArrayList<String>> {
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.subscriptions })
    }

    fun selectorIsUserSubscribed(): LiveData<Boolean> {
        // This emits only when the list switches between empty and non-empty. Growing from one
        // entry to two emits nothing.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.stateLiveData) { state -> state.subscriptions.size > 0 })
    }

    // True when an anonymous token is cached, or when the cached subscription list is not empty
    fun isCachedUserSubscribed(): Boolean {
        return kotlin.run {
            // Because this reads the caches and not stateData, it can disagree with
            // isUserSubscribed.
            Utils.isStringValid(JWTStoreManagement.mJWTokenCache.getText(JWTStoreManagement.JWT_ANONYMOUS_FILE)) ||
                (UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) != null &&
                    !(UserV3StoreManagement.mUserInfoCache.getObject(UserV3StoreManagement.USER_SUBS_INFO) as ArrayList<String>).isEmpty())
        }
    }

    fun onGetUserDetailsResponseDispatched(): LiveData<Boolean> {
        // This emits false for any other action. Two consecutive GetUserDetails responses produce
        // a single true.
        return Transformations.distinctUntilChanged(Transformations.map(UserV3StoreManagement.onActionDispatched()) { action: BaseActionStore ->
            action is Actions.OnAPIResponse && action.apiRequestType == APIRequestType.GetUserDetails
        })
    }
}
