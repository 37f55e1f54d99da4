package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor

/**
 * Border of a view; the corners follow the view's GBUIShape.
 *
 * @property size the border width in dp (0 for no border)
 * @property color the border color
 */
class GBUIBorderStyleV2(var size: Int = 0, var color: GBUIColor = GBUIColor()) {

    constructor(style: GBUIBorderStyleV2) : this(style.size, GBUIColor(style.color))
}
