/*
 * Rounded-rectangle drawable base that records the last stroke width and color, so subclasses can
 * size their drawing from strokeWidth.
 */
package com.obvizo.gbuikit.borders

import android.graphics.drawable.GradientDrawable

import com.obvizo.gbuikit.styles.GBUIColor

abstract class GBUIBaseBorder(radius: Float) : GradientDrawable() {
    private var color: GBUIColor = GBUIColor()
    /**
     * Stays 1 until setStroke runs.
     */
    protected var strokeWidth: Int = 1
        private set

    init {
        cornerRadius = radius
    }

    override fun setStroke(width: Int, color: Int) {
        strokeWidth = width
        this.color = GBUIColor(color)
        super.setStroke(width, color)
    }
}
