/*
 * Only groups the shape choices for buttons and holds no state.
 */
package com.obvizo.gbuikit.styles

class GBUIButtonStyle {

    enum class ButtonType {
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM
    }
}
