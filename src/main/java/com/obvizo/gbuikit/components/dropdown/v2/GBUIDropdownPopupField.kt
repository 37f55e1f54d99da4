/*
 * Text field used inside the dropdown popup. It is always moved to the focus state, has an empty
 * transition map, and keeps its text non-editable on one line. With transitions off, it shows the
 * title-in label for the title-in style.
 */
package com.obvizo.gbuikit.components.dropdown.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.dropdown.v2.styles.GBUIDropdownTitleInStyle
import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.states.GBUIStateTransitionMap

class GBUIDropdownPopupField @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : GBUITextField(context, attributeSet, defStyle) {

    /**
     * When false, each read of transitions also shows the title for the title-in style. Either
     * way, the returned map is empty.
     */
    var initWithTransitions = true

    override fun manageFieldStates(): Boolean {
        // Every call requests the focus state, whatever the field's current input.
        return stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)
    }

    override val transitions get() = if (initWithTransitions) GBUIStateTransitionMap<GBUITextField>() else {
        //Display the title in the field for the title-in style
        if (viewStyle is GBUIDropdownTitleInStyle) showTitleIn()
        GBUIStateTransitionMap<GBUITextField>()
    }

    init {
        simpleEditText.isEnabled = false
        simpleEditText.maxLines = 1
        titleInView.maxLines = 1
    }

    override fun hasOneLineDisplay(): Boolean {
        return false
    }

    /**
     * Does not check the style itself; the transitions getter checks it before calling this.
     */
    fun showTitleIn() {
        titleInView.visibility = View.VISIBLE
        animatedHint.visibility = View.GONE
    }
}
