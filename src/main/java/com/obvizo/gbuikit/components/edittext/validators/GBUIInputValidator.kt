package com.obvizo.gbuikit.components.edittext.validators

/**
 * Represents a input validator.
 * It can return an error.
 */
abstract class GBUIInputValidator {
    var mErrorMessage: String = ""
        private set
    /**
     * Once set, it stays true, so the handler keeps checking this validator on every request, even
     * when the request isn't forced.
     */
    var alwaysUpdated = false

    /**
     * Retrieve the error message.
     */
    abstract fun getErrorMessage(): String

    /**
     * Return true if the input is valid, false otherwise.
     */
    abstract fun isInputValid(text: String): Boolean

    /**
     * Sets the error message to display
     * @param errorMessage
     */
    fun setErrorMessage(errorMessage: String) {
        mErrorMessage = errorMessage
    }
}
