/*
 * Collects how a button field looks: background, border, icon, shadow, alignment, title font,
 * shape and size. It also holds a disabled-state style built from its own background, border and
 * font.
 */
package com.obvizo.gbuikit.components.button.style

import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

class GBUIButtonFieldStyle {
    val backgroundStyle: GBUIBackgroundV2? = null
    val borderStyle: GBUIBorderStyleV2? = null
    val icon: GBUIIcon? = null
    val shadow: GBUIShadow? = null
    val fieldAlignment = FieldAlignment.LEFT
    val titleFont: GBUIFont? = null
    val shape: GBUIShape = GBUIShape()
    /**
     * Defaults to SMALL with zero inner padding.
     */
    val size: GBUIButtonDimension = GBUIButtonDimension()
    /**
     * Property initializers run top to bottom, so the three fields this reads must stay declared
     * above it.
     */
    val disableState = GBUIButtonFieldStateStyle(backgroundStyle, borderStyle, titleFont)

    enum class FieldAlignment {
        LEFT,
        RIGHT,
    }
}
