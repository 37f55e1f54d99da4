package com.obvizo.gbuikit.components.edittext.validators.charactercount

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator

/**
 * Represents an input validator that is character count validator.
 */
abstract class GBUICharCountInputValidator(value: Int) : GBUIInputValidator() {
    /**
     * Negative counts are clamped to 0. For example, -5 becomes 0, and then every input passes a
     * minimum check.
     */
    protected val mValue = if (value < 0) 0 else value
}
