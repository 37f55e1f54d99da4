/*
 * Dropdown variant of the title-inside field style: it runs the parent setup, then sets the inner
 * edit text's focus delay to zero so focus changes apply at once.
 */
package com.obvizo.gbuikit.components.dropdown.v2.styles

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleInStyle
import com.obvizo.gbuikit.styles.GBUIFieldStyle

class GBUIDropdownTitleInStyle(view: GBUITextField, fieldStyle: GBUIFieldStyle) : GBUITextFieldTitleInStyle(view, fieldStyle) {

    override fun initStyle() {
        super.initStyle()
        // Set the onFocus delay to 0
        view.simpleEditText.setOnFocusDelay(0)
    }

}
