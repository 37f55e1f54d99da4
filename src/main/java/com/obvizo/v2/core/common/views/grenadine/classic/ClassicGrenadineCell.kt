/*
 * A list cell that inflates a fixed layout into itself and exposes its shadow, thumbnail, title,
 * options icon, subtitle and info views as properties for callers to fill. The nested parameters
 * class carries per-section styling: fixed margins and paddings, plus a text font that
 * generateParameters loads from Settings for the given section.
 */
package com.obvizo.v2.core.common.views.grenadine.classic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.grenadine.visual.views.GrenadineMargins
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

open class ClassicGrenadineCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val ID = R.layout.classic_grenadine_cell

    /**
     * This must stay above the view properties, because Kotlin runs initializers in declaration
     * order and the lookups below need the inflated children to be attached already.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    val cellShadow: GBExternalShadow = findViewById(R.id.classic_cell_shadow)
    val cellContent: GBRelativeLayout = findViewById(R.id.classic_celL_content)
    val thumbShadow: GBExternalShadow = findViewById(R.id.classic_cell_thumb_shadow)
    val thumbContainer: RelativeLayout = findViewById(R.id.classic_cell_thumb_container)
    val thumbImage: GBImageView = findViewById(R.id.classic_cell_thumb_image)
    val titleView: ItemTitleView = findViewById(R.id.classic_cell_title)
    val optionsIcon: GBImageView = findViewById(R.id.classic_cell_options_icon)
    val subtitleView: GBTextView = findViewById(R.id.visual_cell_subtitle)

    val infoContainer: LinearLayout = findViewById(R.id.classic_cell_info_container)
    val infoIcon: GBImageView = findViewById(R.id.classic_cell_info_icon)
    val infoText: GBTextView = findViewById(R.id.classic_cell_info_text)

    private var uiParams = ClassicGrenadineCellUIParameters()


    open class ClassicGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        private val mCellMargins: GrenadineMargins = GrenadineMargins(getPx(16))
        private val mCellPaddings: GrenadineMargins = GrenadineMargins(
            getPx(8),
            getPx(8),
            getPx(8),
            getPx(16)
        )
        // Default font until generateParameters replaces it with the section's text font.
        private var mTextFont: GBSettingsFont = GBSettingsFont()

        override fun generateParameters(sectionId: String): CommonListCellBaseUIParameters {
            // Base generation runs first, before mSectionId is read for the font lookup.
            super<CommonListCellBaseUIParameters>.generateParameters(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(mSectionId)

            // Returns the same mutated instance, so a caller can chain construction and generation
            // in one expression.
            return this
        }
    }
}
