/*
 * Pairs an optional font and color for one selection box state, with value-based equality. Two
 * instances holding equal fonts and colors compare equal.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

class GBUISelectionBoxStateStyle(var font: GBUIFont? = null, var color: GBUIColor? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GBUISelectionBoxStateStyle) return false

        if (font != other.font) return false
        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash combines font, then color, with the factor 31 and counts null as 0. It uses the
        // same fields as equals, so equal styles hash alike.
        var result = font?.hashCode() ?: 0
        result = 31 * result + (color?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GBUISelectionBoxStateStyle(font=$font, color=$color)"
    }
}
