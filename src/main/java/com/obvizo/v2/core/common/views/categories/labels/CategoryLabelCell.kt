/*
 * Shows one label of the labels strip: a title plus a separator bar beneath it. The bar's width
 * animates up to the title's width when the cell is selected and back to zero when it is
 * deselected. The constructor inflates the layout and binds the three child views. initUI must run
 * next to apply the section's font, selected colour and separator shape. setSelected then swaps
 * the title colour and starts the animation, deferring it to the first draw while the cell has no
 * width.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class CategoryLabelCell : RelativeLayout {

    val container: RelativeLayout
    val categoryTitleView: GBTextView
    val separatorView: View

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.category_label_cell, this, true)
        container = findViewById(R.id.cell_container)
        categoryTitleView = findViewById(R.id.category_title)
        separatorView = findViewById(R.id.category_separator)
    }

    fun initUI(sectionId: String) {
        val labelFont = Settings.getGbsettingsSectionsCategoriesLabelsCellTitleFont(sectionId).apply {
            selectedColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(sectionId)
        }
        categoryTitleView.setGBSettingsFont(labelFont)

        // A colour of 0 hides the separator, but it is still styled below, so only its visibility
        // records the missing border.
        val separationColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)
        if (separationColor == 0) {
            separatorView.isVisible = false
        }
        separatorView.setBackgroundColor(separationColor)
        // Clipping to the outline gives the bar the shape from the section's label settings, not a
        // plain rectangle.
        separatorView.clipToOutline = true
        separatorView.outlineProvider = GBUiUtils.createShapeOutlineProvider(separatorView.context,
                GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsCategoriesLabelsShape(sectionId)))
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // The title colour changes at once; only the separator animates.
        if (selected) {
            categoryTitleView.setSelectedColor()
        } else {
            categoryTitleView.setNormalColor()
        }

        // Not laid out yet: wait for the first draw to know the title width
        if (width > 0) animateSeparator()
        else OneShotPreDrawListener.add(this) { animateSeparator() }

    }

    companion object {
        /**
         * CategoryLabels delays its subsection notification by this same value, so the bar
         * finishes animating before the content changes.
         */
        val ANIMATION_DURATION = 300L
    }

    /**
     * isSelected is read when this runs, not when it was scheduled, so a deferred call animates
     * toward the state in force at the first draw. Example: a 120 px title being selected grows
     * the bar from 0 to 120 px over 300 ms.
     */
    private fun animateSeparator() {
        val start = if (isSelected) 0 else categoryTitleView.width
        val end = if (isSelected) categoryTitleView.width else 0
        ValueAnimator.ofInt(start, end).apply {
            addUpdateListener {
                separatorView.layoutParams.width = it.animatedValue as Int
                // Assigning layoutParams back to the view requests a new layout; changing width on
                // the existing object alone would not redraw the bar.
                separatorView.layoutParams = separatorView.layoutParams
            }
            duration = ANIMATION_DURATION
        }.start()
    }
}
