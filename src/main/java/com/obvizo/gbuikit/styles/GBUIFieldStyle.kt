package com.obvizo.gbuikit.styles

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * The class representing the field style for whole states.
 */
class GBUIFieldStyle {
    /**
     * Indicating the aligmnent oh the text
     */
    var fieldAlignment: FieldAlignment = FieldAlignment.LEFT;

    /**
     * The shape of the field
     */
    var fieldShape : GBUIShape = GBUIShape()

    /**
     * Indicating the dimension of the field
     */
    var fieldDimension: GBUITextFieldDimension = GBUITextFieldDimension()

    /**
     * The style of the field for inactive state
     */
    val inactiveState: GBUITextFieldStateStyle

    /**
     * The main font used for the field
     */
    var font : GBUIFont? = null

    /**
     * The color of the border in case of error
     */
    var errorColor: GBUIColor? = null

    /**
     * The background style associated to the field
     */
    var backgroundStyle: GBUIBackgroundV2? = null

    /**
     * The border style associated to the field
     */
    var borderStyle : GBUIBorderStyleV2? = null

    /**
     * The font associated to the title of the field
     */
    var titleFont: GBUIFont? = null

    /**
     * The font associated to the helper message of the field
     */
    var helperFont: GBUIFont? = null

    /**
     * The icon placed at the left of the field
     */
    var iconLeft: GBUIIcon? = null

    /**
     * The icon placed at the roght of the field
     */
    var iconRight: GBUIIcon? = null

    /**
     * The shadow style used for the field
     */
    var shadow: GBUIShadow? = null

    /**
     * The style of the field ofr disable state
     */
    var disableStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()

    /**
     * The style of the field ofr focus state
     */
    var focusStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()

    /**
     * The style of the field ofr completed state
     */
    var completeStyle: GBUITextFieldStateStyle = GBUITextFieldStateStyle()

    /**
     * inactiveState is a val, so it is fixed here and cannot be replaced later.
     */
    constructor(){
        // Runs after the property initializers, and all of those fields are still null at that
        // point. So inactiveState is built from nulls, and later assignments to font, borderStyle
        // and the rest do not reach it.
        inactiveState = GBUITextFieldStateStyle(backgroundStyle, borderStyle, font, titleFont, helperFont, shadow, iconLeft, iconRight);
    }


    //region - Enums ----------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Enumerate indicating the alignment of the field
     */
    enum class FieldAlignment constructor(val value : Int) {
        /**
         * The value numbers follow declaration order, LEFT is 0 and RIGHT is 1.
         */
        LEFT(0), RIGHT(1)
    }
}
