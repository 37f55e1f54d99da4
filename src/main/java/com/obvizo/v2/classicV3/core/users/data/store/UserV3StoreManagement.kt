/*
 * Holds the signed-in user and their subscription ids as a single redux-style store object.
 * mapSideEffects routes each action to work that touches disk or other singletons, and reduce
 * builds the next UserInfoState. mUserInfoCache is the shared disk cache, holding the user JSON
 * under USERV3_INFO and the subscription list under USER_SUBS_INFO. Once the object is first used,
 * it posts to the main looper to start two permanent observers. Logout clears the subscriptions,
 * and every subscription change is copied into SubscriptionCacheManager. In classic V3 mode it
 * also dispatches a load of the cached user.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.data.content.SubscriptionCacheManager
import com.obvizo.v2.classicV3.core.users.data.store.effects.ChangePasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeletePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.DeleteUserPhotoEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.GetUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LoginEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.LogoutEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.RegisterEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.ResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.StartResetPasswordEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdatePushTokenEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserDetailsEffect
import com.obvizo.v2.classicV3.core.users.data.store.effects.UpdateUserPhotoEffect
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object UserV3StoreManagement: BaseStoreManagement<UserInfoState, UserV3AppStoreSelector>() {
    /**
     * Key for the subscription id list inside mUserInfoCache. It sits beside the user JSON under
     * USERV3_INFO in the same directory.
     */
    val USER_SUBS_INFO = "userSubs"

    const val USERV3_INFO = "userv3Info.json"
    const val CACHE_PATH = "userv3"

    /**
     * Declared var, so it can be replaced at runtime. Every effect below reads the current value
     * when it runs rather than keeping its own reference.
     */
    var mUserInfoCache: DiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + CACHE_PATH)

    override fun getStoreId() = UserV3StoreManagement::class.java.simpleName

    init {
        // observeForever must be called on the main thread, so registration is posted there
        // instead of running on whatever thread first touched this object. The observers are never
        // removed, which fits an object that lives for the whole process.
        Handler(Looper.getMainLooper()).post {
            // Observe changes in user event type to manage subscriptions
            selectorStore.selectorUserEventType()
                .observeForever(getUserEventObserver())

            // Observe changes in user subscriptions to update SubscriptionCacheManager
            selectorStore.selectorGetUserSubscriptions()
                .observeForever(getUserSubscriptionObserver())

            // The cached user is loaded only when the classic V3 user flow is active. Otherwise
            // the store starts with the empty UserInfoState.
            if (GBApiUserHelper.isClassicV3()) {
                dispatchAsyncAction(Actions.LoadUserFromCache())
            }
        }
    }

    override fun initializeState(): UserInfoState = UserInfoState()

    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, UserInfoState>? {
        return when {
            // Persists the user's JSON, refreshes the shared GBAppUser from it, and, when
            // updateSubscriptions is set, replaces the subscription list with the user's access
            // levels. The accessLevels!! throws if that flag is set while the user has no access
            // levels.
            action is Actions.InitializeUser -> object : BaseSideEffect<Actions.InitializeUser, UserInfoState>() {
                override suspend fun run(user: Actions.InitializeUser, state: UserInfoState?): BaseActionStore {
                    mUserInfoCache.saveText(user.user.jsonObject.toString(), USERV3_INFO)
                    GBAppUser.instance().refreshAppUserFromClassicUserV3(user.user)

                    if (user.updateSubscriptions) {
                        val action = Actions.SetSubscriptions(user.user.accessLevels!!)
                        dispatchSynchAction(action)
                    }
                    return user
                }
            }
            // Overwrites the cached user with an empty string instead of removing the entry, then
            // resets the shared GBAppUser.
            action is Actions.ClearUser -> object : BaseSideEffect<Actions.ClearUser, UserInfoState>() {
                override suspend fun run(user: Actions.ClearUser, state: UserInfoState?): BaseActionStore {
                    mUserInfoCache.saveText("", USERV3_INFO)
                    GBAppUser.instance().resetUser()
                    return user
                }
            }
            action is Actions.Login -> LoginEffect()

            action is Actions.Logout -> LogoutEffect()
            action is Actions.Register -> RegisterEffect()
            action is Actions.Delete -> DeleteEffect()
            action is Actions.UpdateUserInfo -> UpdateUserInfoEffect()
            action is Actions.UpdateUserPhoto -> UpdateUserPhotoEffect()
            action is Actions.DeletePhoto -> DeleteUserPhotoEffect()
            action is Actions.StartResetPassword -> StartResetPasswordEffect()
            action is Actions.ResetPassword -> ResetPasswordEffect()
            action is Actions.UpdatePushToken -> UpdatePushTokenEffect()
            action is Actions.DeletePushToken -> DeletePushTokenEffect()
            action is Actions.LoadUserFromCache -> LoadUserFromCacheEffect()
            action is Actions.GetUserDetails -> GetUserDetailsEffect()
            action is Actions.ResetStore -> ResetStoreEffect()
            action is Actions.UpdateCachePathAction -> UpdateCachePathEffect()

            action is Actions.UpdateUserDetails -> UpdateUserDetailsEffect()
            action is Actions.ChangePassword -> ChangePasswordEffect()

            action is Actions.AddSubscription -> AddSubscriptionEffect()
            action is Actions.AddSubscriptions -> AddSubscriptionsEffect()
            action is Actions.SetSubscriptions -> SetSubscriptionsEffect()

            // A missing cache entry is turned into an exception so that it takes the same catch
            // path as a read failure or a non-ArrayList value. That path logs and dispatches
            // ClearSubscriptions. The cast cannot check the element type, so only the list type is
            // verified. A cached ["a","b"] is dispatched as AddSubscriptions, which appends it to
            // the ids already in state rather than replacing them.
            action is Actions.LoadSubscriptionsCache -> object : BaseSideEffect<Actions.LoadSubscriptionsCache, UserInfoState>() {
                override suspend fun run(cache: Actions.LoadSubscriptionsCache, state: UserInfoState?): BaseActionStore {
                    try {
                        mUserInfoCache.getObject(USER_SUBS_INFO).apply {
                            if (this == null) {
                                throw NullPointerException("null cannot be cast to non-null type java.util.ArrayList<kotlin.String>{ kotlin.collections.TypeAliasesKt.ArrayList<kotlin.String> }")
                            }
                            dispatchSynchAction(Actions.AddSubscriptions(this as ArrayList<String>))
                        }
                    } catch (e: Exception) {
                        GBLog.e(TAG, "Error while loading gb subscriptions from cache")
                        dispatchSynchAction(Actions.ClearSubscriptions())
                    }
                    return cache
                }
            }

            action is Actions.ClearSubscriptions -> object : BaseSideEffect<Actions.ClearSubscriptions, UserInfoState>() {
                override suspend fun run(subscriptions: Actions.ClearSubscriptions, state: UserInfoState?): BaseActionStore {
                    // The in-memory list is emptied by reduce either way. The stored list is
                    // overwritten with an empty one only when shouldClearCache is true.
                    if (subscriptions.shouldClearCache) {
                        mUserInfoCache.saveObject(arrayListOf<String>(), USER_SUBS_INFO)
                    }
                    return subscriptions
                }
            }
            else -> null
        }
    }

    /**
     * Most branches use ?.copy, so a null state stays null. ResetStore is the exception and always
     * returns a fresh default state.
     */
    override fun reduce(state: UserInfoState?, action: BaseActionStore): UserInfoState? {
       return when {
            action is Actions.InitializeUser -> state?.copy(user = action.user)

            action is Actions.ClearUser -> state?.copy(user = null)

            action is Actions.UpdateUserEventType -> state?.copy(userEventType = action.userEventType)

            action is Actions.UpdateUserHasSkippedLogin -> state?.copy(hasSkippedLogin = action.hasSkippedLogin)

            action is Actions.ResetStore -> UserInfoState()

            // The current user object is changed in place, so the previous state's user also
            // carries the new picture. If there is no user, user stays null.
            action is Actions.doUpdateAvatar -> {
                val newUser = state?.user
                newUser?.picture = action.userAvatar
                state?.copy(user = newUser)
            }

            action is Actions.UpdateUserInfo -> {
                val userInfo = action.userInfo
                val classicUserV3 = GBClassicUserV3(userInfo)
                state?.copy(user = classicUserV3)
            }

            action is Actions.AddSubscription -> {
                // The list is copied before adding, so the previous state's list is left
                // untouched. For example, ["x"] plus "y" gives a new ["x","y"] while the old state
                // keeps ["x"]. Duplicates are not filtered. The !! throws when the state or its
                // list is null.
                val currentSubs = ArrayList(state?.subscriptions!!)
                currentSubs.add(action.subscriptionId)
                state.copy(subscriptions = currentSubs)
            }

            action is Actions.AddSubscriptions -> {
                // Same copy-then-append as the single add. The incoming ids are appended in their
                // given order without removing duplicates.
                val currentSubs = ArrayList(state?.subscriptions!!)
                currentSubs.addAll(action.subscriptionsIds)
                state.copy(subscriptions = currentSubs)
            }

            action is Actions.SetSubscriptions -> {
                // Replaces the list entirely. Copying keeps the state from sharing the action's
                // list instance.
                state?.copy(subscriptions = ArrayList(action.subscriptionsIds))
            }

            action is Actions.ClearSubscriptions -> {
                state?.copy(subscriptions = arrayListOf())
            }

            else -> {
                state
            }
        }
    }

    override fun factorySelectorStore(): UserV3AppStoreSelector {
        return UserV3AppStoreSelector(this)
    }

    private fun getUserEventObserver(): Observer<GBApiUserHelper.UserEventType> {
        return Observer { type: GBApiUserHelper.UserEventType ->
            // Clear local subscriptions on logout
            when(type) {
                GBApiUserHelper.UserEventType.LOGGEDOUT -> {
                    // The clear is dispatched from a new IO-dispatcher coroutine, so it runs off
                    // the main thread that delivered the observer callback. The default
                    // ClearSubscriptions value decides whether the stored list is also wiped.
                    CoroutineScope(Dispatchers.IO).launch {
                        dispatchSynchAction(Actions.ClearSubscriptions())
                    }
                }
                else -> { }
            }
        }
    }

    private fun getUserSubscriptionObserver(): Observer<ArrayList<String>> {
        // Every emission overwrites SubscriptionCacheManager's list, including the empty list
        // produced by a clear.
        return Observer { updatedSubscriptions: ArrayList<String> ->
            // Update SubscriptionCacheManager on subscriptions change
            SubscriptionCacheManager.setSubscriptions(updatedSubscriptions)
        }
    }
}
