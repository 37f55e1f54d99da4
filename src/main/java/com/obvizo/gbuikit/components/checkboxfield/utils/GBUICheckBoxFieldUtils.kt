/*
 * Clips a bitmap to a rounded rectangle and can draw a border behind it. It also turns a shape
 * setting into a corner radius in pixels. The two functions share no state and can be called in
 * any order.
 */
package com.obvizo.gbuikit.components.checkboxfield.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType
import com.obvizo.gbuikit.utils.GBUiUtils

internal object GBUICheckBoxFieldUtils {

    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Float, withBorder : Boolean, strokeWidth : Int = 0 , color : Int = Color.WHITE): Bitmap {

        val output = Bitmap.createBitmap(bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)


        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = 0xFF424242.toInt()
        // The rounded rectangle acts only as a coverage mask. Its grey colour never reaches the
        // output, because the next draw keeps the source colours.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        // SRC_IN keeps bitmap pixels only where the mask was painted, so the area outside the
        // rounded corners stays transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)




        if(withBorder){
            // DST_OVER puts the stroke behind the existing pixels. The border shows only where the
            // clipped image is transparent or translucent, such as the cut corners. The half of
            // the stroke that lies outside the bitmap bounds is lost.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
            paint.color = color
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth.toFloat()
            canvas.drawRoundRect(rectF, radius, radius, paint)
        }

        return output
    }

    fun getRadiusForShape(context: Context, shape: GBUIShape?): Float {
        // A null shape or any other type gives a radius of 0f.
        return when (shape?.shapeType) {
            ShapeType.ROUNDED -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_rounded)
            ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_checkbox_border_corner_radius_round)
            // The custom radius is in dp and becomes pixels here. The !! cannot fail, because a
            // non-null shapeType means shape is non-null.
            ShapeType.CUSTOM ->GBUiUtils.convertDpToPixel(
                    shape!!.customRadius.toFloat(),
                    context
            ).toFloat()
            else -> 0f
        }
    }


}
