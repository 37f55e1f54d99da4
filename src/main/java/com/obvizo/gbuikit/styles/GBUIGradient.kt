/*
 * Describes a linear gradient by its colors and by start and end points given as fractions of a
 * shape's size, and turns it into Android shaders. getShaderFactory gives a ShapeDrawable a
 * factory that rebuilds the gradient through getLinearGradient at each new size.
 * getLinearGradientForCoordinates places the gradient inside explicit bounds. The default instance
 * is disabled and has no colors.
 */
package com.obvizo.gbuikit.styles

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

open class GBUIGradient(val isEnabled: Boolean, val colors : IntArray, val startPointX : Float, val startPointY : Float, val endPointX : Float, val endPointY : Float) {
    constructor() : this(false, intArrayOf(), DEFAULT_START_POINT_X, DEFAULT_START_POINT_Y, DEFAULT_END_POINT_X, DEFAULT_END_POINT_Y)

    /**
     * Scales each fraction by the size: with the defaults, width 200 and height 50 give a
     * horizontal line from (0, 25) to (200, 25).
     */
    open fun getLinearGradient(viewWidth : Float, viewHeight: Float): LinearGradient = LinearGradient((viewWidth * startPointX),
        (viewHeight * startPointY), (viewWidth * endPointX), (viewHeight * endPointY), colors, null, Shader.TileMode.MIRROR)

    fun getLinearGradientForCoordinates(left : Float, top: Float, right: Float, bottom: Float): LinearGradient{
        // Only 0, 0.5 and 1 map to the bounds, and any other fraction falls back to left or top
        // for start points and to right or bottom for end points.
        val startX = when{
            startPointX == 0F -> left
            startPointX == 1F -> right
            // The 0.5 case is measured from left, so left=10 and right=110 give the midpoint 60.
            startPointX == 0.5F -> left + startPointX * (right - left)
            else -> left
        }

        val endX = when{
            endPointX == 0F -> left
            endPointX == 1F -> right
            endPointX == 0.5F -> left + endPointX * (right - left)
            else -> right
        }

        val startY = when{
            startPointY == 0F -> top
            startPointY == 1F -> bottom
            startPointY == 0.5F -> top + startPointY * (bottom - top)
            else -> top
        }

        val endY = when{
            endPointY == 0F -> top
            endPointY == 1F -> bottom
            endPointY == 0.5F -> top + endPointY * (bottom - top)
            else -> bottom
        }

        return LinearGradient(startX, startY, endX, endY, colors, null, Shader.TileMode.MIRROR)
    }


    fun getShaderFactory(): ShapeDrawable.ShaderFactory?{
        // Returns null instead of a factory when there are fewer than two colors.
        return when(isValid()){
            true -> object : ShapeDrawable.ShaderFactory(){
                override fun resize(viewWidth: Int, viewHeight: Int): Shader {
                    return getLinearGradient(viewWidth.toFloat(), viewHeight.toFloat())
                }
            }
            else -> null
        }
    }

    open fun isValid() : Boolean{
        // Android's LinearGradient needs at least two colors, so anything shorter counts as
        // invalid.
        return colors != null && colors.size > 1
    }

    companion object {
        private val DEFAULT_START_POINT_X = 0.0F
        private val DEFAULT_START_POINT_Y = 0.5F
        private val DEFAULT_END_POINT_X = 1.0F
        private val DEFAULT_END_POINT_Y = 0.5F
    }
}
