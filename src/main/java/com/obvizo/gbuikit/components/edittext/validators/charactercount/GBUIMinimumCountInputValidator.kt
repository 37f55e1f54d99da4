/*
 * Accepts text whose length reaches mValue; with mValue 3, "ab" fails and "abc" passes.
 */
package com.obvizo.gbuikit.components.edittext.validators.charactercount

open class GBUIMinimumCountInputValidator(value: Int) : GBUICharCountInputValidator(value) {
    override fun isInputValid(text: String): Boolean {
        return text.length>=mValue
    }

    override fun getErrorMessage(): String = mErrorMessage
}
