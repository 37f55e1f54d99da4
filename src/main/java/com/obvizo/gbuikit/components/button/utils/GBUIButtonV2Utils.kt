package com.obvizo.gbuikit.components.button.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Object containing useful methods for GBUIButtonV2
 */
internal object GBUIButtonV2Utils {
    /**
     * Method to generate pressed color of button based on the color of the background.
     * If the background color is transparent, the border color is used (or the title font color
     * if there is no border color) with only its alpha changed; otherwise the background color is darkened.
     *
     * @param buttonStyle the style of the field
     * @return Color of the pressed state
     */
    fun createPressedStateColor(buttonStyle: GBUIButtonFieldStyle): Int {
        // Stays 0 when there is no background style, so the pressed color is then fully
        // transparent.
        var colorResult = 0
        if (buttonStyle.backgroundStyle != null) {
            // A color value of 0 is treated as a transparent background, so a tint is derived from
            // the foreground colors instead.
            if (buttonStyle.backgroundStyle!!.color.toInt() == 0) {
                if (buttonStyle.titleFont != null) {
                    colorResult = buttonStyle.titleFont!!.color.toInt()
                }
                // Checked after the title font so that a non-zero border color takes precedence
                // over it.
                if (buttonStyle.borderStyle != null && buttonStyle.borderStyle!!.color.toInt() != 0) {
                    colorResult = buttonStyle.borderStyle!!.color.toInt()
                }
                // Only the alpha changes, to 0.2, so the pressed state shows a faint wash of the
                // border or text color.
                colorResult = GBUiUtils.addOpacityOnColor(GBUIColor(colorResult), 0.2f).toInt()
            } else {
                colorResult = GBUiUtils.getDarkenColor(buttonStyle.backgroundStyle!!.color.toInt())
            }
        }
        return colorResult
    }

    /**
     * Method to create the drawable of the pressed state.
     *
     * @param context the view context
     * @param buttonStyle the style of the field
     * @return Gradient Drawable in a StateDrawable
     */
    fun createPressedStateDrawable(context: Context, buttonStyle: GBUIButtonFieldStyle): StateListDrawable {
        // One drawable instance is shared by both the pressed and the focused states.
        val pressedDrawable: Drawable = generateStyleColorDrawable(context, createPressedStateColor(buttonStyle), buttonStyle.shape)
        val stateDrawable = StateListDrawable()
        // Fades out over 100 ms when leaving the pressed or focused state, rather than switching
        // abruptly.
        stateDrawable.setExitFadeDuration(100)
        // No default state is added, so the drawable shows nothing unless the button is pressed or
        // focused.
        stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        stateDrawable.addState(intArrayOf(android.R.attr.state_focused), pressedDrawable)
        return stateDrawable
    }

    /**
     * Method to generate drawable sharp, round etc
     *
     * @param color color of the drawable
     * @param shapeStyle shape of the drawable
     * @return Drawable
     */
    private fun generateStyleColorDrawable(context: Context, color: Int, shapeStyle: GBUIShape): Drawable {
        // Every shape becomes a rectangle; only the corner radius in pixels differs, and sharp
        // corners use 0.
        val drawable: Drawable = when (shapeStyle.shapeType) {
            GBUIShape.ShapeType.SHARP -> GBUiUtils.createRectangleBackground(color, 0)
            GBUIShape.ShapeType.ROUNDED ->
                GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded).toInt())
            GBUIShape.ShapeType.ROUND ->
                GBUiUtils.createRectangleBackground(color, context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            else ->
                GBUiUtils.createRectangleBackground(color, GBUiUtils.convertDpToPixel(shapeStyle.customRadius, context))
        }
        return drawable
    }
}
