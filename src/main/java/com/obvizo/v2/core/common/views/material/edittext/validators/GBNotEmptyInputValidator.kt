package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator

/**
 * Basic input validator that ensures the EditText is not empty
 *
 */
open class GBNotEmptyInputValidator () : GBUIMinimumCountInputValidator(1){

    /**
     * Returns an empty string, so failing the one-character minimum shows no message text.
     */
    override fun getErrorMessage(): String {
        return ""
    }

}
