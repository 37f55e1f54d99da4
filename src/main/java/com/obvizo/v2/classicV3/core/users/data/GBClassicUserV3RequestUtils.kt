/*
 * Builds the endpoint URLs and JSON request bodies for the classic v3 user API. Every URL is
 * formatted anew on each call from Settings.getWebzineid() and, for per-user routes,
 * GBAppUser.instance().userId. Each URL therefore reflects the webzine and user current at that
 * moment, not at object creation. The body builders are independent of the URL builders: each
 * fills a fresh JSONObject with fixed key names and returns it. Pairing a URL with its body is up
 * to the caller.
 */
package com.obvizo.v2.classicV3.core.users.data

import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

// for userV3 classic
object GBClassicUserV3RequestUtils {

    /**
     * For example, webzine id 42 and userId "7" give ".../front/42/user/7/"; getUpdateUserUrl and
     * getDeleteUserUrl return this exact same string.
     */
    fun getGetUserUrl() =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    fun getUpdateUserUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    fun getDeleteUserUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    /**
     * Set and delete picture share one URL, the user URL with "picture/" appended.
     */
    fun getSetUserPictureUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/picture/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    fun getDeleteUserPictureUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/picture/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    /**
     * Login, logout and register routes carry only the webzine id, since no user id is known or
     * needed in the path.
     */
    fun getLoginUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/login/",
            Settings.getWebzineid()
        )

    fun getLoginJsonParams(
        email: String?,
        password: String?
    ): JSONObject {
        // With org.json, put with a null value removes the key rather than storing JSON null, so a
        // null email or password produces a body without that field.
        val jsonObject = JSONObject()
        // The catch is empty, so a failing put leaves the object with only the keys added before
        // it, and that partial object is still returned.
        try {
            jsonObject.put("email", email)
            jsonObject.put("password", password)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }

    fun getLogoutUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/logout/",
            Settings.getWebzineid()
        )

    fun getRegisterUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/register/",
            Settings.getWebzineid()
        )

    fun getRegisterJsonParams(
        email: String?,
        password: String?,
        username: String?,
        phone: String?,
        acceptTerms: Boolean
    ): JSONObject {
        // Nullable strings are dropped from the body when null, while acceptTerms is a non-null
        // Boolean and is always present.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("email", email)
            jsonObject.put("password", password)
            jsonObject.put("username", username)
            jsonObject.put("phone", phone)
            jsonObject.put("accept_terms", acceptTerms)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }

    /**
     * Reset password
     * */
    fun getStartResetPasswordUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/mail/pwd-reset/",
            Settings.getWebzineid()
        )

    fun getStartResetPasswordJsonParams(
        email: String?
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("email", email)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }

    /**
     * Unlike the other per-user URLs, the user id comes from the caller instead of GBAppUser, so
     * the path holds whatever id is passed in.
     */
    fun getResetPasswordUrl(userId:String): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/reset-pwd/",
            Settings.getWebzineid(),
            userId
        )

    fun getResetPasswordJsonParams(
        token: String?,
        password: String?
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            // The key is "token" regardless of what the caller calls the value.
            jsonObject.put("token", token)
            jsonObject.put("password", password)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }

    fun getChangePasswordUrl(userId:String): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/pwdchange/",
            Settings.getWebzineid(),
            userId
        )

    fun getChangePasswordJsonParams(
        oldPassword: String?,
        newPassword: String?
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            // The keys use snake_case, old_password and new_password, while the Kotlin parameters
            // are camelCase.
            jsonObject.put("old_password", oldPassword)
            jsonObject.put("new_password", newPassword)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }


    fun getRefreshTokenUrl() =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/refresh/",
            Settings.getWebzineid()
        )

    /**
     * userId is a nullable Int here and goes into the body as a JSON number, whereas the URL
     * builders insert userId as text; a null id drops the user_id key.
     */
    fun getRefreshTokenJsonParams(
        refreshToken: String?,
        userId: Int?
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("refresh_token", refreshToken)
            jsonObject.put("user_id", userId)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }


    /**
     * This URL is paired with getAddTokenJsonParams; the two names differ but share the
     * communication route.
     */
    fun getAddCommunicationMeanUrl(): String =
        String.format(
            "https://userclassic.api.example/userapi/v3/front/%s/user/%s/communication/",
            Settings.getWebzineid(),
            GBAppUser.instance().userId
        )

    fun getAddTokenJsonParams(comType:String?, value:String?, enabled:Boolean): JSONObject {
        val jsonObject = JSONObject()
        try {
            // The key is the lowercase "comtype", with no separator, unlike the snake_case keys
            // elsewhere.
            jsonObject.put("comtype", comType)
            jsonObject.put("value", value)
            jsonObject.put("enabled", enabled)
        } catch (ignored: JSONException) {

        }
        return jsonObject
    }

}
