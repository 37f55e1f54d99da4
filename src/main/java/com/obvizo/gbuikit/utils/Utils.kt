/*
 * String checks: non-null and non-empty, and the same but not the text null in any letter case.
 */
package com.obvizo.gbuikit.utils

object Utils {

    fun isStringValid(text: String?): Boolean {
        return text != null && text.isNotEmpty()
    }

    fun isStringNonNull(string: String): Boolean {
        return isStringValid(string) && !string.equals("null", ignoreCase = true)
    }
}
