/*
 * Supplies an outlined unchecked indicator: a size-by-size shape with a transparent fill and a 1dp
 * stroke in the given colour. It uses the same Int.MAX_VALUE-based corner radius as the checked
 * drawable in GBUIRadioFieldStyle.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel

class GBUIRadioFieldOutlinedStyle(view: GBUIRadioField, boxStyle: GBUISelectionBoxStyle): GBUIRadioFieldStyle(view, boxStyle) {
    override fun createFieldRadioOffStateDrawable(context: Context, color : Int, size: Int) : GradientDrawable {
        return (GradientDrawable()).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setStroke(convertDpToPixel(1, context), color)
            setColor(Color.TRANSPARENT)
            setSize(size, size)
        }
    }
}
