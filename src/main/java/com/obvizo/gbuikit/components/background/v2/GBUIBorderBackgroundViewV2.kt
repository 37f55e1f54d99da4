/*
 * Stacks a background view, an inner shadow view and a border view in one frame, each filling it,
 * and forwards each setting to the matching child. After a forward that can change the border's
 * size, the background child is re-laid out inset by half the border size and the shadow child by
 * the full size. Both insets are read from the border view's current style.
 */
package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * View that handles the border, the backgroundView and the inner shadow.
 */
open class GBUIBorderBackgroundViewV2 : FrameLayout {
    val borderView: GBUIBorderViewV2
    val backgroundView: GBUIBackgroundViewV2
    val innerShadow: GBUIInnerShadow
        get() = innerShadowView
    private val innerShadowView: GBUIInnerShadow

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        borderView = GBUIBorderViewV2(context)
        backgroundView =
            GBUIBackgroundViewV2(context)
        innerShadowView =
            GBUIInnerShadow(context)

        // -1 is MATCH_PARENT for both sizes. All three children share this one params object at
        // first, so the margin helpers assign new objects instead of editing it.
        val layoutParams = LayoutParams(-1, -1)
        borderView.layoutParams = layoutParams
        backgroundView.layoutParams = layoutParams
        innerShadowView.layoutParams = layoutParams
        // The order views are added sets the drawing order: background first, inner shadow above
        // it, and border on top.
        addView(backgroundView)
        addView(innerShadowView)
        addView(borderView)
    }


    fun initBorderByType(shape: GBUIShape, style: GBUIBorderStyleV2?) {
        borderView.initBorderByType(shape, style)
        calculateBackgroundMargins()
    }

    fun setBorder(border: GBUIBaseBorder) {
        borderView.setBorder(border)
        calculateBackgroundMargins()
    }

    fun setBorderStyle(style: GBUIBorderStyleV2) {
        borderView.setBorderStyle(style)
        calculateBackgroundMargins()
    }

    fun setBorderColor(color: GBUIColor) {
        borderView.setBorderColor(color)
    }

    fun setBorderWidth(width: Int) {
        borderView.setBorderWidth(width)
        calculateBackgroundMargins()
    }

    fun setBorderRadius(radius: Int) {
        borderView.setBorderRadius(radius)
    }

    fun setBackground(
        background: GBUIBackgroundV2,
        shape: GBUIShape,
        state: Int
    ) {
        backgroundView.setBackground(background, shape, state)
        calculateBackgroundMargins()
    }

    fun setBackground(background: GBUIBackgroundV2, shape: GBUIShape) {
        backgroundView.setBackground(background, shape)
        calculateBackgroundMargins()
    }

    fun setInnerShadow(innerShadow: GBUIShadow?, shape: GBUIShape, state: Int) {
        // Shadow margins are recomputed only here, so a border change made after this call leaves
        // the shadow inset at the old border size.
        innerShadowView.setShadow(innerShadow, shape, state)
        calculateInnerShadowMargins()
    }

    private fun calculateBackgroundMargins() {
        // Half the border size in pixels, so the background edge sits midway across the border;
        // with no border style there is no inset. For example, a converted size of 8px gives 4px
        // on every side.
        val borderOffset = if (borderView.getBorderStyle() != null) GBUiUtils.convertDpToPixel(
            borderView.getBorderStyle()?.size!!, context) / 2 else 0

        val layoutParams = LayoutParams(-1, -1).apply {
            marginStart = borderOffset
            marginEnd = borderOffset
            bottomMargin = borderOffset
            topMargin = borderOffset
        }

        backgroundView.layoutParams = layoutParams
    }

    private fun calculateInnerShadowMargins() {
        // The full border size, so the shadow is inset by the whole border; the same 8px border
        // gives 8px per side, twice the background's inset.
        val borderOffset = if (borderView.getBorderStyle() != null) GBUiUtils.convertDpToPixel(
            borderView.getBorderStyle()?.size!!, context) else 0

        val layoutParams = LayoutParams(-1, -1).apply {
            marginStart = borderOffset
            marginEnd = borderOffset
            bottomMargin = borderOffset
            topMargin = borderOffset
        }

        innerShadowView.layoutParams = layoutParams
    }
}
