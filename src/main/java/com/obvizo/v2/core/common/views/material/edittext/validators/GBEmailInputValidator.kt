/*
 * Validates email input: the inherited email check must pass and Utils.containsWhiteSpace must
 * report no whitespace.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages

/**
 * Input validator for emails
 *
 */
class GBEmailInputValidator : GBUIEmailInputValidator() {

    override fun isInputValid(text: String): Boolean {
        return super.isInputValid(text) && !Utils.containsWhiteSpace(text)
    }

    override fun getErrorMessage(): String {
        // A custom mErrorMessage wins when Utils.isStringValid accepts it; otherwise the localized
        // invalid-email text is returned.
        return if (Utils.isStringValid(mErrorMessage)){
            mErrorMessage
        } else Languages.getShopInvalidEmailError()

    }
}
