/*
 * Fragment that shows the sound list with automatic load-more. newInstance passes the section id
 * and subsection index to createBundle. onCreateView lets the base class build the view, then
 * applies the section's four margins read from Settings. generateAdapter hands the subsection
 * index to the adapter, which uses it for detail navigation and playlist ids. Taps are wired by
 * the indicator to the adapter's listeners, so processOnCellClick is left empty.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.data.Settings

class SoundListGrenadineFragment : SoundBaseListFragment() {

    init {
        // Set in init so it holds for every instance, including ones the system recreates without
        // going through newInstance.
        setAutomaticLoadMoreEnabled(true)
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int) : SoundListGrenadineFragment {
            var fragment = SoundListGrenadineFragment()
            fragment.createBundle(sectionId, subsectionIndex)
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = super.onCreateView(inflater, container, savedInstanceState)

        val paddingTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        setTemplateMargins(paddingLeft, paddingTop, paddingRight, paddingBottom, true)

        return view
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter<*> {
        // requireContext throws if the fragment is not attached, instead of passing a null context
        // into the adapter.
        return SoundListGrenadineAdapter(requireContext(), sectionId, mSubsectionIndex)
    }

    /**
     * Intentionally empty: the indicator sets listeners on the cell content and the sound control,
     * and clears the outer cell's own listener.
     */
    override fun processOnCellClick(view: View?, indicator: GBRecyclerViewIndicator<*, *, *>?, position: Int) {

    }
}
