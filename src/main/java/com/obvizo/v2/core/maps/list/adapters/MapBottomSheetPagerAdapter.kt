/*
 * Pager adapter for a map section's bottom sheet that creates one list fragment per page. It picks
 * a split or a visual list fragment from the template type, and hands each fragment the same
 * onItemsRetrieved callback, so items loaded on any page reach the owner together with that page's
 * position.
 */
package com.obvizo.v2.core.maps.list.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualFragment
import com.obvizo.v2.data.SettingsConstants.ModuleType
import com.obvizo.v2.data.SettingsConstants.TemplateType

class MapBottomSheetPagerAdapter(fm: FragmentManager,
                                 sectionId: String,
                                 type: TemplateType?,
                                 private val onItemsRetrieved: (ArrayList<GBItem>, Int) -> Unit) :
        GBFragmentStatePagerAdapter(fm, sectionId, type, ModuleType.MAP) {

    init {
        hasSubsections = true
    }

    /**
     * Only MAP_LIST_SPLIT gives the split fragment; any other template falls back to the visual
     * list fragment.
     */
    override fun createFragmentTemplate(mid: String?, position: Int, template: TemplateType, mapOfSubSection: Int): Fragment {
        return when (template) {
            TemplateType.MAP_LIST_SPLIT ->
                MapsListSplitFragment.newInstance(mid, position, onItemsRetrieved)
            else ->  MapsListVisualFragment.newInstance(mid, position, onItemsRetrieved)
        }

    }


}
