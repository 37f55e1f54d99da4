package com.obvizo.gbuikit.components.checkboxfield.styles

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.checkboxfield.GBUICheckBoxField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * This class defines the base implementation that all type of styles will need for
 * the GBUICheckboxField class. In order to instanciate a concrete style it is necessary
 * to have a GBUISelectionBoxStyle instanciate and configured correclty before hand.
 */
abstract class GBUICheckBoxFieldStyle(view: GBUICheckBoxField,
                                     internal val style: GBUISelectionBoxStyle) :
    GBUIBaseStyle<GBUICheckBoxField>(view) {

    override fun initStyle() {
        val checkboxGroup: LinearLayout = view.getCheckBoxGroupView()
        // The checkboxes are regenerated before the direction is set, so the new boxes pick up the
        // layout direction of the group.
        view.generateCheckboxes()
        val alignment = style.fieldAlignment

        when (alignment) {
            GBUIFieldStyle.FieldAlignment.LEFT -> checkboxGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
            GBUIFieldStyle.FieldAlignment.RIGHT -> checkboxGroup.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else ->
                // Other alignments keep the default layout direction.
                return
        }
    }

    override fun initLayout() { }

    /**
     * Allows to build a checkbox item to insert in the field's list. A
     * CheckboxField is a group of element representing all the items that the user can check/uncheck.
     *
     * @param item The String representing the item to build for the view.
     */
    fun buildCheckBoxItem(context: Context, item: String) {
        // The margin dimension is divided by density, so on a density 2 screen a 16 px dimension
        // gives an 8 px margin.
        val margin =
            context.resources.getDimension(R.dimen.gb_checkbox_margin_size) /
            context.resources.displayMetrics.density

        val checkbox = CheckBox(context)
        checkbox.text = item
        checkbox.buttonDrawable = createCheckboxDrawable(
            context,
            GBUiUtils.convertDpToPixel(style.boxDimension.height, context)
        )

        // Color and font format for the checkboxes.
        var font = style.font
        if (font == null) {
            // When the style has no font, the text color comes from the checkbox text color
            // resource.
            font = GBUIFont(GBUIColor(ContextCompat.getColor(context, R.color.checkbox_text_color)))
        }

        checkbox.textSize = font.size
        checkbox.setTextColor(font.color.toInt())
        checkbox.typeface = font.typeface

        // The unchecked font is kept in a val so the listener restores it whenever a box is
        // unchecked.
        val fontAfter: GBUIFont = font

        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                var selectedFont: GBUIFont? = style.selectedState.font
                if (selectedFont == null) {
                    // With no selected font configured, a default GBUIFont is used for checked
                    // text.
                    selectedFont = GBUIFont()
                }

                checkbox.textSize = selectedFont.size
                checkbox.setTextColor(selectedFont.color.toInt())
                checkbox.typeface = selectedFont.typeface
            } else {
                checkbox.textSize = fontAfter.size
                checkbox.setTextColor(fontAfter.color.toInt())
                checkbox.typeface = fontAfter.typeface
            }
            GBUILog.d(TAG, "On check changed for \"" + checkbox.text + "\". Is checked: " + isChecked)
            // The listener is read at each change, so a listener set after the boxes are built
            // still gets called.
            view.checkListener?.onCheckedChanged(checkbox)
        }

        // Create layout parameters for the checkbox.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        lp.topMargin = margin.toInt()
        lp.bottomMargin = lp.topMargin
        checkbox.layoutParams = lp
        checkbox.setPaddingRelative(GBUiUtils.convertDpToPixel(12, context), 0, 0, 0)
        view.getCheckBoxGroupView().addView(checkbox)
    }

    abstract fun createFieldCheckboxOnStateDrawable(context: Context, color: Int,
                                                    dimension: Int): Drawable

    abstract fun createFieldCheckboxOffStateDrawable(context: Context, color: Int,
                                                     dimension: Int): GradientDrawable

    /**
     * Allow the concrete style to return it's default for the field that is considered unselected.
     * The selected state is gather from the style parameter of the GBUISelectionStyle.
     */
    abstract fun getDefaultUnselectedColor(context: Context): Int

    private fun createCheckboxDrawable(context: Context, dimension: Int): StateListDrawable {
        val drawable = StateListDrawable()
        val selectedColor = style.selectedState.color
        var checkedColor = selectedColor ?: GBUIColor(ContextCompat.getColor(context, R.color.checkbox_selected_color))
        val unselectedColor = style.color
        var uncheckedColor = unselectedColor ?: GBUIColor(getDefaultUnselectedColor(context))

        drawable.addState(intArrayOf(android.R.attr.state_checked),
            createFieldCheckboxOnStateDrawable(context, checkedColor.toInt(), dimension))
        // An empty state set matches any state, so it has to be added after the checked state or
        // it would always win.
        drawable.addState(IntArray(0),
            createFieldCheckboxOffStateDrawable(context, uncheckedColor.toInt(), dimension))
        return drawable
    }

    companion object {
        private val TAG = GBUICheckBoxFieldStyle::class.java.simpleName
    }
}
