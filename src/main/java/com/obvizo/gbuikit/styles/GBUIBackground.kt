/*
 * Describes a view background by shape type, color and corner radius, and the shorter constructors
 * default to radius 0 and opaque black.
 */
package com.obvizo.gbuikit.styles

open class GBUIBackground(val backgroundType: BackgroundType, val color: GBUIColor, backgroundRadius: Int) {

    private var backgroundRadius: Int = backgroundRadius

    constructor(backgroundType: BackgroundType, color: GBUIColor) : this(backgroundType, color, 0)

    constructor(backgroundType: BackgroundType) : this(backgroundType, GBUIColor())

    fun setBackgroundRadius(radius : Int){
        // Zero or negative radii are ignored, so the previous value stays.
        if(radius > 0){
            this.backgroundRadius = radius
        }
    }

    enum class BackgroundType{
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM, NONE
    }
}
