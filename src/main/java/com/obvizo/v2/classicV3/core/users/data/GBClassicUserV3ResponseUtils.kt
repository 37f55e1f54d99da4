/*
 * Turns an API error JSON object into a user-facing string and shows messages as short toasts.
 * createLocalizedErrorMessage returns the empty string for a blacklisted error code, and
 * showMessage returns at once on an empty string. Passing one's result to the other therefore
 * keeps those errors silent. showMessage switches to the main dispatcher itself, so it can be
 * called from any thread.
 */
package com.obvizo.v2.classicV3.core.users.data

import android.widget.Toast
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

object GBClassicUserV3ResponseUtils {

    private val TAG = GBClassicUserV3ResponseUtils::class.java.simpleName

    private const val ERROR_DESCRIPTION = "error_description"
    private const val ERROR_CODE = "error_code"
    private const val ERROR_LANG_VAR = "error_language_var"
    // error codes for which no message is shown to the user
    private val mBlackListErrorCode = arrayListOf("3104")

    private fun getLocalizedMessage(errorLangVar: String?, defaultErrorMsg: String?): String? {
        // The fallback is defaultErrorMsg when Utils.isStringValid accepts it, otherwise the
        // generic error title.
        return Languages.getLanguageByKey(
            errorLangVar,
            if (Utils.isStringValid(defaultErrorMsg)) defaultErrorMsg else getErrorString()
        )
    }

    fun createLocalizedErrorMessage(errorObject: JSONObject?): String? {
        if (errorObject != null) {
            GBLog.e(TAG, "error description: " + errorObject.optString(ERROR_DESCRIPTION, "no description"))
            // optString returns "" for a missing code, which does not match "3104", so a missing
            // code never silences the message.
            if (mBlackListErrorCode.contains(errorObject.optString(ERROR_CODE))) {
                return ""
            }
            val errorLangVar: String = errorObject.optString(ERROR_LANG_VAR)
            // With code "500" this reads "<something-wrong text> - 500"; with no code it ends in "
            // - " with nothing after it.
            val defaultErrorMsg =
                Languages.getSomethingWrongHappened() + " - " + errorObject.optString(
                    ERROR_CODE
                )
            return getLocalizedMessage(errorLangVar, defaultErrorMsg)
        }
        // A null error object still yields a message, the generic error title.
        return getErrorString()
    }

    fun getErrorString(): String = //already localized
        Languages.getErrorTitle()

    fun showMessage(message: String) {
        if (message.length == 0)
            return
        // A new scope is created on every call and is not kept, so a launched toast cannot be
        // cancelled from here.
        CoroutineScope(Dispatchers.Main).launch {
            Toast.makeText(
                GBApplication.getAppContext(),
                message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

}
