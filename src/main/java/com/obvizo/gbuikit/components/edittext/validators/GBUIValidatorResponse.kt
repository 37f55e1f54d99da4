/*
 * Carries a validation outcome: whether it failed and its display message.
 */
package com.obvizo.gbuikit.components.edittext.validators

class GBUIValidatorResponse(val isError: Boolean = false, val message: String = "")
