/*
 * Builds and styles the RadioButtons of a GBUIRadioField from a GBUISelectionBoxStyle.
 * GBUIRadioField.generateRadioButtons() calls buildRadioButton() once per label, and each call
 * sets fonts, checked-state text colours and a state-based indicator, then adds the button to the
 * field's radioGroup. The checked indicator is built here, while subclasses supply only the
 * unchecked shape.
 */
package com.obvizo.gbuikit.components.radiobutton.styles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.styles.GBUIBaseStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils.convertDpToPixel

/**
 * Style specifique pour l'affichage d'un bouton radio
 */
abstract class GBUIRadioFieldStyle(view: GBUIRadioField, private val boxStyle: GBUISelectionBoxStyle): GBUIBaseStyle<GBUIRadioField>(view) {

    companion object {
        private val TAG = GBUIRadioFieldStyle::class.java.simpleName
    }

    override fun initLayout() {
    }

    override fun initStyle() {
        // Buttons are rebuilt so they take this style's colours and fonts. An alignment other than
        // LEFT or RIGHT leaves the group's current direction untouched.
        view.generateRadioButtons()
        when (boxStyle.fieldAlignment) {
            GBUIFieldStyle.FieldAlignment.LEFT ->
                view.radioGroup.layoutDirection = View.LAYOUT_DIRECTION_LTR
            GBUIFieldStyle.FieldAlignment.RIGHT ->
                view.radioGroup.layoutDirection = View.LAYOUT_DIRECTION_RTL
            else -> {
                // nothing to do
            }
        }
    }

    /**
     * Creation du RadioButton
     */
    fun buildRadioButton(context: Context, text: String) {
        val radioButton = RadioButton(context)
        // getDimension returns pixels, which are divided by density, and the result is then used
        // as pixels. For example, 8dp at density 2.0 gives 16 / 2 = 8, so the top and bottom
        // margins are 8 px.
        val margin = context.resources.getDimension(R.dimen.gb_ui_radio_field_margin)/context.resources.displayMetrics.density
        // A generated id lets RadioGroup.check() and the field's findViewById() address this
        // button.
        radioButton.id = View.generateViewId()
        radioButton.text = text
        radioButton.setButtonDrawable(createRadioSelectionDrawable(context))
        radioButton.setTextColor(createRadioBackgroundText())
        // This unselected font is captured once and reused by the listener, so later changes to
        // boxStyle.font show only after a rebuild. A Float textSize is read as sp.
        val textFont: GBUIFont = boxStyle.font ?: GBUIFont()
        radioButton.textSize = textFont.size.toFloat()
        radioButton.setTypeface(textFont.typeface)
        // When checked, the button switches to the selected-state font, which is read anew each
        // time. When unchecked, it returns to the captured font. Text colour is left to the
        // ColorStateList.
        radioButton.setOnCheckedChangeListener ({ _: CompoundButton, isOn: Boolean ->
            if (isOn) {
                val selectedTextFont: GBUIFont = boxStyle.selectedState.font ?: GBUIFont()
                radioButton.textSize = selectedTextFont.size.toFloat()
                radioButton.setTypeface(selectedTextFont.typeface)
                GBUILog.d(TAG, "Checked " + radioButton.text)
            } else {
                radioButton.textSize = textFont.size.toFloat()
                radioButton.setTypeface(textFont.typeface)
            }
        })

        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, margin.toInt(), 0, margin.toInt())
        radioButton.layoutParams = layoutParams
        // Relative start padding keeps the 12dp gap between indicator and text on the correct side
        // in right-to-left layouts.
        radioButton.setPaddingRelative(convertDpToPixel(12,context),0,0,0)

        this.view.radioGroup.addView(radioButton)
    }

    private fun createRadioBackgroundText(): ColorStateList {
        val selectedState = boxStyle.selectedState.font ?: GBUIFont()
        val unselectedState = boxStyle.font ?: GBUIFont()

        // The unchecked and checked specs are mutually exclusive, so each colour applies to
        // exactly one state. A missing font in either state falls back to a default GBUIFont's
        // colour.
        val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
        )

        val colors = intArrayOf(
                unselectedState.color.toInt(),
                selectedState.color.toInt()
        )

        return ColorStateList(states, colors)
    }

    /**
     * mise en place de la couleur des boutons radios
     */
    private fun createRadioSelectionDrawable(context: Context): StateListDrawable {
        val selectionDrawable = StateListDrawable()

        val selectedColor : GBUIColor = boxStyle.selectedState.color ?: GBUIColor(ContextCompat.getColor(context, R.color.radiobutton_default_normal_color))
        val unselectedColor : GBUIColor = boxStyle.color ?: GBUIColor(ContextCompat.getColor(context, R.color.radiobutton_default_normal_color))

        // The checked entry must be added before the empty state array, because StateListDrawable
        // uses the first matching entry and an empty array matches every state. Both drawables are
        // sized to boxDimension.height in pixels.
        selectionDrawable.addState(
            intArrayOf(android.R.attr.state_checked),
            createFieldRadioOnStateDrawable(
                context,
                selectedColor.toInt(),
                convertDpToPixel(boxStyle.boxDimension.height, context)
            )
        )

        selectionDrawable.addState(
            intArrayOf(),
            createFieldRadioOffStateDrawable(
                context,
                unselectedColor.toInt(),
                convertDpToPixel(boxStyle.boxDimension.height, context)
            )
        )

        return selectionDrawable
    }

    abstract fun createFieldRadioOffStateDrawable(context: Context, color : Int, size: Int) : GradientDrawable

    /**
     * Layers an outer 2dp ring with a transparent centre under a smaller filled disc.
     * GradientDrawable insets its shape by half the stroke width, so the transparent size/2 stroke
     * shrinks the fill. For size 40 px the stroke is 20 px and the inset is 10 px per side, which
     * leaves a 20 px coloured disc.
     */
    private fun createFieldRadioOnStateDrawable(context: Context, color : Int, size: Int) : LayerDrawable {
        val background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setStroke(convertDpToPixel(2, context), color)
            setColor(Color.TRANSPARENT)
            setSize(size, size)
        }
        val fieldDrawable : GradientDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = convertDpToPixel(Int.MAX_VALUE, context).toFloat()
            setStroke(size/2, Color.TRANSPARENT)
            setColor(color)
            setSize(size, size)
        }


        val drawables = arrayOf<Drawable>(background, fieldDrawable)
        return LayerDrawable(drawables)
    }
}
