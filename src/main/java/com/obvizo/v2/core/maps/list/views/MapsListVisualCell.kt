/*
 * Shows one Maps list item in the visual slideshow layout on top of VisualGrenadineCell. initUI
 * lets the base class build the cell, then applies the section's background shape to the slideshow
 * and to its top-right and bottom-right components. The nested parameter class reads the address,
 * toolbar and thumbnail-background settings per section. initUI applies the address and toolbar
 * flags only when it receives that subclass.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.drawable.toBitmap

import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.grenadine.visual.views.VisualGrenadineCell
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 * Visual list cell of the Maps section, based on [VisualGrenadineCell]
 */
class MapsListVisualCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VisualGrenadineCell(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Half-transparent black (ARGB alpha 0x80), drawn behind the slideshow's corner components.
     */
    private val SLIDESHOW_COMPONENTS_BACKGORUND = Color.parseColor("#80000000")

    override fun initUI(uiParams: VisualGrenadineCell.VisualGrenadineCellUIParameters) {
        super.initUI(uiParams)

        mSlideShowCell.applyShapeOnSlideshow(uiParams.mBackgroundShape)
        mSlideShowCell.applyShapeOnTopRightComponent(
            uiParams.mBackgroundShape,
            SLIDESHOW_COMPONENTS_BACKGORUND
        )
        mSlideShowCell.applyShapeOnBottomRightComponent(
            uiParams.mBackgroundShape,
            SLIDESHOW_COMPONENTS_BACKGORUND
        )

        // Any other parameter type leaves the bottom info container and the top-right actions as
        // the base class set them.
        if (uiParams is MapsListVisualCellUIParams) {
            mBottomInfoContainer.visibility =
                if (uiParams.mShowAddress) View.VISIBLE else View.GONE
            mSlideShowCell.mTopRightActionContent.visibility =
                if (uiParams.mShowToolbar) View.VISIBLE else View.GONE
        }
    }

    class MapsListVisualCellUIParams : VisualGrenadineCell.VisualGrenadineCellUIParameters() {
        var mInfosEnabled = true
            private set

        var mShowAddress = true
            private set

        var mShowToolbar = true
            private set

        override fun generateParameters(sectionId: String): MapsListVisualCellUIParams {
            super.generateParameters(sectionId)
            mInfosEnabled = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowAddress(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)

            // Chooses mDefaultBitmap in this order: the configured image, then a gradient if
            // enabled, then a solid color. With no background settings, a light gray #f1f1f1
            // bitmap is used.
            val backgroundSettings = Settings.getGbsettingsSectionsThumbBackground(sectionId)
            if (backgroundSettings != null) {
                if (backgroundSettings.image != null) {
                    mDefaultBitmap = DataManager.instance().getSettingsBitmap(
                        backgroundSettings.image.imageUrl
                    )
                }
                // Reached while mDefaultBitmap is still null, for example when getSettingsBitmap
                // returned null for the image URL. The gradient drawable is then rasterized with
                // toBitmap.
                if (mDefaultBitmap == null) {
                    mDefaultBitmap = if (backgroundSettings.gradient.isEnabled) {
                        val gradientDrawable =
                            UiUtils.generateGradientBackground(backgroundSettings.gradient)
                        gradientDrawable.toBitmap()
                    } else {
                        UiUtils.generateColorBitmap(backgroundSettings.color)
                    }
                }
            } else {
                mDefaultBitmap =
                    UiUtils.generateColorBitmap(Color.parseColor("#f1f1f1"))
            }

            return this
        }

        /**
         * Always reports horizontal margins for this cell, whatever the section settings are.
         */
        override fun hasHorizontalMargins(): Boolean {
            return true
        }
    }
}
