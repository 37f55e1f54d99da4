/*
 * Keeps an ordered list of validators and reports the first one that rejects a text. requestError
 * checks a validator only when forced or already flagged alwaysUpdated, returning successText when
 * nothing fails. getError and hasError check every validator whatever its flag, with an empty
 * message on success.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIInputValidatorHandler {
    private var isEmpty = true
    private val inputValidators: MutableList<GBUIInputValidator> = ArrayList()

    fun isEmpty(): Boolean {
        return inputValidators.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return inputValidators.isNotEmpty()
    }


    fun add(inputValidator: GBUIInputValidator): Boolean {
        return inputValidators.add(inputValidator)
    }

    fun requestError(text: String, successText: String, forced: Boolean): GBUIValidatorResponse {
        for (inputValidator in inputValidators) {
            if ((forced || inputValidator.alwaysUpdated)
                && !inputValidator.isInputValid(text)
            ) {
                // Flags the failing validator so later unforced calls also recheck it; nothing
                // here clears the flag.
                inputValidator.alwaysUpdated = true
                return GBUIValidatorResponse(true, inputValidator.getErrorMessage())
            }
        }
        return GBUIValidatorResponse(false, successText)
    }

    fun getError(textInput: String): GBUIValidatorResponse {
        for (inputValidator in inputValidators) {
            if (!inputValidator.isInputValid(textInput)) {
                return GBUIValidatorResponse(true, inputValidator.getErrorMessage())
            }
        }
        return GBUIValidatorResponse(false, "")
    }

    fun hasError(text: String): Boolean {
        return getError(text).isError
    }
}
