package com.obvizo.gbuikit.components.dropdown

/**
 * One choice of a dropdown; its value is also the text shown.
 */
class GBUIDropdownItem(private val value: String) {

    fun getValue(): String {
        return value
    }
}
