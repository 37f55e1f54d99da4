/*
 * Builds a rounded-rectangle Path with one radius on every corner, which the shadow view both
 * fills and clips to.
 */
package com.obvizo.gbuikit.components.shadow.externalshadow

import android.graphics.Path
import android.graphics.RectF

internal object GBUIShadowShapeUtils {

    fun roundedRect(left: Float, top: Float, right: Float, bottom: Float, radius: Float): Path {
        val rect = Path()

        var internalRadius = radius
        // Negative radii are clamped to zero, giving square corners.
        if (internalRadius < 0) internalRadius = 0f

        // The array holds x and y radii for each of the four corners.
        rect.addRoundRect(
            RectF(left, top, right, bottom), floatArrayOf(
                internalRadius, internalRadius,
                internalRadius, internalRadius,
                internalRadius, internalRadius,
                internalRadius, internalRadius
            ), Path.Direction.CW
        )
        return rect
    }
}
