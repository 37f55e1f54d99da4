/*
 * Supplies a filled unchecked indicator: a size-by-size shape painted entirely in the given
 * colour. It has no stroke and uses the same Int.MAX_VALUE-based corner radius as the checked
 * drawable, unlike the outlined style's transparent 1dp outline.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel

class GBUIRadioFieldPlainStyle(view: GBUIRadioField, boxStyle: GBUISelectionBoxStyle): GBUIRadioFieldStyle(view, boxStyle) {
    override fun createFieldRadioOffStateDrawable(context: Context, color : Int, size: Int) : GradientDrawable {
        return (GradientDrawable()).apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setColor(color)
            setSize(size, size)
        }
    }
}
