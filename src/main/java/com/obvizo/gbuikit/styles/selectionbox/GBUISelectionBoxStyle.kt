/*
 * Mutable holder of selection box settings: color, font and shape start null, alignment LEFT, size
 * SMALL and the selected state an empty state style.
 */
package com.obvizo.gbuikit.styles.selectionbox

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape

class GBUISelectionBoxStyle {
    /**
     * Each size only carries a height number, and nothing here turns it into pixels.
     */
    enum class GBUISelectionBoxDimension(val height: Int) {
        SMALL(20),
        MEDIUM(24),
        LARGE(28)
    }

    var color : GBUIColor? = null
    var font : GBUIFont? = null
    var shape : GBUIShape? = null
    var fieldAlignment: GBUIFieldStyle.FieldAlignment = GBUIFieldStyle.FieldAlignment.LEFT
    var boxDimension: GBUISelectionBoxDimension = GBUISelectionBoxDimension.SMALL
    var selectedState: GBUISelectionBoxStateStyle = GBUISelectionBoxStateStyle()
}
