/*
 * Registers the device push token with the server for the current user through
 * ClassicUserV3AuthJWTRequests. The token is read from the app's private shared preferences, whose
 * file name is the sandbox prefix plus the stat preferences constant. A missing or invalid token
 * skips the call entirely. The outcome is only logged: no store action is dispatched, no message
 * is shown, the state argument is not used, and the action is always returned unchanged.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.content.Context
import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdatePushToken
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils

/**
 * This effect is used to update push token linked to a user.
 */
class UpdatePushTokenEffect : BaseSideEffect<UpdatePushToken, UserInfoState>() {
    val TAG = UpdatePushTokenEffect::class.simpleName

    override suspend fun run(action: UpdatePushToken, state: UserInfoState?): BaseActionStore? {
        // If the device token is empty or null, do nothing
        val deviceToken = GBApplication.getAppContext()!!.getSharedPreferences(
            GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        )
            .getString("deviceToken", "")
        // Because getString defaults to an empty string, an absent key reaches this check in the
        // same way as a stored invalid value.
        if (!Utils.isStringValid(deviceToken)) {
            return action
        }

        try {
            val endpoint = GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl()
            // The platform is sent as the literal ANDROID together with the stored token.
            val jsonBody = GBClassicUserV3RequestUtils.getAddTokenJsonParams("ANDROID", deviceToken, true)
            val result = ClassicUserV3AuthJWTRequests.post(endpoint, jsonBody)
            // Success and failure differ only in the log level and text; nothing about the result
            // reaches the store or the user.
            when {
                !result.is2XX -> GBLog.e(TAG, "error while updating communication")
                else -> GBLog.i(TAG, "Communication mode updated successfully")
            }
        } catch (e: Exception) {
            // Exceptions are caught and logged, so a failed token update never propagates out of
            // the effect.
            GBLog.e(TAG, "Impossible to do request for updating token", e)
        }

        return action
    }
}
