/*
 * Applies settings-driven styling to a radio field: a selection-box settings object is turned into
 * a box style, the layout is forced left-to-right, and the settings' fill style string picks an
 * outlined or plain view style.
 */
package com.obvizo.v2.core.common.views.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obvizo.gbuikit.components.radiobutton.GBUIRadioField
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldOutlinedStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper
import com.obvizo.v2.core.data.models.settings.GBSettingsSelectionBox

class GBRadioField : GBUIRadioField {
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context) : this(context, null)

  @JvmOverloads
  fun setGBSettingsField(gbSettingsBox: GBSettingsSelectionBox, borderless: Boolean = false) {
    val fieldStyle = GBSettingsHelper.buildGBSelectionBoxFieldStyle(gbSettingsBox, borderless)
    layoutDirection = View.LAYOUT_DIRECTION_LTR
    setStyle(gbSettingsBox.fillStyle, fieldStyle)
  }

  fun setStyle(style: String, fieldStyle: GBUISelectionBoxStyle) {
    // Only "outlined" and "filled" assign viewStyle; any other string leaves the previous
    // viewStyle in place.
    when(style) {
      "outlined" -> viewStyle = GBUIRadioFieldOutlinedStyle(this, fieldStyle)
      "filled" -> viewStyle = GBUIRadioFieldPlainStyle(this, fieldStyle)
    }
  }
}
