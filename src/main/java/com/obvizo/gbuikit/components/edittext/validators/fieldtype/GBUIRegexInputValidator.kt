/*
 * Base for validators accepting text only when the whole string matches a regex compiled once from
 * the constructor pattern.
 */
package com.obvizo.gbuikit.components.edittext.validators.fieldtype

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

import kotlin.text.Regex

abstract class GBUIRegexInputValidator(regexString: String) :
    GBUIInputValidator() {
    private val regex: Regex = Regex(regexString)

    override fun isInputValid(text: String): Boolean {
        return text.matches(regex)
    }
}
