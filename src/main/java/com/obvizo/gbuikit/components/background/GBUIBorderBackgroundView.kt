/*
 * Frame that stacks a background view under a border view, both filling the parent, and forwards
 * each call to the matching child. Border calls change only borderView and background calls only
 * backgroundView, so the two styles are kept apart.
 */
package com.obvizo.gbuikit.components.background

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.styles.GBUIBackground
import com.obvizo.gbuikit.styles.GBUIBorderStyle
import com.obvizo.gbuikit.styles.GBUIColor

open class GBUIBorderBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    val borderView: GBUIBorderView
    val backgroundView: GBUIBackgroundView

    init {
        borderView = GBUIBorderView(context)
        backgroundView = GBUIBackgroundView(context)

        // Both children share one params object, so a later change to it affects both.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        borderView.layoutParams = params
        backgroundView.layoutParams = params

        // Adding order sets drawing order: the background is added first, so the border draws over
        // it.
        addView(backgroundView)
        addView(borderView)
    }

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
    }

    fun setBorder(border: GBUIBaseBorder, borderStyle: GBUIBorderStyle) {
        borderView.setBorder(border, borderStyle)
    }

    fun setBorderStyle(borderStyle: GBUIBorderStyle) {
        borderView.setBorderStyle(borderStyle)
    }

    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    fun setBackground(background: GBUIBackground) {
        backgroundView.setBackground(background)
    }

    /**
     * Takes effect only when the background style is custom and the radius is positive.
     */
    fun setBackgroundRadius(radius: Int) {
        backgroundView.setBackgroundRadius(radius)
    }
}
