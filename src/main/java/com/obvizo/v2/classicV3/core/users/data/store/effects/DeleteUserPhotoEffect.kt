/*
 * Deletes the signed-in user's photo by sending an authenticated DELETE with an empty JSON body,
 * with a progress dialog shown while the request runs. A non-2XX response is turned into a
 * localized message built from the response body, and a thrown exception is turned into the
 * generic error string. The dialog is dismissed before any message is shown. The incoming action
 * is returned unchanged on every path.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject

class DeleteUserPhotoEffect : BaseSideEffect<Actions.DeletePhoto, UserInfoState>() {

    private val TAG = DeleteUserPhotoEffect::class.simpleName

    override suspend fun run(photo: Actions.DeletePhoto, state: UserInfoState?): BaseActionStore? {
        // getIsLoggedIn() can yield null, so only an explicit true lets the request run; null or
        // false return at once, without opening a loading dialog.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != true) {
            return photo
        }
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        // Stays null when the request succeeds, so nothing is shown afterwards.
        var errorMessage: String? = null
        try {
            val response = ClassicUserV3AuthJWTRequests.delete(GBClassicUserV3RequestUtils.getDeleteUserPictureUrl(), JSONObject())

            if (!response.is2XX()) {
                GBLog.w(getTAG(), "Impossible to do delete user photo")
                val responseBody = response.jsonBody
                errorMessage = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(responseBody)
            }
        }
        catch (ex : Exception) {
            GBLog.e(getTAG(), "Error while delete user photo", ex)
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Placed after the try/catch so the dialog closes whether the call succeeded, failed or
        // threw.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        }

        // The same action comes back whether the deletion succeeded or not.
        return photo
    }

    fun getTAG(): String? {
        return TAG
    }
}
