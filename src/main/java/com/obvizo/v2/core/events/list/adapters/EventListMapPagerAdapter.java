/*
 * Supplies the pages of the event list pager that is shown with a map. The constructor fixes the
 * module type to EVENT and stores the map listener. createFragmentTemplate builds each page as an
 * EventListMapExpandableFragment that receives that listener.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandableFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class EventListMapPagerAdapter extends GBFragmentStatePagerAdapter {

    /**
     * Log entries from this adapter are tagged with ArticlesListPagerAdapter's simple name.
     */
    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    private EventListMapPagerFragment.MapsListListener mMapsListListener;


    public EventListMapPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType,
                                    EventListMapPagerFragment.MapsListListener mapsListAdapter) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.EVENT);
        mMapsListListener = mapsListAdapter;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int index,
                                           SettingsConstants.TemplateType templateType, int sectionCategoryId) {
        Fragment fragment;

        // Only AGENDA_LIST_MAP_EXPANDABLE is expected here. Any other template type logs a warning
        // and gets the same fragment, so a page is produced for every type.
        switch(templateType) {
            // Agenda :
            case AGENDA_LIST_MAP_EXPANDABLE:
                // The section id and page index are forwarded unchanged; sectionCategoryId is not
                // used.
                fragment = EventListMapExpandableFragment.newInstance(sectionId, index,mMapsListListener);
                break;

            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on map expandable template.");
                fragment = EventListMapExpandableFragment.newInstance(sectionId, index, mMapsListListener);
                break;
        }

        return fragment;
    }

}
