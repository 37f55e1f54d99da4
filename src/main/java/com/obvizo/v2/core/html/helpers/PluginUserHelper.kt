/*
 * Builds JSON snapshots of the logged-in user for an HTML plugin bridge, covering three account
 * kinds: classic user, customer and classic V3 user. getCurrentUser reads the callback names from
 * the params string and picks the first valid account kind in that order. It refreshes that
 * account, then passes a UserResult to the OnGetUserInfo listener; the result pairs the matching
 * builder's JSON with the success callback name. When no account is valid, the listener gets an
 * error object with the error callback name instead. The builders read the shared GBAppUser, V3
 * user manager and Settings singletons, and they swallow JSONException, returning whatever keys
 * were filled in before the failure.
 */
package com.obvizo.v2.core.html.helpers

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.v2.CommonConstants.ImageSize
import com.obvizo.v2.core.common.utils.Utils.isStringNonNull
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.getStringFromParams
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refactJsonValueString
import com.obvizo.v2.core.html.utils.PluginUtils.Companion.refractJsonWithEscape
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbFormat
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class PluginUserHelper {

    companion object {

        /**
         * Chooses its branch with GBApiUserHelper.isClassicV3(), not with the validity flags that
         * getCurrentUser checks. It produces camelCase keys, while the builders below use
         * snake_case keys and add an api_version number.
         */
        fun getUserJson(): JSONObject {

            val jsonObject = JSONObject()

            if (GBApiUserHelper.isClassicV3()) {
                // The !! requires a loaded V3 user; if there is none, this throws
                // NullPointerException before the try block is reached.
                val classicUserV3 = GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3()!!
                try {
                    // The userId here comes from the V3 user itself, whereas getClassicV3UserJSON
                    // takes its id from GBAppUser. photoUrl falls back to an empty string, so the
                    // key is present even when there is no picture.
                    jsonObject.put("userId", classicUserV3.id)
                                    .put("photoUrl", if (classicUserV3.picture != null) classicUserV3.picture!!.getMediaUrl(ThumbFormat.PORTRAIT, ImageSize.QUARTERSCREEN_WIDTH) else "")
                                    .put("email", refactJsonValueString(classicUserV3.email))
                                    .put("userName", refactJsonValueString(classicUserV3.firstName))
                                    .put("displayName", refactJsonValueString(classicUserV3.getDisplayName()))

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                val user = GBAppUser.instance().classicUser
                try {
                    jsonObject.put("userId", GBAppUser.instance().userId)
                        .put("userName", refactJsonValueString(user.login))
                        .put("displayName", refactJsonValueString(user.displayName))
                        .put("name", refactJsonValueString(user.name))
                        .put("photoUrl", user.profilePictureUrl)
                        .put("email", GBAppUser.instance().email)
                        .put("location", refactJsonValueString(user.location))
                        .put("description", refractJsonWithEscape(refactJsonValueString(user.description)))

                    // The number of social services comes from the profile section settings; a
                    // count of zero leaves socialAccounts as an empty map.
                    val count: Int = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())

                    val mapSocialAccount: MutableMap<String, String> = HashMap()
                    for (i in 0 until count) {
                        val socialName: String = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                        // A service is added only when it has a URL that passes isStringNonNull.
                        // The URL is fetched a second time to store it, escaped through
                        // refractJsonWithEscape.
                        if (isStringNonNull(user.getAccountUrlWithSocialService(socialName))) {
                            mapSocialAccount[socialName] = refractJsonWithEscape(
                                user
                                    .getAccountUrlWithSocialService(socialName)
                            )
                        }
                    }

                    // Unlike getClassicUserJSON, which builds a JSONObject of raw URLs, this puts
                    // a Kotlin map of escaped URLs.
                    jsonObject.put("socialAccounts", mapSocialAccount)
                    jsonObject.put("attribs", user.internAttribsJson)
                    jsonObject.put("groups", user.groupsJson)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            return jsonObject
        }

        /**
         * Classic account payload tagged api_version 1. The description here passes only through
         * refactJsonValueString, without the extra escaping that getUserJson applies.
         */
        fun getClassicUserJSON(): JSONObject {
            val accountUser = GBAppUser.instance().classicUser
            val jsonObject = JSONObject()
            try {
                jsonObject.put("id", GBAppUser.instance().userId)
                    .put("api_version", 1)
                    .put("login", refactJsonValueString(accountUser.login))
                    .put("email", GBAppUser.instance().email)
                    .put("username", refactJsonValueString(accountUser.displayName))
                    .put("picture_url", accountUser.profilePictureUrl)
                    .put("description", refactJsonValueString(accountUser.description))
                    .put("location", refactJsonValueString(accountUser.location))
                    .put("coordinates", accountUser.gelocJson)


                // Uses the same profile-section loop as getUserJson: for example, with a count of
                // 3, indexes 0, 1 and 2 are read, and only the services that have a URL end up in
                // social_accounts.
                val count: Int = Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId())
                val mapSocialAccount = JSONObject()
                for (i in 0 until count) {
                    val socialName: String = Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), i)
                    if (isStringNonNull(accountUser.getAccountUrlWithSocialService(socialName))) {
                        mapSocialAccount.put(socialName, accountUser.getAccountUrlWithSocialService(socialName))
                    }
                }

                jsonObject.put("groups", accountUser.groupsJson)
                jsonObject.put("social_accounts", mapSocialAccount)
                jsonObject.put("custom_attribs", accountUser.internAttribsJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject
        }

        /**
         * Customer payload tagged api_version 2. login and email are both filled from the customer
         * email, and birthday is formatted with the pattern yyyy-MM-dd.
         */
        fun getCustomerUserJSON(): JSONObject {

            val accountUser = GBAppUser.instance().customer

            val jsonObject = JSONObject()
            try {
                // Both default_billing_address_id and default_shipping_address_id are filled from
                // the same defaultAddress value.
                jsonObject.put("id", GBAppUser.instance().userId)
                    .put("api_version", 2)
                    .put("login", refactJsonValueString(accountUser.email))
                    .put("email", refactJsonValueString(accountUser.email))
                    .put("first_name", refactJsonValueString(accountUser.firstName))
                    .put("last_name", refactJsonValueString(accountUser.lastName))
                    .put("phone", refactJsonValueString(accountUser.phone))
                    .put("birthday", refactJsonValueString(accountUser.getFormattedBday("yyyy-MM-dd")))
                    .put("addresses", accountUser.userAddressesJSON)
                    .put("default_billing_address_id", accountUser.defaultAddress)
                    .put("default_shipping_address_id", accountUser.defaultAddress)

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject
        }

        fun getClassicV3UserJSON(): JSONObject {

            // Same precondition as in getUserJson: a missing V3 user makes the !! throw outside
            // the try block.
            val accountUser = GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3()!!

            val jsonObject = JSONObject()
            try {
                // Classic V3 payload tagged api_version 3; its id comes from GBAppUser, not from
                // the V3 user object.
                jsonObject.put("id", GBAppUser.instance().userId)
                    .put("api_version", 3)
                    .put("login", refactJsonValueString(accountUser.email))
                    .put("email", refactJsonValueString(accountUser.email))
                    .put("first_name", refactJsonValueString(accountUser.firstName))
                    .put("last_name", refactJsonValueString(accountUser.lastName))
                    .put("picture_url", if (accountUser.picture != null) accountUser.picture!!.getMediaUrl(ThumbFormat.PORTRAIT, ImageSize.QUARTERSCREEN_WIDTH) else "")
                    .put("access_levels", accountUser.getAccessLevelsJSON())
                    .put("access_levels_renew_date", refactJsonValueString(accountUser.accessLevelsRenewDate))

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return jsonObject
        }

        /**
         * Helper that provides the user current state. If the user is not logged in, an error is provided too
         * @param activity App current Activity instance : used for observer
         */
        fun getCurrentUser(activity: Activity,
                           params: String,
                           userInfo: OnGetUserInfo) {

            // Both callback names are read up front. successCallback is attached to every account
            // branch, and errorCallback is attached only when no user is logged in.
            val successCallback =
                    getStringFromParams(params, "successCallback")
            val errorCallback =
                    getStringFromParams(params, "errorCallback")

            // The order of checks decides which payload is sent: classic first, then customer,
            // then classic V3. The first valid kind wins.
            if (GBAppUser.instance().isValidClassicUser) {
                // The refresh and the JSON build run on the IO dispatcher, so the listener is
                // invoked on a background thread and must switch threads itself if it touches the
                // UI.
                CoroutineScope(Dispatchers.IO).launch {
                    GBApiUserManager.instance().doGetUserAndGetError()
                    userInfo?.getUserInfo(UserResult(getClassicUserJSON(), successCallback))
                }
            }
            else if (GBAppUser.instance().isValidCustomer) {
                CoroutineScope(Dispatchers.IO).launch {
                    GBApiUserManager.instance().doGetUserAndGetError()
                    userInfo?.getUserInfo(UserResult(getCustomerUserJSON(), successCallback))
                }

            } else if (GBAppUser.instance().isValidClassicUserV3) {
                // Starts the V3 details fetch first, then observes its response on the Main
                // dispatcher, because LiveData observation must be registered on the main thread.
                GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3Details()
                CoroutineScope(Dispatchers.Main).launch {
                    val userDetailsResponse = GBClassicV3ModuleManager.getBridgeImplementation().getClassicV3UserManager().getUserDetailsResponse()
                    // The cast requires the activity to implement LifecycleOwner; otherwise it
                    // throws ClassCastException. Observation stops when that lifecycle is
                    // destroyed.
                    userDetailsResponse.observe(activity as LifecycleOwner, object : Observer<Boolean> {
                        override fun onChanged(value: Boolean?) {
                            // Only a true value delivers the result; false or null keep the
                            // observer waiting. Removing the observer after the first true means
                            // each call notifies the listener once. A true already held from an
                            // earlier fetch is delivered as soon as the observer becomes active.
                            if (value == true) {
                                userInfo?.getUserInfo(UserResult(getClassicV3UserJSON(), successCallback))
                                userDetailsResponse.removeObserver(this)
                            }
                        }
                    })
                }
            } else {
                // Error code 1 means that no account kind passed its validity check.
                val errorJSON = JSONObject()
                try {
                    errorJSON.put("code", 1)
                        .put("message", "There's no user logged in the app.")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Unlike the other branches, this one calls the listener synchronously, on the
                // caller's thread, before getCurrentUser returns.
                userInfo.getUserInfo(UserResult(jsonResponse = errorJSON, callback = errorCallback))
            }

        }

        /**
         * Declared as a fun interface, so callers can pass a lambda as the listener.
         */
        fun interface OnGetUserInfo {
            fun getUserInfo(userResult: UserResult)
        }
    }
    /**
     * Both fields have defaults, an empty JSONObject and an empty callback name, so a UserResult
     * can be built without arguments.
     */
    data class UserResult(
            val jsonResponse: JSONObject = JSONObject(),
            val callback: String = ""
    )

}
