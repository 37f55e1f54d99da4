/*
 * Describes text by typeface, color and size, and defaults to no typeface, opaque black and size
 * 12.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Typeface

open class GBUIFont(var typeface : Typeface? = null, var color: GBUIColor = GBUIColor(), var size: Float = 12F) {
    constructor(size: Float) : this(null, GBUIColor(), size)
    constructor(color: GBUIColor) : this(null, color, 12F)
    /**
     * The copy gets its own GBUIColor but shares the typeface reference.
     */
    constructor(font: GBUIFont) : this(font.typeface, GBUIColor(font.color), font.size)

    val selectedColor: Int = 0

    companion object {
    }
}
