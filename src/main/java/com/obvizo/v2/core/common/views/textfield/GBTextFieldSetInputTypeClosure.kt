package com.obvizo.v2.core.common.views.textfield

/**
 * Empty default task for the text field callbacks
 */
internal object GBTextFieldSetInputTypeClosure : () -> Unit {
    /**
     * Intentionally does nothing, so callers without a search task need not pass one.
     */
    override fun invoke() {
    }
}
