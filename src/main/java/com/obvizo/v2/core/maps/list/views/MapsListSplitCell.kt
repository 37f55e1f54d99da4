/*
 * Builds one Maps list row in split layout. The constructors inflate maps_split_cell into mContent
 * and bind the title, subtitle and address views. initUI then picks the thumbnail and distance
 * views and applies fonts, shapes and visibility. It reads a MapsListSplitCellUIParams whose
 * generateParameters must run first, since initUI reads the lateinit mTextFont. icon and distance
 * stay unassigned until initUI runs.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.cells.CommonCell2
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbPosition

/**
 * Split list cell of the Maps section, based on [CommonCell2]
 */
class MapsListSplitCell : CommonCell2 {
    // region Properties
    private val ID = R.layout.maps_split_cell
    var itemTitleView: ItemTitleView
    var subtitle: GBTextView
    /**
     * Assigned only inside initUI, to the left or right thumbnail view; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var icon: GBImageView
    /**
     * Assigned in initUI to the distance view beside the chosen thumbnail, or to map_distance when
     * the thumbnail is hidden; it is unset before initUI.
     */
    lateinit var distance: GBTextView

    // Address
    var addressContainer: RelativeLayout
    var address: ItemTitleView
    // endregion

    // region Constructors
    constructor(context: Context) : super(context) {
        // Content
        inflate(getContext(), R.layout.maps_split_cell, mContent)
        // All three constructors repeat these inflate-and-bind steps, because Kotlin requires the
        // non-lateinit views to be assigned in every constructor.
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Content
        inflate(getContext(), R.layout.maps_split_cell, mContent)
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Content
        inflate(getContext(), R.layout.maps_split_cell, mContent)
        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }
    // endregion

    // region GBUIView
    fun initUI(uiParams: MapsListSplitCellUIParams) {
        // mSectionId is dereferenced with !! throughout this method, so the parameters must carry
        // a section id or initUI throws NullPointerException.
        super.initUI(uiParams)
        addCommonPadding()

        // Title
        itemTitleView.initUI(uiParams.mSectionId!!)

        // In RTL both title and subtitle are right-aligned; in LTR their gravity stays as
        // inflated.
        if (uiParams.mIsRtl) {
            itemTitleView.setGravity(Gravity.RIGHT)
            subtitle.setGravity(Gravity.RIGHT)
        }

        // Infos
        subtitle.setVisibility(if (uiParams.mShowInfos) View.VISIBLE else View.GONE)

        // Icon and distance depend on RTL/Position-of-thumbnail settings
        val thumbPosition = uiParams.mThumbPosition
        // The left-id views are used for LEFT in LTR or RIGHT in RTL. For example, RTL with RIGHT
        // takes map_icon_left, while RTL with LEFT takes map_icon_right.
        if (thumbPosition == ThumbPosition.LEFT && !uiParams.mIsRtl || uiParams.mIsRtl && thumbPosition == ThumbPosition.RIGHT) {
            icon = findViewById(R.id.map_icon_left)
            distance = findViewById(R.id.map_distance_left)
            if (uiParams.mIsRtl) {
                // Align distance with the right edge of the thumbnail
                val distanceLayoutParams = distance.getLayoutParams() as RelativeLayout.LayoutParams
                // Anchors the distance to the thumbnail's right edge and drops the left-edge rule,
                // so the two alignments are not both applied.
                distanceLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left)
                distanceLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.setLayoutParams(distanceLayoutParams)
            }
        } else {
            icon = findViewById(R.id.map_icon_right)
            distance = findViewById(R.id.map_distance_right)
            if (uiParams.mIsRtl) {
                // Align distance with the right edge of the thumbnail
                val distanceLayoutParams = distance.getLayoutParams() as RelativeLayout.LayoutParams
                distanceLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right)
                distanceLayoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.setLayoutParams(distanceLayoutParams)
            }
        }

        // Distance outline.
        distance.setClipToOutline(true)
        // Clips the distance badge to the same section shape that the thumbnail gets below.
        distance.setOutlineProvider(
            GBUiUtils.createShapeOutlineProvider(
                distance.context,
                GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId!!))
            )
        )

        // Thumbnail w/ shape
        icon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId!!))

        // Thumbnail visibility
        if (uiParams.mShowThumb) {
            icon.setVisibility(View.VISIBLE)
        } else {
            icon.setVisibility(View.GONE)
            // Without a thumbnail, the distance moves to the standalone map_distance view, which
            // takes the text font. The content also gets a minimum height and is aligned to the
            // top.
            distance = findViewById(R.id.map_distance)
            distance.setGBSettingsFont(uiParams.mTextFont)
            mContent.setMinimumHeight(
                resources.getDimensionPixelSize(R.dimen.map_classic_minimum_height)
            )
            alignContentTop()
        }

        // Title
        itemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        // Long titles are cut with an ellipsis at the end.
        itemTitleView.titleView.setEllipsize(TextUtils.TruncateAt.END)

        // Subtitle
        subtitle.setGBSettingsFont(uiParams.mSubtitleFont)

        // Address
        address.initUI(uiParams.mSectionId!!)
        // The address line uses the section text font, so generateParameters must have set
        // mTextFont before initUI.
        address.titleView.setGBSettingsFont(uiParams.mTextFont)
        address.titleView.setEllipsize(TextUtils.TruncateAt.END)
    }

    class MapsListSplitCellUIParams : CommonListCellBaseUIParameters() {
        var mShowAddress = true
            private set

        lateinit var mTextFont: GBSettingsFont
        /**
         * Fills the base parameters through super, then sets the infos, address and text-font
         * values for sectionId, and returns itself so the call can be chained.
         */
        override fun generateParameters(sectionId: String): MapsListSplitCellUIParams {
            super.generateParameters(sectionId)

            mShowInfos = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowAddress(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)

            return this
        }
    }
    // endregion
}
