/*
 * Builds the outlined look for the checkbox field's boxes. The base style's createCheckboxDrawable
 * calls the two factory methods with the checked or unchecked color and the box side in pixels. It
 * places the results in a state list under the checked and default states. A checked box is the
 * marker tinted with the color on a clear ground, with a bordered rounded edge, and an unchecked
 * box is an empty outline in the color.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 *
 * Implementation of the GBUICheckBoxFieldStyle to represent the outlined style display.
 */
class GBUICheckBoxFieldOutlinedStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {

    override fun createFieldCheckboxOnStateDrawable(
        c: Context, color: Int, dimension: Int
    ): Drawable {
        // The cast below needs checkbox_marker to resolve to a BitmapDrawable; any other drawable
        // type throws a ClassCastException.
        val image = ContextCompat.getDrawable(
            c, R.drawable.checkbox_marker
        )
        val bitmapImage =
            Bitmap.createScaledBitmap((image as BitmapDrawable).bitmap, dimension, dimension, true)
        // With no density, the bitmap is drawn at exactly dimension pixels and not rescaled for
        // the screen.
        bitmapImage.density = Bitmap.DENSITY_NONE
        val resultBitmap = Bitmap.createBitmap(
            bitmapImage.width, bitmapImage.height, bitmapImage.config
        )
        val canvas = Canvas(resultBitmap)
        canvas.drawColor(Color.TRANSPARENT)
        val paint = Paint()
        // LightingColorFilter multiplies each marker channel by the matching channel of color and
        // adds 1 to blue, so the marker takes on the tint.
        paint.colorFilter = LightingColorFilter(color, 1)
        canvas.drawBitmap(bitmapImage, Matrix(), paint)

        val radius =
            GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        // The on-state border thickness goes to the helper together with color so the rounded
        // bitmap gets a border in the same tint.
        val offset =
            c.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_on)
        val drawable = RoundedBitmapDrawableFactory.create(
            c.resources, GBUICheckBoxFieldUtils.getRoundedCornerBitmap(
                resultBitmap, radius, true,
                offset, color
            )
        )
        // Setting the drawable's own corner radius keeps its clipping in line with the corners
        // already drawn into the bitmap.
        drawable.cornerRadius = radius

        return drawable
    }

    override fun createFieldCheckboxOffStateDrawable(
        c: Context, color: Int, dimension: Int
    ): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius =
            GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        drawable.setStroke(
            c.resources.getDimensionPixelSize(R.dimen.gb_ui_checkbox_border_size_off),
            color
        )
        // A transparent fill leaves only the stroke visible, and setSize makes the box a
        // dimension-pixel square.
        drawable.setColor(Color.TRANSPARENT)
        drawable.setSize(dimension, dimension)

        return drawable
    }

    /**
     * The base style uses this when the selection box style has no color of its own.
     */
    override fun getDefaultUnselectedColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.checkbox_unselected_color_outlined)
    }
}
