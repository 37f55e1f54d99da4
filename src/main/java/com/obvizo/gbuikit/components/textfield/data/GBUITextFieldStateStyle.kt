package com.obvizo.gbuikit.components.textfield.data

import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2

/**
 * Style of a text field in one state (inactive, focus, complete, disabled). A null value means
 * the field's base style value is used.
 */
class GBUITextFieldStateStyle(
    background: GBUIBackgroundV2? = null,
    border: GBUIBorderStyleV2? = null,
    var font: GBUIFont? = null,
    var titleFont: GBUIFont? = null,
    var helperFont: GBUIFont? = null,
    var shadow: GBUIShadow? = null,
    iconLeft: GBUIIcon? = null,
    iconRight: GBUIIcon? = null
) {
    var backgroundStyle: GBUIBackgroundV2? = background
    var borderStyle: GBUIBorderStyleV2? = border
    var leftIcon: GBUIIcon? = iconLeft
    var rightIcon: GBUIIcon? = iconRight
}
