/*
 * Checks passwords against a minimum character count through the inherited counting validator, and
 * reports a localized error built from mValue.
 */
package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator
import com.obvizo.v2.core.data.languages.Languages

/**
 * Default password input validator.
 *
 */
open class GBPasswordLengthInputValidator(value: Int) : GBUIMinimumCountInputValidator(value) {
    /**
     * The no-argument form sets the minimum to 8.
     */
    constructor() : this(8)

    override fun getErrorMessage(): String {
        return Languages.getPasswordLengthError(mValue)
    }
}
