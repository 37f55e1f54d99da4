package com.obvizo.gbuikit.components.shadow.externalshadow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils.addOpacityOnColor
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel

import java.util.Collections
import kotlin.math.abs

/**
 * [GBUIExternalShadow] allow to display an external shadow to the child view.
 *
 * To avoid the shadow to be cropped, this component will add empty space between this view and the child view
 */

open class GBUIExternalShadow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * A color int of 0 is fully transparent, so by default neither shadow nor background is
     * visible.
     */
    @ColorInt
    private var defaultColor = 0

    /**
     * Sets the shadow color
     */
    @ColorInt
    var shadowColor = defaultColor
        set(@ColorInt color) {
            field = color
            updatePaintShadow(color = color)
        }

    /**
     * Sets the [backgroundClr] for this view
     */
    @ColorInt
    var backgroundClr = shadowColor
        set(@ColorInt color) {
            field = color
            bgPaint.color = color
            invalidate()
        }

    /**
     * Sets the shadow radius
     */
    var shadowRadius: Float = 0F
        set(radius) {
            field = radius
            updatePaintShadow(radius = radius)
        }

    private val defaultChildGravity = Gravity.TOP or Gravity.START

    /**
     * Sets the delta x that applies on the shadow
     */
    var shadowDx: Float = 0f
        set(dx) {
            field = dx
            updatePaintShadow(dx = dx)
        }

    /**
     * Sets the delta y that applies on the shadow
     */
    var shadowDy: Float = 0f
        set(dy) {
            field = dy
            updatePaintShadow(dy = dy)
        }

    /**
     * Sets the radius of each corner for this view.
     */
    var cornerRadius = 0f
        set(radius) {
            field = radius
            invalidate()
        }

    /**
     * Sets the shadow margin left
     */
    var shadowMarginLeft = 0
        set(value) {
            field = value
            updatePaintShadow()
        }

    /**
     * Sets the shadow margin right
     */
    var shadowMarginRight = 0
        set(value) {
            field = value
            updatePaintShadow()
        }

    /**
     * Sets the shadow margin bottom
     */
    var shadowMarginBottom = 0
        set(value) {
            field = value
            updatePaintShadow()
        }

    /**
     * Sets the shadow margin top
     */
    var shadowMarginTop = 0
        set(value) {
            field = value
            updatePaintShadow()
        }

    // Defines a clear paint for clipping the bgPaint. When using software rendering, we have to clip the bgPaint to avoid to draw the shadow inside the child drawable view.
    private val bgPaint = Paint()
    private val clearPaint = Paint()

    private var borderSize = 0

    /**
     * Defines if [LAYER_TYPE_HARDWARE] should be enabled or not.
     * Enabling hardware rendering we will be able to clear the background.
     */
    var clearBackgroundEnabled = false
        //Set to true if you want to set Hardware rendering mode (Only available from Pie)
        set(enabled) {
            field = enabled
            // The hardware layer is only set from P upward; setting false never changes the layer
            // type back.
            if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                this.setLayerType(LAYER_TYPE_HARDWARE, null)
            }
        }


    init {
        backgroundClr = shadowColor
        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        clearPaint.style = Paint.Style.FILL

        bgPaint.color = backgroundClr
        bgPaint.isAntiAlias = true
        bgPaint.style = Paint.Style.FILL
        // ViewGroups skip onDraw unless this flag is cleared, and the shadow is drawn there.
        setWillNotDraw(false)
        // Below Android P, shadow layers on non-text drawing only render in software, so the view
        // is forced onto a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        background = null
    }


    private fun updatePaintShadow(
        radius: Float = this.shadowRadius,
        dx: Float = this.shadowDx,
        dy: Float = this.shadowDy,
        @ColorInt color: Int = this.shadowColor
    ) {
        // A radius of 0 removes the shadow layer from the paint.
        bgPaint.setShadowLayer(radius, dx, dy, color)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A first measure makes measuredWidth and measuredHeight available for the match_parent
        // child specs below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))

        val isMatchParentWidth = layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT
        val isMatchParentHeight = layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT

        val childWidthMeasureSpec = if (isMatchParentWidth)
            // For match_parent the child gets exactly the parent width minus both side margins,
            // e.g. 300 - 16 - 16 = 268.
            MeasureSpec.makeMeasureSpec(measuredWidth - shadowMarginRight - shadowMarginLeft,MeasureSpec.EXACTLY)
        else
            widthMeasureSpec

        val childHeightMeasureSpec = if (isMatchParentHeight) {
            MeasureSpec.makeMeasureSpec(measuredHeight - shadowMarginTop - shadowMarginBottom, MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }

        var maxWidth = 0
        var maxHeight = 0
        var childState = 0

        // Iterate Children
        getChildAt(0)?.let { child ->
            if (child.visibility != View.GONE) {
                measureChildWithMargins(
                    child,
                    childWidthMeasureSpec,
                    if (isMatchParentWidth) 0 else shadowMarginLeft + shadowMarginRight,
                    childHeightMeasureSpec,
                    if (isMatchParentHeight) 0 else shadowMarginTop + shadowMarginBottom
                )
                val lp = child.layoutParams as LayoutParams

                // Add margin shadow to the child view width
                maxWidth = if (isMatchParentWidth)
                    // The shadow margins were already taken out of the child spec, so only the
                    // child's own margins are added.
                    Math.max(maxWidth, child.measuredWidth + lp.leftMargin + lp.rightMargin)
                else
                    maxWidth.coerceAtLeast(child.measuredWidth + shadowMarginLeft + shadowMarginRight + lp.leftMargin + lp.rightMargin)

                // Add margin shadow to the child view height
                maxHeight = if (isMatchParentHeight)
                    Math.max(maxHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
                else
                    maxHeight.coerceAtLeast(child.measuredHeight + shadowMarginTop + shadowMarginBottom + lp.topMargin + lp.bottomMargin)

                childState = View.combineMeasuredStates(childState, child.measuredState)
            }

            // Update with padding
            maxWidth += paddingLeft + paddingRight
            maxHeight += paddingTop + paddingBottom
            maxHeight = maxHeight.coerceAtLeast(suggestedMinimumHeight)
            maxWidth = maxWidth.coerceAtLeast(suggestedMinimumWidth)

            // The height state is shifted so a too-small flag lands in the height bits.
            setMeasuredDimension(
                resolveSizeAndState(maxWidth, if (isMatchParentWidth) widthMeasureSpec else childWidthMeasureSpec, childState),
                resolveSizeAndState(maxHeight, if (isMatchParentHeight) heightMeasureSpec else childHeightMeasureSpec,
                    childState.shl(View.MEASURED_HEIGHT_STATE_SHIFT))
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutChildren(l, t, r, b, false)
    }

    /**
     * Gravity is always TOP|START and forceLeftGravity is always false here, so the child sits at
     * padding + its margin + the shadow margin.
     */
    private fun layoutChildren(left: Int, top: Int, right: Int, bottom: Int, forceLeftGravity: Boolean) {
        val count = childCount

        val parentLeft = paddingLeftWithForeground
        val parentRight = right - left - paddingRightWithForeground

        val parentTop = paddingTopWithForeground
        val parentBottom = bottom - top - paddingBottomWithForeground

        val lastIndex = count - 1

        (0..lastIndex).forEach { i ->
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // Layout and measure cast children to this LayoutParams; the overrides below
                // convert any other type on add.
                val lp = child.layoutParams as LayoutParams

                val width = child.measuredWidth
                val height = child.measuredHeight

                var childLeft: Int
                var childTop: Int

                val gravity = defaultChildGravity

                val layoutDirection = layoutDirection
                // START resolves to RIGHT in right-to-left layouts, which places the child against
                // the right padding and right shadow margin.
                val absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection)
                val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK

                when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                    Gravity.CENTER_HORIZONTAL ->
                        childLeft =
                            (parentRight - parentLeft - width) / 2 + parentLeft +
                                    lp.leftMargin - lp.rightMargin + shadowMarginLeft - shadowMarginRight
                    Gravity.RIGHT -> if (!forceLeftGravity) {
                        childLeft = parentRight - width - lp.rightMargin - shadowMarginRight
                    } else {
                        childLeft = 0
                    }
                    Gravity.LEFT -> childLeft = parentLeft + lp.leftMargin + shadowMarginLeft
                    else -> childLeft = parentLeft + lp.leftMargin + shadowMarginLeft
                }

                when (verticalGravity) {
                    (Gravity.CENTER_VERTICAL) ->
                        childTop =
                            (parentBottom - parentTop - height) / 2 + parentTop +
                                    lp.topMargin - lp.bottomMargin + shadowMarginTop - shadowMarginBottom

                    (Gravity.BOTTOM) -> childTop = parentBottom - height - lp.bottomMargin - shadowMarginBottom
                    (Gravity.TOP) -> childTop = parentTop + lp.topMargin + shadowMarginTop
                    else -> childTop = parentTop + lp.topMargin + shadowMarginTop
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // Remove the shadow margin to avoid to crop the origin background view
            val viewWidth = measuredWidth
            val viewHeight = measuredHeight

            var radius = cornerRadius
            // The border widens the corners only when they are rounded; borderSize / 2 is integer
            // division, so radius 12 with border 5 gives 14.
            if (cornerRadius > 0f) {
                radius = cornerRadius + borderSize / 2
            }

            // Add shadow marging shape to force shadow margin shape.
            val path = GBUIShadowShapeUtils.roundedRect(shadowMarginLeft.toFloat(),
                shadowMarginTop.toFloat(), viewWidth.minus(shadowMarginRight).toFloat(),
                viewHeight.minus(shadowMarginBottom).toFloat(), radius
            )
            canvas.drawPath(path, bgPaint)

            // The clip is not restored here, so it stays in effect for anything drawn on this
            // canvas after this call.
            canvas.clipPath(path)

            //We clip the bgPaint to avoid to draw the shadow inside the child drawable view
            if (clearBackgroundEnabled) {
                val clearPath =
                    GBUIShadowShapeUtils.roundedRect(shadowMarginLeft.toFloat(),
                        shadowMarginTop.toFloat(), viewWidth.minus(shadowMarginRight).toFloat(),
                        viewHeight.minus(shadowMarginBottom).toFloat(), radius
                    )
                // CLEAR erases the fill drawn inside the path, so only the part of the shadow
                // outside the inset rectangle stays visible.
                canvas.drawPath(clearPath, clearPaint)
                canvas.clipPath(clearPath)
            }
        }
    }

    private fun getShadowMarginMax(): Float {
        return Collections.max(
            listOf(
                shadowMarginLeft,
                shadowMarginTop,
                shadowMarginRight,
                shadowMarginBottom
            )
        )?.toFloat() ?: 0f
    }

    /**
     * Add a margin on this view. This is necessary because the shadow can be cropped because it is outside canvas bounds.
     */
    fun setShadowMargin(left: Int, top: Int, right: Int, bottom: Int) {
        shadowMarginLeft = left
        shadowMarginTop = top
        shadowMarginRight = right
        shadowMarginBottom = bottom

        // The margin setters only invalidate; requestLayout is needed because the margins change
        // the measured size.
        requestLayout()
        invalidate()
    }

    /**
     * Sets all possible shadow configuration on the external shadow view
     */
    fun setShadow(shadow: GBUIShadow?, shape: GBUIShape, borderSize: Int) {
        when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> cornerRadius = 0f
            // Resource dimensions are already in pixels; only the custom radius needs converting
            // from dp.
            GBUIShape.ShapeType.ROUNDED -> cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            GBUIShape.ShapeType.ROUND -> cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            GBUIShape.ShapeType.CUSTOM -> cornerRadius = shape.customRadius.convertDpToPixel(context)
        }
        this.borderSize = borderSize
        if (shadow != null && shadow.enabled && shadow.position == GBUIShadow.ShadowPosition.EXTERNAL) {
            val opacity = shadow.opacity
            // An opacity of exactly 1 is sent as 0.99; every other opacity passes through
            // unchanged.
            val alpha = if (opacity == 1f) .99f else opacity
            shadowColor = shadow.color.addOpacityOnColor(alpha).toInt()
            // The offset must be non-null when the shadow is enabled and external, or the !!
            // throws a NullPointerException.
            shadowDy = shadow.offset?.y!!.convertDpToPixel(context)
            shadowDx = shadow.offset?.x!!.convertDpToPixel(context)
            shadowRadius = shadow.blur.convertDpToPixel(context)
            val halfShadowRadius = (shadowRadius / 2).toInt()
            // Horizontal margins use only the blur radius, while vertical ones add |dy| and half
            // the radius; dx does not enter. Example: radius 16px, dy 6px gives left/right 16 and
            // top/bottom 16 + 6 + 8 = 30.
            setShadowMargin(
                shadowRadius.toInt(),
                shadowRadius.toInt() + abs(shadowDy).toInt() + halfShadowRadius,
                shadowRadius.toInt(),
                shadowRadius.toInt() + abs(shadowDy).toInt() + halfShadowRadius
            )
        } else {
            // A transparent color and zero radius clear the shadow; the margins are zeroed so no
            // empty space remains.
            shadowColor = Color.TRANSPARENT
            shadowRadius = 0f
            shadowDy = 0f
            setShadowMargin(0, 0, 0, 0)
        }
    }

    /**
     * Verifies if the shadow margins are set.
     *
     * @return A [Boolean] value true if the sum of the shadow margins is not zero, false otherwise
     */
    fun hasMargins(): Boolean = shadowMarginLeft + shadowMarginBottom + shadowMarginTop + shadowMarginRight != 0

    /**
     * Per-child *layout information* associated with ExternalShadow. Much like the parent
     * class, we have widths and heights that can either be an exact size, or one
     * of the special constants [ViewGroup.LayoutParams.MATCH_PARENT] and
     * [ViewGroup.LayoutParams.WRAP_CONTENT] meaning to fill the bound or wrap the content, respectively.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams = LayoutParams(context, attrs)

    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean = p is LayoutParams

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return LayoutParams(lp)
    }

    override fun getAccessibilityClassName(): CharSequence {
        // Accessibility services report this view as a FrameLayout.
        return FrameLayout::class.java.name
    }

    // ----------------------------------------------
    // Computation of padding
    // ----------------------------------------------

    /**
     * Returns the left padding of this view.
     */
    val paddingLeftWithForeground: Int get() = paddingLeft

    /**
     * Returns the right padding of this view.
     */
    val paddingRightWithForeground: Int get() = paddingRight

    /**
     * Returns the top padding of this view.
     */
    private val paddingTopWithForeground: Int get() = paddingTop

    /**
     * Returns the bottom padding of this view.
     */
    private val paddingBottomWithForeground: Int get() = paddingBottom
}
