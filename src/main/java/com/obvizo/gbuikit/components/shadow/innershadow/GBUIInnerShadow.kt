/*
 * Draws an inner shadow inside a FrameLayout by stroking a blurred rounded rectangle that lies
 * just outside the view's bounds, clipped to that outline, so only the inward half of the blurred
 * band shows along the edges. setShadow stores the shadow, shape and border size, and drops the
 * shadow unless it is enabled and INTERNAL. Each onDraw then recomputes the corner radius from the
 * current size and shape before building the path. The shadow is drawn in onDraw, before the
 * children.
 */
package com.obvizo.gbuikit.components.shadow.innershadow

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import kotlin.math.min

class GBUIInnerShadow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //region - Variables
    // Gbui style
    private var gbuiShadow: GBUIShadow? = null
    private var shape: GBUIShape? = null
    private var borderSize: Int = 0

    // Draw objects
    private var cornerSize: Float = 0f
    //endregion

    init {
        // ViewGroups skip onDraw by default, so without this no shadow would ever be painted.
        this.setWillNotDraw(false)
    }

    /**
     * Style
     */
    fun setShadow(shadow: GBUIShadow?, shape: GBUIShape, borderSize: Int) {
        this.gbuiShadow = shadow
        this.shape = shape
        this.borderSize = borderSize

        // Valid shadow ?
        if (isShadowValid()) {
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            // Dropping a disabled or non-INTERNAL shadow makes every later isShadowValid call
            // fail, so onDraw paints nothing.
            gbuiShadow = null
        }
    }

    /**
     * OnDraw
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isShadowValid()) {
            configureShadowShape()

            // Magnitudes in pixels, used to grow the outline outward whatever the sign of the
            // offset.
            val offsetTop = Math.abs(
                GBUiUtils.convertDpToPixel(
                    gbuiShadow?.offset?.y!!,
                    context
                ).toFloat()
            )
            val offsetLeft = Math.abs(
                GBUiUtils.convertDpToPixel(
                    gbuiShadow?.offset?.x!!, context
                ).toFloat()
            )

            // Shadow path
            val shadowPath = Path()

            val viewWidth = width
            val viewHeight = getShadowHeight()

            // Setup shadow
            val mHelperPaint = Paint()
            val fillColor =
                GBUiUtils.addOpacityOnColor(gbuiShadow?.color!!, gbuiShadow?.opacity!!)
            mHelperPaint.setColor(fillColor.toInt())
            // Scales the vertical spread by offset/blur while blur exceeds |offset.y|. For
            // example, with blur 4, offset.y 2 and offsetTop 6px this gives 2/4*12 = 6.
            val offsetY = if (gbuiShadow?.blur!! > Math.abs(gbuiShadow?.offset?.y!!)) {
                (Math.abs(gbuiShadow?.offset?.y!!).toFloat() / gbuiShadow?.blur!! * (2 * offsetTop))
            } else {
                2 * offsetTop
            }

            // Stroke width mixes the raw blur value with pixel spreads; for blur 4, offsetY 6 and
            // offsetLeft 3 it is 4 + 6 + 6 = 16, reaching 8 px on each side of the outline.
            val size = gbuiShadow?.blur!! + offsetY + (2 * offsetLeft)
            mHelperPaint.strokeWidth = size
            mHelperPaint.style = Paint.Style.STROKE

            // The outline grows by offsetLeft + offsetTop on every side, since (2 * offsetLeft) /
            // 2 is offsetLeft, and its corners use twice the clamped corner size.
            shadowPath.addRoundRect(
                -offsetLeft - offsetTop,
                -offsetTop - ((2 * offsetLeft) / 2),
                viewWidth + offsetLeft + offsetTop,
                viewHeight + offsetTop + ((2 * offsetLeft) / 2),
                getCornerRadiusForShadow(cornerSize * 2),
                Path.Direction.CW
            )

            // Shifting by the signed offset brings the band closer to the edge opposite the offset
            // direction, so the shadow is thicker there.
            shadowPath.offset(
                GBUiUtils.convertDpToPixel(
                    gbuiShadow?.offset?.x!!,
                    context
                ).toFloat(),
                GBUiUtils.convertDpToPixel(gbuiShadow?.offset?.y!!, context).toFloat()
            )
            // Clipping to the outline hides the outer half of the stroke, leaving only the part
            // that falls inward.
            canvas.clipPath(shadowPath)

            // BlurMaskFilter rejects a radius of zero or less, so a zero blur leaves the stroke
            // hard-edged.
            if (gbuiShadow?.blur!! > 0) mHelperPaint.maskFilter =
                BlurMaskFilter(
                    gbuiShadow?.blur!! * 2f,
                    BlurMaskFilter.Blur.NORMAL
                )

            canvas.drawPath(shadowPath, mHelperPaint)
        }
    }

    /**
     * Utils
     */
    private fun isShadowValid(): Boolean {
        // A null shadow fails both checks.
        return (gbuiShadow?.enabled == true) && (gbuiShadow?.position == GBUIShadow.ShadowPosition.INTERNAL)
    }

    private fun getShadowHeight(): Int {
        // Fall back to the parent height while this view has no height yet
        return if (height > 0) {
            height
        } else if (this.parent != null && (this.parent as View).height > 0) {
            (this.parent as View).height
        } else {
            height
        }

    }

    private fun configureShadowShape() {

        // Before measuring, cornerSize keeps its last value, starting at 0. Example: width 200,
        // height 80, a shape radius above 40 and borderSize 2 give min(100, 40, radius) - 2 = 38.
        if (width > 0 && getShadowHeight() > 0) {

            // Get maximum radius
            var maxRadius: Float

            when (shape?.shapeType) {
                GBUIShape.ShapeType.ROUND -> {
                    maxRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
                }

                GBUIShape.ShapeType.ROUNDED -> {
                    maxRadius =
                        context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                }

                GBUIShape.ShapeType.CUSTOM -> {
                    // The custom radius is read in dp and converted to pixels.
                    maxRadius =
                        GBUiUtils.convertDpToPixel(shape?.customRadius!!.toFloat(), context)
                }

                else -> {
                    maxRadius = 0f
                }
            }

            // Restrict radius to prevent overflowing
            cornerSize =
                min(min(width / 2.0f, getShadowHeight() / 2.0f), maxRadius) - borderSize
        }
    }

    /**
     * Path.addRoundRect takes an x and y radius per corner, so the same value fills all eight
     * slots.
     */
    private fun getCornerRadiusForShadow(radius: Float): FloatArray {
        val maxRadius = radius
        return floatArrayOf(
            maxRadius,
            maxRadius,
            maxRadius,
            maxRadius,
            maxRadius,
            maxRadius,
            maxRadius,
            maxRadius
        )
    }

    companion object
}
