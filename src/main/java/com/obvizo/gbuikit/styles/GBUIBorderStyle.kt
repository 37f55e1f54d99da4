/*
 * Describes a border by width, corner radius and color, and omitted values default to width 1,
 * radius 0 and opaque black.
 */
package com.obvizo.gbuikit.styles

open class GBUIBorderStyle(
        var borderWidth: Int,
        var cornerRadius: Int,
        var color: GBUIColor
) {

    constructor(borderWidth: Int) : this(borderWidth, GBUIColor())
    constructor(borderWidth: Int, cornerRadius: Int): this(borderWidth, cornerRadius, GBUIColor())
    constructor(borderWidth: Int, borderColor: GBUIColor) : this(borderWidth, 0, borderColor)

    constructor() : this(1)
}
