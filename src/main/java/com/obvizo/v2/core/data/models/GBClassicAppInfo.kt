/*
 * Parses the app's general information from a JSON object: contact and social links, legal texts
 * and titles, a dominant color, purchase flags and a product list. All reading happens once in
 * init, and each field is set only when its key exists, so missing keys leave null or false.
 * Products are indexed by Android store id and reached through getProducts. The raw object is kept
 * for callers but excluded from Jackson serialization.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.annotation.JsonIgnore
import org.json.JSONObject

@Suppress("unused")
class GBClassicAppInfo(jsonObject: JSONObject? = null) {

    //############################## APPINFO ################################//

    private val CREATED_AT = "created_at"
    private val UPDATED_AT = "updated_at"
    private val WEBZINE_ID = "webzine_id"
    private val NAME = "name"
    private val CONTACT_MAIL = "contact_mail"
    private val TWITTER_URL = "twitter_url"
    private val INSTAGRAM_URL = "instagram_url"
    private val FACEBOOK_URL = "facebook_url"
    private val LOGO = "logo"
    private val PHONE = "phone"
    private val PRIVACY_POLICY = "privacy_policy"
    private val PRIVACY_POLICY_TITLE = "privacy_policy_title"
    private val TERMS_OF_SERVICES = "terms_of_services"
    private val TERMS_OF_SERVICES_TITLE = "terms_of_services_title"
    private val DOMINANT_COLOR = "dominant_color"
    private val PRODUCT_IDS = "product_ids"
    private val ANDROID = "android"
    private val IAP_ACCOUNT_MANDATORY = "iap_account_mandatory"
    private val IN_APP_PURCHASE_ENABLED = "in_app_purchase_enabled"
    private val IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS = "iap_ads_global_disabled_for_subscribers"

    /**
     * The getter is ignored by Jackson, so serializing this object leaves out the raw JSON.
     */
    @get:JsonIgnore
    var jsonObject: JSONObject? = null
        private set

    private var createdAt: String? = null
    private var updatedAt: String? = null
    private var webzineId: Int? = null
    private var name: String? = null
    var contactMail: String? = null
        private set
    private var twitterUrl: String? = null
    private var instagramUrl: String? = null
    private var facebookUrl: String? = null
    private var logo: String? = null
    private var phone: String? = null
    var privacyPolicy: String? = null
        private set
    var privacyPolicyTitle: String? = null
        private set
    var termsOfServices: String? = null
        private set
    var termsOfServicesTitle: String? = null
        private set
    private var dominantColor: String? = null

    /**
     * Keyed by store id; a later product with the same id replaces an earlier one.
     */
    private val products = HashMap<String, GBAppInfoProduct>()
    var isIAPAccountMandatory = false
        private set
    var inAppPurchaseEnabled = false
        private set
    var iapAdsDisabledForSubscribers = false
        private set

    init {
        this.jsonObject = jsonObject

        jsonObject?.let {
            if (it.has(CREATED_AT)) createdAt = it.optString(CREATED_AT)
            if (it.has(UPDATED_AT)) updatedAt = it.optString(UPDATED_AT)
            // optInt yields 0 when the value can't be read as a number, so a present but
            // non-numeric id becomes 0, not null.
            if (it.has(WEBZINE_ID)) webzineId = it.optInt(WEBZINE_ID)
            if (it.has(NAME)) name = it.optString(NAME)
            if (it.has(CONTACT_MAIL)) contactMail = it.optString(CONTACT_MAIL)
            if (it.has(TWITTER_URL)) twitterUrl = it.optString(TWITTER_URL)
            if (it.has(INSTAGRAM_URL)) instagramUrl = it.optString(INSTAGRAM_URL)
            if (it.has(FACEBOOK_URL)) facebookUrl = it.optString(FACEBOOK_URL)
            if (it.has(LOGO)) logo = it.optString(LOGO)
            if (it.has(PHONE)) phone = it.optString(PHONE)
            if (it.has(PRIVACY_POLICY)) privacyPolicy = it.optString(PRIVACY_POLICY)
            if (it.has(PRIVACY_POLICY_TITLE)) privacyPolicyTitle = it.optString(PRIVACY_POLICY_TITLE)
            if (it.has(TERMS_OF_SERVICES)) termsOfServices = it.optString(TERMS_OF_SERVICES)
            if (it.has(TERMS_OF_SERVICES_TITLE)) termsOfServicesTitle = it.optString(TERMS_OF_SERVICES_TITLE)
            if (it.has(DOMINANT_COLOR)) dominantColor = it.optString(DOMINANT_COLOR)

            if (it.has(PRODUCT_IDS)) {
                // Any failure is swallowed and products parsed before it are kept; for [A, "x",
                // B], getJSONObject throws at "x", so only A is stored.
                try {
                    // optJSONArray returns null when the value is not an array, and the loop is
                    // then skipped.
                    val productsJsonArray = it.optJSONArray(PRODUCT_IDS)

                    if (productsJsonArray != null) {
                        val count = productsJsonArray.length()
                        for (i in 0 until count) {
                            val product = GBAppInfoProduct(productsJsonArray.getJSONObject(i))
                            val productKey = product.productStoreId
                            // Products with no store id are skipped because they would have no
                            // key.
                            if (!productKey.isNullOrEmpty()) products[productKey] = product
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
            // A value that can't be read as a boolean gives false, the same as a missing key.
            if (it.has(IAP_ACCOUNT_MANDATORY)) isIAPAccountMandatory = it.optBoolean(IAP_ACCOUNT_MANDATORY, false)
            if (it.has(IN_APP_PURCHASE_ENABLED)) inAppPurchaseEnabled = it.optBoolean(IN_APP_PURCHASE_ENABLED)
            if (it.has(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS)) iapAdsDisabledForSubscribers = it.optBoolean(IAP_ADS_GLOBAL_DISABLED_FOR_SUBSCRIBERS, false)
        }
    }

    //########################## END OF APPINFO #############################//

    fun getProducts(): HashMap<String, GBAppInfoProduct> =  products
}
