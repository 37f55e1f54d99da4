/*
 * Dropdown variant of the title-outside field style that resizes the inner edit text when the
 * field dimension is updated. Sizes come from fieldStyle.fieldDimension and are converted from dp
 * to pixels. The field height is a fixed pixel value when fieldSize.height is positive, otherwise
 * WRAP_CONTENT. The vertical padding centres the current text within that height and is copied to
 * the hint view so the two line up. The inner horizontal padding goes on the edit text.
 */
package com.obvizo.gbuikit.components.dropdown.v2.styles

import android.view.ViewGroup
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.utils.GBUiUtils

class GBUIDropdownTitleOutStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldTitleOutStyle(view, fieldStyle) {

    /**
     * The padding is computed from the text present at call time, so later text changes do not
     * update it by themselves.
     */
    override fun onFieldDimensionUpdate(dimension: GBUITextFieldDimension?) {
        val hintView = view.hintView
        val simpleEditText = view.simpleEditText
        val editText = view.editText

        val layoutParams = simpleEditText.layoutParams

        // Set fieldHeight
        val fieldHeight = if (fieldStyle.fieldDimension.fieldSize.height > 0) GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.fieldSize.height, view.context) else ViewGroup.LayoutParams.WRAP_CONTENT

        // Inner horizontal padding in pixels, applied to the left and right of the edit text at
        // the end.
        val hPaddingInPx = GBUiUtils.convertDpToPixel(fieldStyle.fieldDimension.innerHPadding, view.context)

        // Clears the minimum height so it cannot hold the edit text taller than the height set
        // below.
        simpleEditText.minimumHeight = 0
        layoutParams.height = fieldHeight
        // Measures the current text with the edit text's own typeface, with its pixel text size
        // converted back to sp, to learn how tall the text renders.
        val textDimensions = GBUiUtils.getTextDimensions(view.context, view.getText(), GBUIFont(simpleEditText.typeface, size = GBUiUtils.convertPxToSp(view.context, simpleEditText.textSize.toInt())))

        // Splits the space left above and below the text evenly to center it vertically, e.g. a
        // 120px field with 40px of text gives 40px top and bottom; with WRAP_CONTENT (-2) no
        // vertical padding is added.
        val vPaddingInPx = if (fieldHeight > 0) (fieldHeight - textDimensions.h) / 2 else 0
        simpleEditText.setPadding(simpleEditText.paddingLeft, vPaddingInPx, simpleEditText.paddingRight, vPaddingInPx)
        // The hint gets the same top and bottom padding as the text, so both sit on the same line.
        hintView.setPadding(hintView.paddingLeft, vPaddingInPx, hintView.paddingRight, vPaddingInPx)
        // Keeps the existing top and bottom padding and replaces only left and right.
        editText.setPadding(hPaddingInPx, editText.paddingTop, hPaddingInPx, editText.paddingBottom)
    }

}
