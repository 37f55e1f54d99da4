/*
 * Builds a user record from a JSON object, reading each known key only when it is present and
 * leaving absent keys null. Location, custom fields and social accounts are passed to their own
 * JSON-reading classes, one instance per array element.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONArray
import org.json.JSONObject

/**
 * A null json skips the whole init block, so every property stays null.
 */
class GBSocialUser(json: JSONObject?) {
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val LOCATION = "location"
    private val CUSTOM_FIELDS = "custom_fields"
    private val SOCIAL_ACCOUNTS = "social_accounts"
    private val COUNTRY = "country"
    private val REGION = "region"
    private val NEARBY_CITY = "nearby_city"

    var id: String? = null
    var createdAt: String? = null
    var location: GBSocialLocation? = null
    var customFields: ArrayList<GBSocialCustomField>? = null
    var socialAccounts: ArrayList<GBSocialAccount>? = null
    var country: String? = null
    var region: String? = null
    var nearbyCity: String? = null


    init {
        json?.let {json ->
            if(json.has(ID)) id = json.optString(ID)
            if(json.has(CREATEDAT)) createdAt = json.optString(CREATEDAT)
            // optJSONObject returns null when the value is not a JSON object, so GBSocialLocation
            // can receive null here while location itself is still set.
            if(json.has(LOCATION)) {
                val jsonLocation = json.optJSONObject(LOCATION)
                location = GBSocialLocation(jsonLocation)
            }
            if(json.has(CUSTOM_FIELDS)) {
                val jsonCustomFields: JSONArray? = json.optJSONArray(CUSTOM_FIELDS)
                // A value that is not an array makes optJSONArray return null and leaves
                // customFields null, while an empty array yields an empty list.
                jsonCustomFields?.let {jsonFields ->
                    customFields = ArrayList()
                    for(i in 0 until jsonFields.length()) {
                        // getJSONObject throws JSONException if an element is not an object, which
                        // aborts construction of the whole user.
                        customFields?.add(GBSocialCustomField(jsonFields.getJSONObject(i)))
                    }
                }
            }
            if(json.has(SOCIAL_ACCOUNTS)) {
                val jsonSocialAccount: JSONArray? = json.optJSONArray(SOCIAL_ACCOUNTS)
                jsonSocialAccount?.let { jsons ->
                    socialAccounts = ArrayList()
                    for(i in 0 until jsons.length()) {
                        socialAccounts?.add(GBSocialAccount(jsons.getJSONObject(i)))
                    }
                }
            }
            if(json.has(COUNTRY)) country = json.optString(COUNTRY)
            if(json.has(REGION)) region = json.optString(REGION)
            if(json.has(NEARBY_CITY)) nearbyCity = json.optString(NEARBY_CITY)
        }
    }
}
