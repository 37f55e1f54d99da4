/*
 * Defines the text field's four visual states, each reading its own style slot from the field's
 * view style. A state's applyState merges that slot with the field's base style, taking the
 * state's value where set and the base value otherwise. The merged values update fonts, the field
 * shape and both icons. The enum ordinals serve as the numeric state ids.
 */
package com.obvizo.gbuikit.components.textfield.states

import com.obvizo.gbuikit.components.textfield.GBUITextField
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.states.GBUIStateV2

abstract class GBUITextFieldState(statefulView: GBUITextField) :
    GBUIStateV2<GBUITextField>(statefulView) {

    enum class States {
        INACTIVE,
        FOCUS,
        COMPLETE,
        DISABLED;

        companion object {
            /**
             * Maps a numeric id back to a state name, and any id outside 0 to 3 falls back to
             * INACTIVE, so getType(7) returns "INACTIVE".
             */
            fun getType(type: Int): String {
                return when (type) {
                    INACTIVE.ordinal -> INACTIVE.toString()
                    FOCUS.ordinal -> FOCUS.toString()
                    COMPLETE.ordinal -> COMPLETE.toString()
                    DISABLED.ordinal -> DISABLED.toString()
                    else -> INACTIVE.toString()
                }
            }
        }
    }

    /**
     * Each subclass differs only in its id and the style slot it reads, and a missing slot makes
     * applyState leave the view unchanged.
     */
    class Inactive(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val id: Int
            get() = States.INACTIVE.ordinal

        override fun getStateStyle(): GBUITextFieldStateStyle? =
            statefulView.viewStyle?.fieldStyle?.inactiveState
    }

    class Focus(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val id: Int
            get() = States.FOCUS.ordinal

        override fun getStateStyle(): GBUITextFieldStateStyle? =
            statefulView.viewStyle?.fieldStyle?.focusStyle
    }

    class Complete(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val id: Int
            get() = States.COMPLETE.ordinal

        override fun getStateStyle(): GBUITextFieldStateStyle? =
            statefulView.viewStyle?.fieldStyle?.completeStyle
    }

    class Disabled(statefulView: GBUITextField) : GBUITextFieldState(statefulView) {
        override val id: Int
            get() = States.DISABLED.ordinal

        override fun getStateStyle(): GBUITextFieldStateStyle? =
            statefulView.viewStyle?.fieldStyle?.disableStyle
    }

    // Applies the state's style values, falling back to the field's base style for each unset one
    override fun applyState() {
        val viewStyle = statefulView.viewStyle
        val stateStyle = getStateStyle()
        // If either the view style or this state's style is null, nothing is updated and the field
        // keeps its current look.
        if (viewStyle != null && stateStyle != null) {
            with(viewStyle) {

                updateFont(stateStyle.font ?: fieldStyle.font)

                updateTitleFont(stateStyle.titleFont ?: fieldStyle.titleFont)

                updateHelperFont(stateStyle.helperFont ?: fieldStyle.helperFont)

                // The shape always comes from the base style, while background, border and shadow
                // can be overridden per state.
                updateFieldShape(
                        fieldStyle.fieldShape,
                        stateStyle.backgroundStyle ?: fieldStyle.backgroundStyle,
                        stateStyle.borderStyle ?: fieldStyle.borderStyle,
                        stateStyle.shadow ?: fieldStyle.shadow
                )
                onFieldDimensionUpdate()
                updateLeftIcon(stateStyle.leftIcon ?: fieldStyle.iconLeft)

                updateRightIcon(stateStyle.rightIcon ?: fieldStyle.iconRight)
            }
        }
    }

    /**
     * Returns null when the view style, its field style or the matching state slot is absent.
     */
    abstract fun getStateStyle(): GBUITextFieldStateStyle?
}
