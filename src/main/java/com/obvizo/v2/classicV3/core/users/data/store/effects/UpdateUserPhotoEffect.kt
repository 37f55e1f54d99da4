/*
 * Uploads a picture file as the logged-in user's avatar and reports the outcome to the user store.
 * It follows the same flow as the details update: show a progress dialog, send the request, then
 * dismiss the dialog and show any error. On success, the JSON body is read as a media object and
 * stored as the avatar before the success result is dispatched.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserPhoto
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.commerce.models.GBMedia
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

class UpdateUserPhotoEffect : BaseSideEffect<UpdateUserPhoto, UserInfoState>() {

    val TAG = UpdateUserPhotoEffect::class.simpleName

    override suspend fun run(action: UpdateUserPhoto, state: UserInfoState?): BaseActionStore {
        // Users who are not logged in, including a null flag, get their action back unchanged,
        // with no upload and no dialog.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
            AppStateStoreManagement.dispatchSynchAction(
                LoadingActions.DisplayLoadingAction(
                    LoadingType.PROGRESS_DIALOG,
                    Languages.getPullToRefreshLoading()
                )
            )
        } else return action

        // Null unless the upload fails or throws; only a set value leads to the popup at the end.
        var errorMessage: String? = null
        try {
            val setUserPictureUrl =
                GBClassicUserV3RequestUtils.getSetUserPictureUrl()
            // The file from the action goes in a multipart POST with the string "picture"; a null
            // response makes the !! below throw into the catch.
            val response = ClassicUserV3AuthJWTRequests.postWithFile(
                setUserPictureUrl,
                null,
                null,
                0,
                "picture",
                action.fileToUpload
            )
            // Check if request succeed
            if (!response!!.is2XX) {
                GBLog.w(TAG, "Impossible to do change user photo")
                val jsonObject = response.jsonBody
                // Builds a localized message from the server's error JSON.
                errorMessage =
                    GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(
                        jsonObject
                    )

                // Reports the failed avatar upload so waiting screens can react; an exception
                // skips this dispatch.
                UserV3StoreManagement.dispatchSynchAction(
                    OnAPIResponse(
                        APIRequestType.UploadUserAvatar,
                        false
                    )
                )
            } else {
                val data = response.jsonBody
                // Unlike the details update, this does not check the body for "id" first: every
                // 2XX body is wrapped in GBMedia and sent as the new avatar.
                UserV3StoreManagement.dispatchSynchAction(
                    Actions.doUpdateAvatar(GBMedia(data))
                )

                // Sent after the avatar update, so listeners see the new picture in state.
                UserV3StoreManagement.dispatchSynchAction(
                    OnAPIResponse(
                        APIRequestType.UploadUserAvatar,
                        true
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            GBLog.e(TAG, "Error while updateUserPhoto", e)
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Closes the dialog on every path that opened it, whether the upload worked, failed or
        // threw.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        }
        // The same action is returned on every path.
        return action
    }
}
