package com.obvizo.v2.core.maps.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGridFragment;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Pager adapter of the place sections (map + list): one list page per subsection, classic or grid
 * after the section's template. Each page tells the listener of the places it has loaded.
 */
public class MapsListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = MapsListPagerAdapter.class.getSimpleName();

    private final MapsListListener mMapsListListener;

    /**
     * Told the places a page has loaded, with the page's subsection index (-1 without subsections).
     */
    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBItem> places, int subsectionIndex);
    }

    public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener mapsListListener) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.MAPS_DISTANT);
        mMapsListListener = mapsListListener;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int index, SettingsConstants.TemplateType templateType, int position) {
        switch (templateType) {
            case MAP_LIST_GRID:
                return MapsListGridFragment.newInstance(sectionId, index, mMapsListListener);
            case MAP_LIST_CLASSIC:
                return MapsListClassicFragment.newInstance(sectionId, index, mMapsListListener);
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
                return MapsListClassicFragment.newInstance(sectionId, index, mMapsListListener);
        }
    }
}
