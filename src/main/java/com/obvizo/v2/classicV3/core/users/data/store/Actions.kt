/*
 * Declares the requests the classic V3 user store accepts, each as a BaseActionStore subclass
 * nested in Actions. Those built with hasSideEffect = true are carried out by effect classes.
 * Those effects in turn dispatch further actions from this list; for example, the cache load
 * chains ClearSubscriptions, InitializeUser, LoadSubscriptionsCache and ClearUser. OnAPIResponse
 * is the only action here marked for outside listeners, so screens learn how a request ended.
 */
package com.obvizo.v2.classicV3.core.users.data.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import org.json.JSONObject

/**
 * List of actions for the classic V3 user store management
 */
sealed class Actions {

    /**
     * ON DEMAND Actions
     */
    data class Login(
        val login: String,
        val password: String,
        val isOptionalLogin: Boolean
    ) : BaseActionStore(hasSideEffect = true)

    class Logout : BaseActionStore(hasSideEffect = true)

    data class Register(
        val name: String,
        val email: String,
        val password: String,
        val acceptedTerms: Boolean,
        val isOptionalSignUp: Boolean
    ) : BaseActionStore(hasSideEffect = true)

    class Delete : BaseActionStore(hasSideEffect = true)

    class GetUserDetails : BaseActionStore(hasSideEffect = true)

    data class UpdateUserDetails(val userDetails: JSONObject?) : BaseActionStore(hasSideEffect = true)

    data class UpdateUserPhoto(val fileToUpload: GBFileToUpload?) : BaseActionStore(hasSideEffect = true)

    class DeletePhoto : BaseActionStore(hasSideEffect = true)

    data class StartResetPassword(val email: String) : BaseActionStore(hasSideEffect = true)

    data class ResetPassword(
        val password: String,
        val userId: String,
        val jwt: String
    ) : BaseActionStore(hasSideEffect = true)

    data class ChangePassword(
        val oldPassword: String,
        val newPassword: String,
        val userId: String
    ) : BaseActionStore(hasSideEffect = true)

    class UpdatePushToken : BaseActionStore(hasSideEffect = true)

    class DeletePushToken : BaseActionStore(hasSideEffect = true)

    /**
     * Its effect resets the token, clears the subscriptions together with their cache and resets
     * the subscription manager, all in one step.
     */
    class ResetStore : BaseActionStore(hasSideEffect = true)

    /**
     * Its effect swaps the user info cache for a new one under the current sandbox prefix and then
     * moves the token cache too, so dispatch it before any read that should hit the new sandbox.
     */
    class UpdateCachePathAction : BaseActionStore(hasSideEffect = true)

    /**
     * Inner ACTIONS
     */
    class LoadUserFromCache : BaseActionStore(hasSideEffect = true)

    /**
     * With updateSubscriptions the user's access levels replace the stored subscriptions.
     */
    data class InitializeUser(
        val user: GBClassicUserV3,
        val updateSubscriptions: Boolean = true
    ) : BaseActionStore(hasSideEffect = true)

    /**
     * The cache load dispatches this, paired with clearing the token, whenever the cached user or
     * the token is not valid.
     */
    class ClearUser : BaseActionStore(hasSideEffect = true)

    /**
     * Its effect merges the info only when a user exists and the selector reports logged in;
     * otherwise the action passes through with no change.
     */
    data class UpdateUserInfo(val userInfo: JSONObject) : BaseActionStore(hasSideEffect = true)

    /**
     * This action and the next two keep the default constructor flags, so unlike the ones above
     * they declare no side effect.
     */
    data class doUpdateAvatar(val userAvatar: GBMedia?) : BaseActionStore()

    /**
     * The cache load sets this to LOGGEDIN once both the cached user and the token check out.
     */
    data class UpdateUserEventType(val userEventType: GBApiUserHelper.UserEventType) : BaseActionStore()

    data class UpdateUserHasSkippedLogin(val hasSkippedLogin: Boolean) : BaseActionStore()

    /**
     * Tells the screens listening to the store how a request ended.
     */
    data class OnAPIResponse(
        val apiRequestType: APIRequestType,
        val requestSuccess: Boolean
    ) : BaseActionStore(canListenExternally = true)

    /**
     * Subscriptions
     */
    data class AddSubscription(val subscriptionId: String) : BaseActionStore(hasSideEffect = true)

    /**
     * Its effect keeps the current list and appends to it, so ids sent more than once pile up.
     */
    data class AddSubscriptions(val subscriptionsIds: ArrayList<String>) : BaseActionStore(hasSideEffect = true)

    /**
     * Its effect replaces the cached list outright, whatever was stored before.
     */
    data class SetSubscriptions(val subscriptionsIds: ArrayList<String>) : BaseActionStore(hasSideEffect = true)

    class LoadSubscriptionsCache : BaseActionStore(hasSideEffect = true)

    /**
     * shouldClearCache also empties the cached subscription list.
     */
    data class ClearSubscriptions(val shouldClearCache: Boolean = true) : BaseActionStore(hasSideEffect = true)
}
