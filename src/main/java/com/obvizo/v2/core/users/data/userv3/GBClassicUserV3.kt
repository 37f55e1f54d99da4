/*
 * Holds a user profile parsed from a JSONObject. The constructor and refreshUserFromJson share one
 * path: every field is reset to null, the raw object is stored, and then each field is filled only
 * if its key is present. Nested values become GBMedia, GBSocialUser and GBGroup objects.
 * getDisplayName and getAccessLevelsJSON derive their output from the parsed fields only.
 */
package com.obvizo.v2.core.users.data.userv3

import com.fasterxml.jackson.annotation.JsonIgnore
import com.obvizo.v2.core.common.utils.Utils.isStringNonNull
import com.obvizo.v2.core.data.commerce.models.GBMedia

import org.json.JSONArray
import org.json.JSONObject

class GBClassicUserV3(jObject: JSONObject? = null) {

    private val TAG = GBClassicUserV3::class.simpleName

    /**
     * Keeps the raw object last passed in, including null; it is excluded from Jackson
     * serialization.
     */
    @get:JsonIgnore
    var jsonObject: JSONObject? = null
        private set

    // region Variables

    private val ID = "id"
    private val EMAIL = "email"
    private val CREATED_AT = "created_at"
    private val IS_ACTIVE = "is_active"
    private val FIRST_NAME = "first_name"
    private val LAST_NAME = "last_name"
    private val CUSTOM = "custom"
    private val PICTURE = "picture"
    private val SOCIAL_USER = "social_user"
    private val LAST_LOGIN = "last_login"
    private val GROUPS = "groups"
    private val ACCESS_LEVELS = "access_levels"
    private val ACCESS_LEVELS_RENEW_DATE = "access_levels_renew_date"

    var id: String? = null
        private set
    var email: String? = null
        private set
    var createdAt: String? = null
        private set
    var isActive: Boolean? = null
        private set
    var firstName: String? = null
        private set
    var lastName: String? = null
        private set
    private var custom: String? = null
    /**
     * Unlike the other public fields, picture has a public setter, so callers can replace it
     * between refreshes.
     */
    var picture: GBMedia? = null
    var socialUser: GBSocialUser? = null
        private set
    private var lastLogin: String? = null
    private var groups: ArrayList<GBGroup>? = null
    var accessLevels: ArrayList<String>? = null
        private set
    var accessLevelsRenewDate: String? = null
        private set

    // endregion

    init {
        refreshUserFromJson(jObject)
    }

    fun refreshUserFromJson(jObject: JSONObject?) {
        // Resetting first keeps values from an earlier JSON from surviving when a key is absent;
        // refreshing with null leaves an empty user.
        resetUser()

        this.jsonObject = jObject

        jObject?.let { obj ->

            if (obj.has(ID))
                id = obj.optString(ID)

            if (obj.has(EMAIL))
                email = obj.optString(EMAIL)

            if (obj.has(CREATED_AT))
                createdAt = obj.optString(CREATED_AT)

            if (obj.has(IS_ACTIVE))
                isActive = obj.optBoolean(IS_ACTIVE)

            if (obj.has(FIRST_NAME))
                firstName = obj.optString(FIRST_NAME)

            if (obj.has(LAST_NAME))
                lastName = obj.optString(LAST_NAME)

            if (obj.has(CUSTOM))
                custom = obj.optString(CUSTOM)

            if(obj.has(PICTURE))
                // optJSONObject returns null when the value is not an object, so GBMedia is then
                // built from null.
                picture = GBMedia(obj.optJSONObject(PICTURE))

            if (obj.has(SOCIAL_USER))
                socialUser = GBSocialUser(obj.optJSONObject(SOCIAL_USER))

            if(obj.has(LAST_LOGIN))
                lastLogin = obj.optString(LAST_LOGIN)

            if(obj.has(GROUPS)){
                // groups stays null unless the value is a JSON array; an empty array gives an
                // empty list.
                obj.optJSONArray(GROUPS)?.let { objGroups->
                    groups = ArrayList()
                    for(i in 0 until objGroups.length()){
                        groups?.add(GBGroup(objGroups.getJSONObject(i)))
                    }
                }
            }

            if (obj.has(ACCESS_LEVELS)) {
                obj.optJSONArray(ACCESS_LEVELS)?.let { objLevels->
                    accessLevels = ArrayList()
                    for (i in 0 until objLevels.length()) {
                        val li = objLevels.optString(i)
                        // Empty strings are dropped, so accessLevels can be an empty list even
                        // when the array has entries.
                        if(li.isNotEmpty()) accessLevels?.add(li)
                    }
                }
            }

            if (obj.has(ACCESS_LEVELS_RENEW_DATE))
                accessLevelsRenewDate = obj.optString(ACCESS_LEVELS_RENEW_DATE)
        }
    }

    // region Functions

    fun getDisplayName(): String {
        // Joins the available names with a space: "Ann" and "Lee" give "Ann Lee", only "Lee" gives
        // "Lee", and neither gives "".
        var username = ""
        if(isStringNonNull(firstName)) {
            username += firstName
            if(isStringNonNull(lastName)) username += " $lastName"
        } else if (isStringNonNull(lastName)) username += lastName
        return username
    }

    fun getAccessLevelsJSON(): JSONArray {
        // Builds a new array from accessLevels each time; null or empty levels give an empty
        // array.
        return try {
            JSONArray().apply {
                accessLevels?.let { levels ->
                    if (levels.isNotEmpty()) {
                        for (level in levels) {
                            put(level)
                        }
                    }
                }
            }
        } catch (E: Exception) {
            JSONArray()
        }
    }

    // endregion

    private fun resetUser() {
        id = null
        email = null
        createdAt = null
        isActive = null
        firstName = null
        lastName = null
        custom = null
        picture = null
        socialUser = null
        lastLogin = null
        groups = null
        accessLevels = null
        accessLevelsRenewDate = null
    }
}
