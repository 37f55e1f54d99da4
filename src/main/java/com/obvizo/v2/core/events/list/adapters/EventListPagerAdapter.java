/*
 * Supplies the pages of the event list pager, each one an EventListCardFragment. The
 * MapsListListener given to the constructor reaches a page only when the section has the map
 * enabled in settings; otherwise the page gets null. The nested interface is the callback through
 * which pages hand their event list to a map.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;

public class EventListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = EventListPagerAdapter.class.getSimpleName();

    private MapsListListener mMapsListListener;

    public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType,
                                 MapsListListener mapsListAdapter) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.EVENT);
        mMapsListListener = mapsListAdapter;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int index,
                                           SettingsConstants.TemplateType templateType, int sectionCategoryId) {
        Fragment fragment;

        switch(templateType) {

            case AGENDA_LIST_EXPANDABLE:
                // The map setting is looked up with the inherited mSectionId field rather than the
                // sectionId parameter.
                fragment = EventListCardFragment.newInstance(sectionId, index, Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? mMapsListListener : null);
                break;
            default:
                // Any template other than AGENDA_LIST_EXPANDABLE logs a warning and falls back to
                // the same card fragment.
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on expandable template.");
                fragment = EventListCardFragment.newInstance(sectionId, index, Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? mMapsListListener : null);
                break;
        }

        return fragment;
    }

    public interface MapsListListener {

        /**
         * Receives the events of a page together with an int section id.
         */
        void refreshMapPlaces(ArrayList<GBEvent> mEventsList,  int mSectionId);
    }

}
