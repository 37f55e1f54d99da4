package com.obvizo.gbuikit.components.background.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obvizo.gbuikit.borders.GBUIBaseBorder
import com.obvizo.gbuikit.borders.GBUICustomBorder
import com.obvizo.gbuikit.borders.GBUIRoundBorder
import com.obvizo.gbuikit.borders.GBUISquareBorder
import com.obvizo.gbuikit.borders.GBUISquareRoundedBorder
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * View that draws the border of a [GBUIBorderBackgroundViewV2]: a [GBUIBaseBorder] drawable set as
 * its background, stroked with the [GBUIBorderStyleV2] (size in dp).
 */
open class GBUIBorderViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private var borderStyle: GBUIBorderStyleV2? = null

    init {
        // The cropped borders clear part of the stroke with a CLEAR xfermode, which needs a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    fun getBorderStyle(): GBUIBorderStyleV2? {
        return borderStyle
    }

    /**
     * Builds the border drawable matching the shape; a null style or a size of 0 removes the
     * border.
     */
    fun initBorderByType(shape: GBUIShape, style: GBUIBorderStyleV2?) {
        borderStyle = style
        if (style == null || style.size <= 0) {
            background = null
            return
        }
        val border = when (shape.shapeType) {
            ShapeType.SHARP -> GBUISquareBorder()
            ShapeType.ROUNDED -> GBUISquareRoundedBorder(context)
            ShapeType.ROUND -> GBUIRoundBorder(context)
            ShapeType.CUSTOM -> GBUICustomBorder(GBUiUtils.convertDpToPixel(shape.customRadius.toFloat(), context))
        }
        setBorder(border)
    }

    /**
     * Uses the border drawable with the current style's width and color.
     */
    fun setBorder(border: GBUIBaseBorder) {
        borderStyle?.let {
            border.setStroke(GBUiUtils.convertDpToPixel(it.size, context), it.color.toInt())
        }
        background = border
    }

    fun setBorderStyle(style: GBUIBorderStyleV2) {
        borderStyle = style
        (background as? GBUIBaseBorder)?.setStroke(GBUiUtils.convertDpToPixel(style.size, context), style.color.toInt())
    }

    fun setBorderColor(color: GBUIColor) {
        borderStyle?.color = color
        (background as? GBUIBaseBorder)?.let { border ->
            border.setStroke(GBUiUtils.convertDpToPixel(borderStyle?.size ?: 0, context), color.toInt())
        }
    }

    /**
     * @param width the border width in dp; values below 1 are ignored
     */
    fun setBorderWidth(width: Int) {
        if (width > 0) {
            val style = borderStyle ?: GBUIBorderStyleV2()
            style.size = width
            borderStyle = style
            (background as? GBUIBaseBorder)?.setStroke(GBUiUtils.convertDpToPixel(width, context), style.color.toInt())
        }
    }

    /**
     * @param radius the corner radius in pixels
     */
    fun setBorderRadius(radius: Int) {
        (background as? GBUIBaseBorder)?.cornerRadius = radius.toFloat()
    }
}
