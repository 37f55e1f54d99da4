package com.obvizo.v2.core.common.views.material.edittext.validators

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.GBUIRegexInputValidator
import com.obvizo.v2.core.data.languages.Languages

/**
 * Validator for website url
 */
class GBWebsiteInputValidator
    : GBUIRegexInputValidator("(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*") {
    // Always the localized invalid-URL message; matching depends only on the regex passed above.
    override fun getErrorMessage(): String {
        return Languages.getInvalidUrl()
    }
}
