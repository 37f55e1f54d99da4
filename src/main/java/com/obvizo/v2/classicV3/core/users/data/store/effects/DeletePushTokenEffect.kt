/*
 * Asks the server to remove this device's push token for the signed-in user, using the token saved
 * in sandbox-prefixed shared preferences. run reads the token, stops early when it is not valid,
 * sends an authenticated delete with an ANDROID payload, and only logs the outcome. No store
 * action is dispatched and the saved token is left in place. The action is returned unchanged on
 * every path.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import android.content.Context

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth

class DeletePushTokenEffect : BaseSideEffect<Actions.DeletePushToken, UserInfoState>() {

    val TAG: String? = DeletePushTokenEffect::class.simpleName

    /**
     * Delete the push token
     *
     * @return the action
     */
    override suspend fun run(action: Actions.DeletePushToken, state: UserInfoState?): BaseActionStore {
        val context = GBApplication.getAppContext()

        // The file name carries the sandbox prefix.
        val prefs = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)

        // A missing key falls back to the empty default before the validity check below.
        val token = prefs.getString("deviceToken", "")

        if (!Utils.isStringValid(token)) {
            return action
        }

        val result: HttpResultAuth = try {
            // The token goes to the add-communication-mean URL, but through a delete call rather
            // than an add.
            ClassicUserV3AuthJWTRequests.delete(GBClassicUserV3RequestUtils.getAddCommunicationMeanUrl(), GBClassicUserV3RequestUtils.getAddTokenJsonParams("ANDROID", token!!, true))
        } catch (e: Exception) {
            GBLog.e(TAG, "Impossible to do request for removing token", e)
            // A failed request is only logged, with no retry and nothing shown to the user.
            return action
        }


        try {
            // The HTTP status only picks the log message. Success and failure both return the
            // action.
            if (!result.is2XX()) {
                GBLog.e(TAG, "error while removing communication")
            } else {
                GBLog.i(TAG, "Communication mode removed successfully")
            }
            return action
        } catch (e: Exception) {
            GBLog.e(TAG, "Impossible to do request for removing token", e)
            return action
        }
    }
}
