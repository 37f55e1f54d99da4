/*
 * A list page that builds big picture cells through MapsListVisualRecyclerAdapter, with no
 * template margins. Each loaded batch, with the page's subsection index, goes to a callback set in
 * newInstance. A cell tap opens the map detail screen on the whole list.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualRecyclerAdapter

/**
 * One page of the visual places section: the places of a subsection as big picture cells, in the
 * bottom sheet over the map. The places loaded go to [onItemsRetrieved] so that the map shows them.
 */
class MapsListVisualFragment : AbsBaseListFragment() {

    /**
     * Only in memory, never in the arguments; without it, loaded items are not reported and the
     * ?.invoke below is skipped.
     */
    private var onItemsRetrieved: ((ArrayList<GBItem>, Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // Zero margins on every side, so the cells reach the edges of the sheet.
        setTemplateMargins(0, 0, 0, 0, false)
        return view
    }

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter<*> {
        return MapsListVisualRecyclerAdapter(context, sectionId)
    }

    /**
     * The callback runs after the base class has handled the container, and receives
     * getmItemsList() and mSubsectionIndex.
     */
    override fun itemsRetrieved(itemsContainer: IDataManager.ItemsContainer) {
        super.itemsRetrieved(itemsContainer)
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun processOnCellClick(view: View?, recyclerViewIndicator: GBRecyclerViewIndicator<*, *, *>?, position: Int) {
        // Taps reported with a negative position are ignored, as are taps while the fragment has
        // no activity.
        if (position < 0) return
        val activity = activity ?: return
        // The tapped position indexes the full list given to the detail screen. The section's
        // forward animation replaces the default transition.
        activity.startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, activity))
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId)
    }

    companion object {
        fun newInstance(sectionId: String?, subsectionIndex: Int, onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit): MapsListVisualFragment {
            return MapsListVisualFragment().apply {
                createBundle(sectionId, subsectionIndex)
                this.onItemsRetrieved = onItemsRetrieved
            }
        }
    }
}
