/*
 * Builds the card view for the map slider: it inflates its layout into itself, keeps references to
 * the child views and styles them from section settings. The constructor inflates the layout and
 * looks up the children, so every view field is set once construction ends. initUI must then run
 * before setIsSelected, because setIsSelected reads the uiParams that initUI stores. Selection is
 * shown only through the external shadow around the card. MapSliderCellUIParams loads the
 * per-section colour, fonts, shape and shadow from Settings.
 */
package com.obvizo.v2.core.maps.list.mapslider.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.px
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class MapSliderCell : RelativeLayout {
    private val ID = R.layout.map_slider_cell

    /**
     * These are all set by findViews from the constructor, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cellShadow: GBExternalShadow
    lateinit var cellContent: GBRelativeLayout
    lateinit var thumbImage: GBImageView
    lateinit var distanceView: GBTextView
    lateinit var titleView: ItemTitleView
    lateinit var addressContainer: LinearLayout
    lateinit var addressIcon: GBImageView
    lateinit var addressText: GBTextView

    /**
     * Set only by initUI, so calling setIsSelected first throws.
     */
    private lateinit var uiParams: MapSliderCellUIParams
    /**
     * A new object is built on every read, so the isEnabled change made in setIsSelected never
     * carries over to the next call.
     */
    private val customShadow: GBSettingsShadow
        get() {
            return GBSettingsShadow().apply {
                isEnabled = true
                position = GBUIShadow.ShadowPosition.EXTERNAL
                type = GBUIShadow.ShadowLevels.LEVEL2
                color = Color.BLACK
            }
        }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    /**
     * Both shorter constructors end here, so every path inflates the layout and finds the views.
     */
    constructor(context: Context, attribute: AttributeSet?, defStyle: Int) : super(
        context,
        attribute,
        defStyle
    ) {
        // attachToRoot true makes the inflated views children of this cell, which findViews relies
        // on.
        LayoutInflater.from(context).inflate(ID, this, true)
        findViews()
    }

    fun initUI(uiParams: MapSliderCellUIParams) {
        this.uiParams = uiParams

        val mapShape = GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)

        // This replaces any layout params the parent gave the cell with wrap-content sizes and
        // 8.px side margins. The cast holds because RelativeLayout.LayoutParams extends
        // MarginLayoutParams.
        layoutParams = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        (layoutParams as ViewGroup.MarginLayoutParams).setMargins(8.px, 0, 8.px, 0)

        // The distance label is clipped to the same shape as the card and drawn on a
        // semi-transparent black background, so it stays readable over the thumbnail.
        distanceView.apply {
            clipToOutline = true
            outlineProvider =
                GBUiUtils.createShapeOutlineProvider(context, mapShape)
            setBackgroundColor(Color.parseColor("#80000000"))
        }

        // The location icon is tinted with the subtitle font colour, so it matches the address
        // text next to it.
        addressIcon.background = BitmapDrawable(
            resources,
            UiUtils.generateSettingsColoredIconBitmap(
                "location",
                uiParams.mSubtitleFont.color
            )
        )

        addressText.setGBSettingsFont(uiParams.mSubtitleFont)

        // Set RTL or LTR
        cellContent.setIsRtl(uiParams.mIsRtl)

        // initUI(sectionId) runs first, and then the one-line limit, end ellipsis and title font
        // are applied to the same view.
        titleView.apply {
            initUI(uiParams.mSectionId)
            titleView.apply {
                maxLines = 1
                setEllipsize(TextUtils.TruncateAt.END)
                setGBSettingsFont(uiParams.mTitleFont)
            }
        }

        // The card and the thumbnail are both clipped to outlines built from mBackgroundShape, so
        // their corners match.
        cellContent.apply {
            setBackgroundColor(uiParams.mCellBackgroundColor)
            clipToOutline = true
            outlineProvider =
                GBUiUtils.createShapeOutlineProvider(
                    context,
                    GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
        }

        thumbImage.apply {
            clipToOutline = true
            outlineProvider = GBUiUtils.createShapeOutlineProvider(
                context,
                GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape)
            )
        }

        // Cell content takes 85% of the screen width
        cellContent.apply {
            // Inside apply, this is cellContent's layout params object from the inflated layout,
            // and it is changed in place. On a screen 1080px wide, the width becomes (1080 *
            // 0.85).toInt() = 918px.
            val layoutParams = layoutParams
            layoutParams.width = (UiUtils.getScreenDimensions(context).x * 0.85).toInt()
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.maps_slider_height)
        }

        cellShadow.apply {
            // this@MapSliderCell is needed so the shadow gets the cell's own layout params, with
            // the 8.px margins, and not its own.
            setViewLayoutParams(this@MapSliderCell.layoutParams)
            updateViewMargins()
        }
    }

    private fun findViews() {
        cellShadow = findViewById(R.id.slider_cell_shadow)
        cellContent = findViewById(R.id.slider_cell_content)
        thumbImage = findViewById(R.id.slider_cell_thumb_image)
        distanceView = findViewById(R.id.slider_cell_distance)
        titleView = findViewById(R.id.slider_cell_title)
        addressContainer = findViewById(R.id.slider_cell_address_container)
        addressIcon = findViewById(R.id.slider_cell_address_icon)
        addressText = findViewById(R.id.slider_cell_address_text)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turning off clipping in every parent lets the shadow draw outside the cell's bounds.
        // This runs on each attach because a recycled cell can gain new parents.
        GBUiUtils.setAllParentsClips(cellShadow, false)
    }

    fun setIsSelected(isSelected: Boolean) {
        // The shadow is built with isEnabled equal to isSelected, so only the selected card shows
        // it, and it is shaped by mBackgroundShape.
        cellShadow.setGBSettingsShadow(
            customShadow.apply {
                this.isEnabled = isSelected
            },
            this.uiParams.mBackgroundShape
        )
    }


    class MapSliderCellUIParams : CommonListCellBaseUIParameters() {
        override fun generateParameters(sectionId: String): MapSliderCellUIParams {
            // The base class fills the common fields first, then the map-slider values below set
            // these fields for this section.
            super.generateParameters(sectionId)

            mCellBackgroundColor = Settings.getGbsettingsSectionsMapSliderCellBackgroundColor(sectionId)
            mTitleFont = Settings.getGbsettingsSectionsMapSliderCellTitleFont(sectionId)
            mSubtitleFont = Settings.getGbsettingsSectionsMapSliderCellSubtitleFont(sectionId)
            mBackgroundShape = Settings.getGbsettingsSectionsMapSliderCellShape(sectionId)
            mShadow = Settings.getGbsettingsSectionsMapSliderCellShadow(sectionId)
            // Returning this lets getUIParameters build and fill the object in one expression.
            return this
        }
    }
}
