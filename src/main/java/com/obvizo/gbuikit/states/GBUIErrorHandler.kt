/*
 * Holds a mutable error flag, color and message, starting disabled with an empty message.
 */
package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.styles.GBUIColor

@Suppress("unused")
class GBUIErrorHandler(color: GBUIColor) {

    var errorEnabled = false
    var errorColor = color
    var errorMessage = ""
}
