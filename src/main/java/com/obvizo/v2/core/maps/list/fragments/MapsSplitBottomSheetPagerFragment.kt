/*
 * Sets up a bottom sheet holding a pager over a map, with either two or three resting levels
 * depending on screen overlays and available height. configureBottomSheet prepares the sheet once,
 * copies the background view into the sheet background after layout, and opens it half-way.
 * updateViewInsets then picks a level layout, retrying before the next draw if the sheet has no
 * height yet. Both layouts register state listeners that hide the map and sharpen the shape when
 * fully expanded, and keep the map's bottom padding matched to the sheet's top edge.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.widget.ImageView
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.TemplateType
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MapsSplitBottomSheetPagerFragment : MapsBottomSheetPagerFragment() {

    /**
     * A getter, so it is recomputed on each read: 90 dp in pixels plus the section's current
     * inset.
     */
    private val collapsedHeight get() = getPx(90) + InsetsManager.getInsetValue(mSectionId)

    override fun configureBottomSheet() {
        val bottomSheet = bottomSheet

        bottomSheet.setHalfExpandedEnabled()
        bottomSheet.init(mSectionId, 6)
        bottomSheet.setContent(pager)
        bottomSheet.isFadeEffectEnabled = false
        bottomSheet.isContentBelowGrapple = false
        // Waits for the first pre-draw so mBackground has been measured and laid out before it is
        // copied into a bitmap.
        OneShotPreDrawListener.add(mBackground) {
            bottomSheet.setBottomSheetBackground(
                bitmap = UiUtils.getBitmapFromView(mBackground),
                scaleType = ImageView.ScaleType.MATRIX,
                offset = mUnderNavbarHeight,
                withGrapple = false
            )
        }
        bottomSheet.setExpandedOffset(offset = mUnderNavbarHeight, withGrapple = false)
        bottomSheet.enableCustomShadow(true)
        // Posting defers the half-expand until the queued message runs, after the setup calls
        // above.
        bottomSheet.post { bottomSheet.expandHalf() }
    }

    override fun updateViewInsets() {
        mapListFragment.setMapPaddingTop(mUnderNavbarHeight)

        with(bottomSheet) {
            // A zero height means the sheet is not laid out yet, so the half-height comparison
            // below would be meaningless; the method reruns once before the next draw.
            if (height == 0) {
                OneShotPreDrawListener.add(this) {
                    updateViewInsets()
                }
                return
            }

            // Only two levels when an overlay is on screen or the half-expanded state leaves too little room
            val onScreenState = InsetsManager.getScreenState(mSectionId).value
            // Example: a 1000 px sheet gives 1000 × 0.5 × 0.8 = 400, so without overlays three
            // levels are used only while collapsedHeight is at most 400 px.
            if (onScreenState?.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE ||
                onScreenState?.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE ||
                ((height * 0.5f) * 0.8) < collapsedHeight
            ) {
                configure2LevelsBottomSheet()
            } else {
                configure3LevelsBottomSheet()
            }
        }
    }

    private fun configure2LevelsBottomSheet() {
        val bottomSheet = bottomSheet
        bottomSheet.onStateChange { state ->
            mapContainer.visibility = if (state == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
            this.bottomSheet.enableCustomShadow(state != BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setShape(
                if (state == BottomSheetBehavior.STATE_EXPANDED)
                    GBUIShape(GBUIShape.ShapeType.SHARP)
                else GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId))
            )
        }

        // Here the collapsed level sits at half the sheet height, and the map padding equals
        // peekHeight so map content stays above the sheet.
        bottomSheet.setCollapsedHeight((bottomSheet.height * 0.5f).toInt())
        if (!this.bottomSheet.isExpanded()) {
            this.bottomSheet.collapse()
            mapListFragment.setMapPaddingBottom(this.bottomSheet.bottomSheetBehavior.peekHeight)
        }

        bottomSheet.setContentAlpha(1f)
        // Replaces any slide listener left by the three-level layout with a no-op, and full alpha
        // is restored just above since no fade applies.
        bottomSheet.onSlideChange { _, _ -> }
    }

    private fun configure3LevelsBottomSheet() {
        val bottomSheet = bottomSheet
        // The sheet is only moved when it is not fully expanded, so a fully opened sheet keeps its
        // state when insets change.
        if (!this.bottomSheet.isExpanded()) {
            this.bottomSheet.expandHalf()
            mapListFragment.setMapPaddingBottom(this.bottomSheet.halfExpandedHeight().toInt())
        }

        bottomSheet.setHalfExpandedEnabled()
        bottomSheet.setCollapsedHeight(collapsedHeight)
        bottomSheet.onSlideChange { sheetView, slideOffset ->
            // Content fades from half opacity at the collapsed level to full opacity at the half-expanded level
            val collapsedOffset =
                1 - (bottomSheet.halfExpandedHeight() / (sheetView.height - bottomSheet.bottomSheetBehavior.peekHeight))
            // Example: sheet 1000 px, half-expanded 400, peek 100 gives collapsedOffset 1 −
            // 400/900 ≈ 0.56; slideOffset 0 yields alpha 0.5 and slideOffset 0.56 yields 1.0.
            bottomSheet.setContentAlpha((0.5 + (slideOffset / collapsedOffset * 0.5)).toFloat())
            // Padding follows the sheet only while its top is at or below the half-expanded
            // position; above that it keeps its last value.
            if (sheetView.y >= bottomSheet.halfExpandedHeight()) {
                mapListFragment.setMapPaddingBottom(sheetView.height - sheetView.y.toInt())
            }
        }
        bottomSheet.onStateChange { state ->
            mapContainer.visibility = if (state == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
            this.bottomSheet.enableCustomShadow(state != BottomSheetBehavior.STATE_EXPANDED)
            bottomSheet.setShape(
                if (state == BottomSheetBehavior.STATE_EXPANDED)
                    GBUIShape(GBUIShape.ShapeType.SHARP)
                else GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId))
            )
        }
    }

    override fun isMapSliderEnabled(): Boolean = false

    override fun isMapButtonEnabled(): Boolean = false

    companion object {

        fun newInstance(
            sectionId: String,
            moduleId: Int, templateType: TemplateType): MapsSplitBottomSheetPagerFragment {
            return MapsSplitBottomSheetPagerFragment().apply {
                // templateType is stored under "templateType" next to the base arguments built by
                // createBundle.
                arguments = createBundle(sectionId, moduleId).apply {
                    putSerializable("templateType", templateType)
                }
            }
        }
    }

}
