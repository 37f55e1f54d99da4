/*
 * Holds the default look of a dropdown spinner, filled from the app's color and dimension
 * resources when it is built. The context is only a constructor parameter used during init and is
 * not kept as a property.
 */
package com.obvizo.gbuikit.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * The read-only fields take their values in init instead of at declaration, so this suppresses the
 * inspection that asks to join them.
 */
@Suppress("JoinDeclarationAndAssignment")
open class GBUISpinnerStyle(context: Context) {

    enum class BorderType {
        SQUARE, ROUNDED, SQUAREROUNDED
    }

    var primaryColor : GBUIColor
    var secondaryColor : GBUIColor
    var borderType: BorderType
    var valueMaxEms = -1
        private set
    val contentPadding: GBUIPadding
    val valueTextSize : Float
    var updateArrowStateEnabled = false
    var centerContent = false
        private set

    init {
        primaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_primary))
        secondaryColor = GBUIColor(ContextCompat.getColor(context, R.color.dropdown_secondary))
        borderType = BorderType.SQUARE
        valueMaxEms = -1
        // The dimension comes back in pixels and is cut to an Int before the sp conversion, so any
        // fractional pixel is dropped.
        valueTextSize = GBUiUtils.convertPxToSp(context, context.resources.getDimension(R.dimen.gb_dropdown_text_size).toInt())
        val dropdownPadding = context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding)
        // The same padding resource fills the first and third arguments, while the second and
        // fourth are zero.
        contentPadding = GBUIPadding(dropdownPadding, 0, context.resources.getDimensionPixelOffset(R.dimen.gb_dropdown_padding), 0)
    }
}
