/*
 * Supplies the page fragment for each subsection of a sound section. The module type is fixed to
 * SOUND when the base adapter is built. The fragment class depends on the template type and, for
 * the classic layout, on the service configured for the section. The section id and subsection
 * index go on to the chosen fragment's factory.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.fragments.SoundBaseListFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListGrenadineFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class SoundListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String  TAG = SoundListPagerAdapter.class.getSimpleName();

    public SoundListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.SOUND);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType, int subsectionsSize) {
        SoundBaseListFragment fragment;
        // The grenadine template always gets its own fragment whatever the service. The classic
        // template checks the service. For example, a SOUND_LIST_CLASSIC section whose service is
        // SOUNDCLOUD gets SoundCloudListClassicFragment, and a section with any other service gets
        // SoundListClassicFragment.
        switch (templateType){
            case SOUND_LIST_GRENADINE:
                fragment = SoundListGrenadineFragment.Companion.newInstance(sectionId,subsectionIndex);
                break;
            case SOUND_LIST_CLASSIC:
                if(Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD){
                    fragment = SoundCloudListClassicFragment.newInstance(sectionId, subsectionIndex);
                }else{
                    fragment = SoundListClassicFragment.newInstance(sectionId, subsectionIndex);
                }
                break;
            default:
                // An unlisted template type only logs a warning and then gets the same
                // service-based choice as the classic case, so a fragment is still returned.
                GBLog.w(TAG, "Cannot instantiate list template for section "+ sectionId + ". Fallback on classic template.");
                if(Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD){
                    fragment = SoundCloudListClassicFragment.newInstance(sectionId, subsectionIndex);
                }else{
                    fragment = SoundListClassicFragment.newInstance(sectionId, subsectionIndex);
                }
                break;
        }

        return fragment;
    }

}
