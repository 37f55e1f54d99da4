/*
 * Loads the signed-in user's details with an authenticated GET and pushes the result into
 * UserV3StoreManagement. A 2XX body that has an "id" becomes a GBClassicUserV3, which is
 * dispatched as InitializeUser, followed by a successful OnAPIResponse for GetUserDetails. The
 * request and the handling of its response sit in separate try blocks, and either one sets an
 * error string when it fails. After the progress dialog is dismissed, an error string leads to a
 * failed OnAPIResponse. Unlike the photo deletion effect, no message is shown to the user here.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

class GetUserDetailsEffect : BaseSideEffect<com.obvizo.v2.classicV3.core.users.data.store.Actions.GetUserDetails, UserInfoState>() {

    private val TAG = GetUserDetailsEffect::class.simpleName

    override suspend fun run(getUserDetails: com.obvizo.v2.classicV3.core.users.data.store.Actions.GetUserDetails, state: UserInfoState?): BaseActionStore? {
        // getIsLoggedIn() can yield null, so only an explicit true goes on; otherwise the action
        // is returned without a request and without a loading dialog.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != true) {
            return getUserDetails
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        var errorMessage: String? = null
        var response: HttpResultAuth? = null
        try {
            // A GET sends no body, so null is passed in its place.
            response = ClassicUserV3AuthJWTRequests.get(GBClassicUserV3RequestUtils.getGetUserUrl(), null)
        }
        catch (ex : Exception) {
            GBLog.e(getTAG(), "Error while getting the user details", ex)
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // response is still null only when the request threw, and that case already has its error
        // string.
        if (response != null) {
            try {
                if (!response!!.is2XX()) {
                    GBLog.w(getTAG(), "Impossible to get user details")
                    val responseBody = response!!.jsonBody
                    errorMessage = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(responseBody)
                } else {
                    val responseBody = response!!.jsonBody

                    val classicUserV3StoreManagement = UserV3StoreManagement

                    // The success response is only reported when the body holds a user
                    if (responseBody.has("id")) {
                        val userV3 = GBClassicUserV3(responseBody)

                        val initializeUser = com.obvizo.v2.classicV3.core.users.data.store.Actions.InitializeUser(userV3)
                        // Dispatched synchronously before the success response, so the user is
                        // already in the store when success is reported.
                        classicUserV3StoreManagement.dispatchSynchAction(initializeUser)

                        val onAPICallback = com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse(APIRequestType.GetUserDetails, true)
                        classicUserV3StoreManagement.dispatchSynchAction(onAPICallback)
                    }
                }
            }
            catch (ex: Exception) {
                // Catches failures while reading the body or building GBClassicUserV3, and gives
                // them the same generic error string as a failed request.
                GBLog.e(getTAG(), "Error while getting the user details", ex)
                errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
            }
        }

        // Closes the dialog on every path that got past the login check.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        // A 2XX body without "id" leaves errorMessage null, so that call reports neither success
        // nor failure.
        if (Utils.isStringValid(errorMessage)) {
            val onAPICallback = com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse(APIRequestType.GetUserDetails, false)
            UserV3StoreManagement.dispatchSynchAction(onAPICallback)
        }

        // The original action comes back unchanged, whatever the outcome.
        return getUserDetails
    }

    fun getTAG(): String? {
        return TAG
    }
}
