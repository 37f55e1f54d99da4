/*
 * Adapts settings models for shape, border and inner shadow into the UI kit objects that its
 * parent background view draws. Each method turns its settings into kit objects through
 * GBUISettingsHelper, or builds them directly, and passes them to an inherited call.
 */
package com.obvizo.v2.core.common.views.background

import android.content.Context
import android.util.AttributeSet
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class GBBackgroundView : GBUIBorderBackgroundViewV2 {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setSettingsShape(shape: GBSettingsShape) {
        // Uses color 0, which as an ARGB int is fully transparent, so only the shape is applied.
        this.setSettingsShape(shape, 0)
    }

    fun setSettingsShape(shape: GBSettingsShape, color: Int) {
        setBackground(
            GBUIBackgroundV2(GBUIColor(color)),
            GBUIShape(shape.type, shape.radius)
        )
    }

    fun setBorderSettings(shapeSettings: GBSettingsShape, borderSize: Int, borderColor: Int) {
        // A border settings object is built here only to carry the size and color into the helper
        // that builds the kit border.
        val border: GBSettingsBorder = GBSettingsBorder()
        border.color = borderColor
        border.size = borderSize

        initBorderByType(
            GBUISettingsHelper.buildGBUIShape(shapeSettings),
            GBUISettingsHelper.buildGBUIBorder(border)
        )
        // Moves the border view to the end of its parent's child order, so it draws above the
        // sibling children.
        borderView.bringToFront()
    }

    fun setInnerShadow(
        gbSettingsShadow: GBSettingsShadow,
        gbSettingsShape: GBSettingsShape,
        color: Int
    ) {
        // Converts both settings models and calls the inherited overload that takes kit shadow and
        // shape objects.
        this.setInnerShadow(
            GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow),
            GBUISettingsHelper.buildGBUIShape(gbSettingsShape),
            color
        )
    }

}
