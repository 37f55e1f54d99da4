package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Conversions, measures and drawables shared by the UI kit's components.
 */
object GBUiUtils {

    /** Share of the color kept by getDarkenColor. */
    private const val DARKEN_FACTOR = 0.8f

    //region Units

    fun convertDpToPixel(dp: Int, context: Context): Int {
        return convertDpToPixel(dp.toFloat(), context).roundToInt()
    }

    fun convertDpToPixel(dp: Float, context: Context): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }

    @JvmName("convertDpToPixelOf")
    fun Int.convertDpToPixel(context: Context): Float {
        return convertDpToPixel(this.toFloat(), context)
    }

    fun convertPxToSp(context: Context, px: Int): Float {
        return convertPxToSp(context, px.toFloat())
    }

    fun convertPxToSp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.scaledDensity
    }

    //endregion

    //region Colors

    /**
     * The color with its alpha multiplied by opacity (0..1).
     */
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        val argb = color.toInt()
        val alpha = (Color.alpha(argb) * opacity.coerceIn(0f, 1f)).roundToInt()
        return GBUIColor(Color.argb(alpha, Color.red(argb), Color.green(argb), Color.blue(argb)))
    }

    @JvmName("addOpacityOnColorOf")
    fun GBUIColor.addOpacityOnColor(opacity: Float): GBUIColor {
        return addOpacityOnColor(this, opacity)
    }

    fun getDarkenColor(color: Int): Int {
        return Color.argb(
            Color.alpha(color),
            (Color.red(color) * DARKEN_FACTOR).toInt(),
            (Color.green(color) * DARKEN_FACTOR).toInt(),
            (Color.blue(color) * DARKEN_FACTOR).toInt()
        )
    }

    //endregion

    //region Shapes

    /**
     * Corner radius in pixels of a shape: the kit's dimensions for ROUNDED and ROUND, the custom
     * radius (dp) for CUSTOM, 0 for SHARP.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape): Float {
        return when (shape.shapeType) {
            ShapeType.SHARP -> 0f
            ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
            ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
            ShapeType.CUSTOM -> convertDpToPixel(shape.customRadius.toFloat(), context)
        }
    }

    /**
     * Radius of a content drawn inside a border of borderWidth dp, so that it follows the inner
     * edge of the border.
     */
    fun getInnerRadiusForShape(context: Context, shape: GBUIShape, borderWidth: Int): Float {
        return max(0f, getRadiusForShape(context, shape) - convertDpToPixel(borderWidth.toFloat(), context))
    }

    /**
     * Clips a view to its shape; each flag false keeps that side square (the flags are, in order,
     * the left, top, right and bottom sides).
     */
    fun createShapeOutlineProvider(
        context: Context,
        shape: GBUIShape,
        topLeft: Boolean = true,
        topRight: Boolean = true,
        bottomRight: Boolean = true,
        bottomLeft: Boolean = true
    ): ViewOutlineProvider {
        return GBUiUtilsCreateShapeOutlineProviderClosure(context, shape, topLeft, topRight, bottomRight, bottomLeft)
    }

    //endregion

    //region Drawables

    fun createRectangleBackground(color: Int, radius: Int): Drawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius.toFloat()
            setColor(color)
        }
    }

    /**
     * The gradient when it is valid (at least two colors), the plain color otherwise.
     */
    fun generateRectangleGradientBackground(gradient: GBUIGradient, color: Int, radius: Int): Drawable {
        val radii = FloatArray(8) { radius.toFloat() }
        val drawable = ShapeDrawable(RoundRectShape(radii, null, null))
        drawable.paint.color = color
        gradient.getShaderFactory()?.let { drawable.shaderFactory = it }
        return drawable
    }

    fun generateRoundedGradientBackground(context: Context, gradient: GBUIGradient, color: Int): Drawable {
        return generateRectangleGradientBackground(
            gradient, color,
            context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt()
        )
    }

    /**
     * Background of a control: its color and gradient with the shape's corners, darker while the
     * view has the given state (e.g. android.R.attr.state_pressed).
     */
    fun createBackgroundWithPressedState(context: Context, background: GBUIBackgroundV2, shape: GBUIShape, state: Int): Drawable {
        val radius = getRadiusForShape(context, shape).toInt()
        val color = addOpacityOnColor(background.color, background.opacity).toInt()
        val gradient = background.gradient ?: GBUIGradient()
        return StateListDrawable().apply {
            addState(intArrayOf(state), generateRectangleGradientBackground(GBUIGradient(), getDarkenColor(color), radius))
            addState(intArrayOf(), generateRectangleGradientBackground(gradient, color, radius))
        }
    }

    /**
     * Background showing pressedColor while pressed; in the other states it shows pressedColor
     * too when alwaysVisible is true, nothing otherwise.
     */
    fun createBackgroundWithPressedState(pressedColor: Int, radius: Int, alwaysVisible: Boolean, context: Context): Drawable {
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), createRectangleBackground(pressedColor, radius))
            addState(intArrayOf(), if (alwaysVisible) createRectangleBackground(pressedColor, radius) else ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * A copy of the drawable tinted with color.
     */
    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable {
        val colored = drawable.constantState?.newDrawable()?.mutate() ?: drawable.mutate()
        colored.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        return colored
    }

    fun getVectorDrawableFromResource(context: Context, resId: Int): Drawable? {
        return AppCompatResources.getDrawable(context, resId)
    }

    //endregion

    //region Text

    /**
     * Size of text written with font on lines of at most maxWidth pixels.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, maxWidth: Int = Int.MAX_VALUE): GBUIDimension {
        val textView = generateTextView(context, font, maxWidth, Int.MAX_VALUE)
        textView.text = text
        return getTextViewDimension(textView)
    }

    /**
     * A text view (not attached) with the font, for measures.
     */
    fun generateTextView(context: Context, font: GBUIFont, width: Int, lines: Int): TextView {
        return TextView(context).apply {
            typeface = font.typeface
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            maxWidth = if (width > 0) width else Int.MAX_VALUE
            maxLines = max(1, lines)
            includeFontPadding = false
        }
    }

    fun getTextViewDimension(textView: TextView): GBUIDimension {
        val widthSpec = if (textView.maxWidth in 1 until Int.MAX_VALUE)
            View.MeasureSpec.makeMeasureSpec(textView.maxWidth, View.MeasureSpec.AT_MOST)
        else
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    //endregion

    //region Views and screen

    /**
     * Lets the view draw outside its parents (for shadows): sets clipChildren and clipToPadding of
     * every parent.
     */
    fun setAllParentsClips(view: View, enabled: Boolean) {
        var parent = view.parent
        while (parent is ViewGroup) {
            parent.clipChildren = enabled
            parent.clipToPadding = enabled
            parent = parent.parent
        }
    }

    /**
     * Takes the focus away from the view and all its parents.
     */
    fun removeAllParentsFocus(view: View) {
        view.clearFocus()
        var parent = view.parent
        while (parent is View) {
            parent.clearFocus()
            parent = parent.parent
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        val focused = activity.currentFocus ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(focused.windowToken, 0)
    }

    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    /**
     * Height of the whole display, system bars included.
     */
    @Suppress("DEPRECATION")
    fun getRealScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = android.util.DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId)
        else context.resources.getDimensionPixelSize(R.dimen.statusbar_height)
    }

    /**
     * false when the context is an activity that is finishing or destroyed, where no image may be
     * loaded any more.
     */
    fun isContextValid(context: Context?): Boolean {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) {
                return !current.isFinishing && !current.isDestroyed
            }
            current = current.baseContext
        }
        return context != null
    }

    //endregion
}
