/*
 * Stores a color as red, green, blue and alpha fractions from 0 to 1, built from 0–255 channels, a
 * packed ARGB int or another instance, and converts back to a packed int.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

open class GBUIColor(private val r : Double, private val g : Double, private val b : Double, private val a : Double) {
    constructor(r: Int, green: Int, blue: Int, alpha: Int = 255)
            : this(r/255.0, green/255.0, blue/255.0, alpha/255.0)

    constructor(color: Int)
            : this(Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color))

    constructor() : this(0, 0, 0)

    constructor(color: GBUIColor)
            : this(color.r, color.g, color.b, color.a)

    /**
     * Captured once at construction from toInt, so getSecondaryColor returns a copy of this color.
     */
    private var secondaryColor : Int = this.toInt()

    fun getSecondaryColor(): GBUIColor {
        return GBUIColor(secondaryColor)
    }

    fun toInt(): Int {
        // A zero alpha maps to Color.TRANSPARENT, so GBUIColor(255, 0, 0, 0) loses its red
        // channel.
        if(a == 0.0){
            return Color.TRANSPARENT
        }else{
            return Color.argb((a*255.0).toInt(), (r*255.0).toInt(),(g*255.0).toInt(),(b*255.0).toInt())
        }
    }

    /**
     * return true if alpha == 0
     */
    fun isTransparent(): Boolean {
        return a == 0.0
    }
}
