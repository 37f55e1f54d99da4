/*
 * Rejects input for which Utils.containsWhiteSpace reports whitespace and pairs that single check
 * with a localized spaces-not-allowed message; unlike the email validator, it applies no format
 * check.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

/**
 * Validator to ensure the EditText does not contain any whitespace
 *
 */
class GBPasswordWhiteSpaceInputValidator : GBUIInputValidator() {

    override fun isInputValid(text: String): Boolean {
        return !Utils.containsWhiteSpace(text)
    }

    override fun getErrorMessage(): String {
        return Languages.getSpacesNotAllowed()
    }
}
