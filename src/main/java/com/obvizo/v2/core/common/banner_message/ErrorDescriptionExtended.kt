/*
 * Builds a localized error message from JSON. The constructor keeps the language key under
 * "variable" and each object in the "tokens" array. getErrorMessage looks the string up, then
 * applies the tokens in order. Each token holds a "type" plus one other key, which is the
 * placeholder to find, mapped to its replacement.
 */
package com.obvizo.v2.core.common.banner_message

import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager

import org.json.JSONObject

class ErrorDescriptionExtended(jsonToken: JSONObject?) {

    companion object {
        private val JSON_VARIABLE = "variable"
        private val JSON_TOKENS = "tokens"
        private val JSON_TYPE = "type"
    }

    private var variable: String? = null
    private val tokenList = mutableListOf<JSONObject>()

    init {
        jsonToken?.let {
            // optString yields an empty string when "variable" is absent.
            variable = it.optString(JSON_VARIABLE)

            it.optJSONArray(JSON_TOKENS)?.let { jsonArray ->
                if (jsonArray.length() > 0) {
                    for (i in 0 until jsonArray.length()) {
                        // optJSONObject gives null for entries that are not objects, and such null
                        // entries are skipped.
                        jsonArray.optJSONObject(i)?.let { token -> tokenList.add(token) }
                    }
                }
            }
        }
    }

    private fun isKeyDynamic(key: String) = key != JSON_TYPE

    /**
     * Returns the first key from keys() other than "type", or an empty string when "type" is the
     * only key.
     */
    private fun getKeyDynamic(jsonToken: JSONObject): String {
        jsonToken.keys().forEach {
            if (isKeyDynamic(it))
                return it
        }

        return ""
    }

    private fun replaceTokenFromString(jsonToken: JSONObject, errorMessage: String): String {
        val keyDynamic = getKeyDynamic(jsonToken)
        val keyDynamicValue = jsonToken.optString(keyDynamic)
        val type = jsonToken.optString(JSON_TYPE)

        // For example, {"type":"string_replacement","%qty%":"3"} turns "Only %qty% left" into
        // "Only 3 left". Types not listed here fall to the last branch and are replaced the same
        // way.
        if (type == TokenType.STRING_REPLACEMENT.value ||
            type == TokenType.UNKNOWN.value ||
            type == TokenType.EMTPY.value) {
            return errorMessage.replace(keyDynamic, keyDynamicValue)
        } else if (type == TokenType.PRICE.value) {
            // Price and weight values are formatted by the commerce module, and only when the
            // module is active and Utils.isStringValid accepts the value; otherwise the message
            // comes back unchanged.
            if (GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(keyDynamicValue)) {
                return errorMessage.replace(keyDynamic,
                        GBCommerceModuleManager().getBridgeImplementation().getCommerceUtils().getFormattedPrice(keyDynamicValue.toDouble()))
            }
        } else if (type == TokenType.WEIGHT.value) {
            if (GBCommerceModuleManager().isModuleActivated() && Utils.isStringValid(keyDynamicValue)) {
                return errorMessage.replace(keyDynamic,
                        GBCommerceModuleManager().getBridgeImplementation().getCommerceUtils().getFormattedWeight(keyDynamicValue.toDouble()))
            }
        } else {
            return errorMessage.replace(keyDynamic, keyDynamicValue)
        }

        return errorMessage
    }

    fun getErrorMessage() : String {
        var errorMessage = Languages.getLanguageString(variable)

        if (Utils.isStringValid(errorMessage) && tokenList.isNotEmpty()) {
            // Each token works on the result of the previous one, so later tokens also see text
            // inserted by earlier ones.
            tokenList.forEach {
                errorMessage = replaceTokenFromString(it, errorMessage)
            }
        }

        return errorMessage
    }

    enum class TokenType(var value: String) {
        STRING_REPLACEMENT("string_replacement"),
        PRICE("price"),
        WEIGHT("weight"),
        /**
         * Matches tokens without a "type" key, since optString then returns an empty string.
         */
        EMTPY(""),
        UNKNOWN("unknown")
    }
}
