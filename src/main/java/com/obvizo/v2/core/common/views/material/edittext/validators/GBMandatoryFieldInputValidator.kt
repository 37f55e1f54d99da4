package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.v2.core.data.languages.Languages

/**
 * A validator that ensures an input is not empty
 *
 */
class GBMandatoryFieldInputValidator : GBNotEmptyInputValidator() {

    /**
     * Same not-empty rule as the parent, but shows the localized required-field message.
     */
    override fun getErrorMessage(): String = Languages.getShopErrorFieldRequired()

}
