/*
 * Draws the inherited border, then erases a gap along its top edge with a CLEAR paint, so a
 * segment of the stroke appears missing.
 */
package com.obvizo.gbuikit.borders

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

open class GBUICroppedBorder(radius: Float) : GBUIBaseBorder(radius) {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var enableBlank: Boolean = false
    private var startX: Int = 0
    private var length: Int = 0

    init {
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    fun setBlank(enableBlank: Boolean, startX: Int, length: Int) {
        this.enableBlank = enableBlank
        this.startX = startX
        this.length = length
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        if (enableBlank && length > 0) {
            // For example, startX 10, length 40 and strokeWidth 2 clear the rectangle 10..50 wide
            // and 0..4 high.
            canvas.drawRect(startX.toFloat(), 0f, (startX + length).toFloat(), (strokeWidth * 2).toFloat(), paint)
        }
    }
}
