/*
 * Accepts text fully matching Android's Patterns.EMAIL_ADDRESS; the error returned is whatever
 * setErrorMessage stored.
 */
package com.obvizo.gbuikit.components.edittext.validators.fieldtype.email

import android.util.Patterns

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator

open class GBUIEmailInputValidator : GBUIRegexInputValidator(Patterns.EMAIL_ADDRESS.pattern()) {
    override fun getErrorMessage(): String = mErrorMessage
}
