/*
 * onCreateView builds the screen in a fixed order. It inflates the layout into the base content
 * view and adds a map child fragment. It wires the optional slider and map button, then sets the
 * pager adapter, whose pages report their places through onItemsRetrieved. Loaded places are
 * cached by page index in placesBySubsection, and a page change redraws the map from that cache.
 * configureBottomSheet and updateViewInsets run last; subclasses override them and the two enable
 * checks.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.blockislandx.R
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapBottomSheetPagerAdapter
import com.obvizo.v2.core.maps.list.mapslider.MapSliderView
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * Places section shown as a full-screen map with the list of places in a bottom sheet over it
 * (visual template). The pager of the subsections lives in the sheet; the places a page loads are
 * drawn on the map when that page is on screen. The map button opens or closes the sheet, the map
 * slider (if enabled) shows the place of the tapped marker.
 *
 * [MapsSplitBottomSheetPagerFragment] changes the sheet's levels and turns the slider and button off.
 */
open class MapsBottomSheetPagerFragment : SimpleNavbarPagerFragment() {

    /**
     * Set in onCreateView; onScreenStateChanged checks isInitialized before using it.
     */
    protected lateinit var bottomSheet: GBBottomSheet
    protected lateinit var mapListFragment: MapListFragment
    protected lateinit var mapContainer: FrameLayout

    /**
     * Read from the arguments in recoverBundle and passed as it is to the pager adapter, null
     * included.
     */
    private var templateType: TemplateType? = null
    private var adapter: MapBottomSheetPagerAdapter? = null
    /**
     * Non-null only when the slider is enabled, so showPlacesOnMap feeds it only then.
     */
    private var mapSliderView: MapSliderView? = null

    /** Places last loaded by each page, to draw them again when the pager comes back to it. */
    private val placesBySubsection = SparseArray<ArrayList<GBItem>>()

    /**
     * Pages without subsections report -1, stored under key 0. A page's places go on the map at
     * once only when there are no subsections or that page is the current one; otherwise they wait
     * in the cache for onPageSelected. Example: page 2 loads while page 0 is shown, so its places
     * are cached and drawn when the user swipes to page 2.
     */
    private val onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit = { places, subsectionIndex ->
        placesBySubsection.put(if (subsectionIndex == -1) 0 else subsectionIndex, places)
        if (subsectionIndex == -1 || pager.currentItem == subsectionIndex) {
            showPlacesOnMap(places, subsectionIndex)
        }
    }

    override fun recoverBundle(bundle: Bundle?) {
        super.recoverBundle(bundle)
        try {
            // A failed read or cast is logged and leaves templateType null instead of ending the
            // fragment.
            templateType = bundle?.getSerializable("templateType") as TemplateType?
        } catch (e: Exception) {
            GBLog.d(TAG, "Failed to recover bundle")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! requires the base class to return a view. The map layout is then inflated into
        // the base contentView and attached at once.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        inflater.inflate(R.layout.maps_bottomsheet_pager_fragment, contentView, true)

        mapContainer = view.findViewById(R.id.map_container)
        bottomSheet = view.findViewById(R.id.maps_bottom_sheet)
        // Built in code rather than inflated, so it gets its view id here; setPager registers it
        // before the adapter is set below.
        setPager(ViewPager(requireContext()).apply { id = R.id.multicat_pager })

        mapListFragment = MapListFragment(mSectionId)
        mapListFragment.disableInsetsManagment()
        // The tag includes hashCode(), so each instance of this fragment adds its map under its
        // own tag.
        childFragmentManager.beginTransaction().add(R.id.map_container, mapListFragment, "map" + hashCode()).commit()

        val sliderView: MapSliderView = view.findViewById(R.id.map_slider_view)
        if (isMapSliderEnabled()) {
            mapSliderView = sliderView
            sliderView.initUI(mSectionId)
            // Slider and map follow each other. Picking a slider item selects the marker at the
            // same position, and a marker tap moves the slider to that place. Position -1 (no
            // marker) dismisses the slider.
            sliderView.onItemSelected = { position -> mapListFragment.selectMarker(position) }
            mapListFragment.setInfoWindowEnabled(false)
            mapListFragment.setOnMapMarkerClickedListener { position ->
                if (position == -1) sliderView.dismiss() else sliderView.selectItem(position, true)
            }
        } else {
            // Without the slider, mapSliderView stays null, so showPlacesOnMap never touches the
            // hidden view.
            sliderView.visibility = View.GONE
        }

        val mapButton: ImageButton = view.findViewById(R.id.map_button)
        if (isMapButtonEnabled()) {
            mapButton.visibility = View.VISIBLE
            mapButton.contentDescription = Languages.getAccessibilityMapListButton()
            mapButton.setOnClickListener { bottomSheet.toggleState() }
        } else {
            mapButton.visibility = View.GONE
        }

        // Every page gets the same onItemsRetrieved, so all loaded places pass through the one
        // cache.
        adapter = MapBottomSheetPagerAdapter(childFragmentManager, mSectionId, templateType, onItemsRetrieved)
        pager.adapter = adapter
        initPagerBehaviour()
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // get returns null for a page that has not loaded yet; that null goes on to the
                // map, and the slider is only dismissed.
                showPlacesOnMap(placesBySubsection.get(position), position)
            }
        })

        // Runs after the adapter is set, because configureBottomSheet puts the pager into the
        // sheet as its content.
        configureBottomSheet()
        updateViewInsets()

        return view
    }

    /**
     * The map is refreshed first. The slider is then dismissed before the new list is added, so no
     * old selection stays; with null places it is only dismissed.
     */
    private fun showPlacesOnMap(places: ArrayList<GBItem>?, subsectionIndex: Int) {
        mapListFragment.refreshMapPoints(places, subsectionIndex)
        mapSliderView?.let { slider ->
            slider.dismiss()
            if (places != null) slider.addList(places)
        }
    }

    override fun onScreenStateChanged(state: InsetsManager.OnScreenState) {
        super.onScreenStateChanged(state)
        // Screen state can change before onCreateView has set bottomSheet; the check keeps the
        // lateinit access from throwing.
        if (this::bottomSheet.isInitialized) updateViewInsets()
    }

    /**
     * The list sheet starts collapsed over the map and can be dragged up to the navbar.
     */
    protected open fun configureBottomSheet() {
        // The sheet is set up with the section and its starting state before the pager goes in as
        // its content.
        bottomSheet.init(mSectionId, BottomSheetBehavior.STATE_COLLAPSED)
        bottomSheet.setContent(pager)
        bottomSheet.isFadeEffectEnabled = false
        bottomSheet.setExpandedOffset(mUnderNavbarHeight, false)
    }

    /**
     * Keeps the map's controls clear of the navbar and of the collapsed sheet.
     */
    protected open fun updateViewInsets() {
        // The collapsed height is the layout dimension plus the section's inset, e.g. 120 px + 48
        // px = 168 px. The same value pads the map's bottom, so the map controls stay above the
        // collapsed sheet.
        val collapsedHeight = resources.getDimensionPixelSize(R.dimen.maps_bottomsheet_collapsed_height) + InsetsManager.getInsetValue(mSectionId)
        bottomSheet.setCollapsedHeight(collapsedHeight)
        mapListFragment.setMapPaddingTop(mUnderNavbarHeight)
        mapListFragment.setMapPaddingBottom(collapsedHeight)
    }

    protected open fun isMapSliderEnabled(): Boolean = Settings.getGbsettingsSectionsMapSliderEnabled(mSectionId)

    /**
     * Always on here; a subclass returns false to hide the button.
     */
    protected open fun isMapButtonEnabled(): Boolean = true

    /**
     * Always true for this screen, whatever the section's settings.
     */
    override fun isNavbarCollapsed(): Boolean = true

    companion object {
        private val TAG = MapsBottomSheetPagerFragment::class.java.simpleName

        /**
         * The template type goes into the same arguments bundle as the section and subsection,
         * under the key that recoverBundle reads back.
         */
        fun newInstance(sectionId: String, subsection: Int, templateType: TemplateType): MapsBottomSheetPagerFragment {
            return MapsBottomSheetPagerFragment().apply {
                arguments = createBundle(sectionId, subsection).apply {
                    putSerializable("templateType", templateType)
                }
            }
        }
    }
}
