package com.obvizo.gbuikit.styles.v2

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIImage

/**
 * Background of a view: a color with its opacity (0..1), an optional gradient drawn with that
 * color and an optional image drawn over both.
 */
class GBUIBackgroundV2(
    var color: GBUIColor = GBUIColor(),
    var opacity: Float = 1f,
    var gradient: GBUIGradient? = null,
    var image: GBUIImage? = null
)
