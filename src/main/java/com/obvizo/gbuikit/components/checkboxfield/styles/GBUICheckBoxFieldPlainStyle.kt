/*
 * Builds the plain, filled look for the checkbox field's boxes, which the base style places in its
 * checked and default states. A checked box is the whole square painted in the selected color with
 * the marker drawn over it, and its corners are rounded inside the bitmap. An unchecked box is a
 * solid rounded square in the unselected color, with no outline.
 */
package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.components.checkboxfield.utils.GBUICheckBoxFieldUtils
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

/**
 * This class is the style type used to display the CheckBoxField in a plain style
 */
class GBUICheckBoxFieldPlainStyle(view: GBUICheckBoxField, style: GBUISelectionBoxStyle) :
    GBUICheckBoxFieldStyle(view, style) {

    override fun createFieldCheckboxOnStateDrawable(
        c: Context, color: Int, dimension: Int
    ): Drawable {
        val image = ContextCompat.getDrawable(
            c, R.drawable.checkbox_marker
        )
        val bitmapImage =
            Bitmap.createScaledBitmap((image as BitmapDrawable).bitmap, dimension, dimension, true)
        bitmapImage.density = Bitmap.DENSITY_NONE
        val resultBitmap = Bitmap.createBitmap(
            bitmapImage.width, bitmapImage.height, bitmapImage.config
        )
        val canvas = Canvas(resultBitmap)
        // The ground is filled with color first, and the marker is then drawn over it with no
        // color filter, so it keeps its own colors.
        canvas.drawColor(color)
        val paint = Paint()
        canvas.drawBitmap(bitmapImage, Matrix(), paint)

        val radius =
            GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)

        // The helper gets false and no border arguments, so no border is drawn. A plain
        // BitmapDrawable adds no clipping, which means the rounding comes only from the bitmap.
        val drawable = BitmapDrawable(
            c.resources, GBUICheckBoxFieldUtils.getRoundedCornerBitmap(resultBitmap, radius, false)
        )

        return drawable
    }

    override fun createFieldCheckboxOffStateDrawable(
        c: Context, color: Int, dimension: Int
    ): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = GBUICheckBoxFieldUtils.getRadiusForShape(c, style.shape)
        // A solid fill and no stroke set the plain off state apart from the outlined one.
        drawable.setColor(color)
        drawable.setSize(dimension, dimension)

        return drawable
    }

    /**
     * This color applies only when the selection box style has no color set.
     */
    override fun getDefaultUnselectedColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.checkbox_unselected_color_plain)
    }
}
