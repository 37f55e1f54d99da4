/*
 * Supplies a ViewPager with user list pages for one section, deciding how many pages exist and
 * which sort order and subsection each one shows. The sorting targets from settings choose the
 * mode. With more than one target, each page is a sort order over the subsection stored by
 * refreshPagerWithTabs. With one target or none, pages follow subsections and use that single
 * target or "alpha". Each page is a grid or classic fragment depending on the template type, and
 * each receives the map listener so its loaded items reach the map.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListClassicFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListGridFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.List;

public class UsersListPagerAdapter extends GBFragmentStatePagerAdapter {

    public interface UsersListMapListener {
        void refreshMapPoints(ArrayList<GBItem> items, int currentSubsection, String sortingName);
    }

    private List<String> mSortingTargets;
    private UsersListMapListener mUserListMapListener;
    private int mCurrentSubsection;


    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener items) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.USERLIST);

        mUserListMapListener = items;
        // Every size check below reads this list, so its size selects the paging mode.
        mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
    }


    /**
     * Stores the currently selected subsection
     * @param currentSubsection index of the selected subsection
     */
    public void refreshPagerWithTabs(int currentSubsection) {
        // No page is rebuilt here. The new index is used the next time createFragmentTemplate or
        // getItem builds a page.
        mCurrentSubsection = currentSubsection;
    }

    @Override
    public int getCount() {
        //If there is more than one sorting target,
        //we iterate on the sorting targets instead of the subsections
        if(mSortingTargets.size() > 1) {
            return mSortingTargets.size();
        }
        // With zero or one sorting target, the page count is the inherited subsection count.
        return mSubsectionsCount;
    }

    /**
     * Creates the fragment displayed at the given position
     */
    public Fragment createFragmentTemplate(String sectionId, int subsection, SettingsConstants.TemplateType templateType, int position) {

        // Use of the sorting targets
        if (!hasSubsections) {
            // Without subsections the index is forced to -1, the value the list fragments compare
            // against to use the section-level content source.
            mCurrentSubsection = -1;
        }
        // The values come from the adapter's fields rather than the parameters. For example,
        // targets [a,b,c] make page 1 sort b on mCurrentSubsection. Targets [a] make page 1 sort a
        // on subsection 1, or on -1 without subsections. No targets make page 1 use sort "alpha"
        // on the same subsection rule.
        return mSortingTargets.size() > 1 ?createUserFragment(mSectionId, mCurrentSubsection, mSortingTargets.get(position),
                mTemplateType, position)
                :
                mSortingTargets.size() == 1 ? createUserFragment(mSectionId, hasSubsections ? position : -1, mSortingTargets.get(0),
                        mTemplateType, position)
                        :
                        createUserFragment(mSectionId, !hasSubsections ? -1 : position, "alpha", mTemplateType, position) ;


    }

    /**
     * Creates the grid or classic users list fragment depending on the template type
     * @return Fragment
     */
    private Fragment createUserFragment(String sectionId, int subsection, String sortingName, SettingsConstants.TemplateType templateType, int position) {
        Fragment newFragment;
        // Only USER_LIST_GRID yields the grid fragment; any other template type falls back to the
        // classic list.
        switch (templateType){
            case USER_LIST_GRID:
                //grid mode
                newFragment = UsersListGridFragment.newInstance(sectionId, subsection, sortingName, mUserListMapListener, position);
                break;
            default:
                //classic mode
                newFragment =  UsersListClassicFragment.newInstance(sectionId, subsection, sortingName, mUserListMapListener, position);
                break;
        }

        return newFragment;
    }
    @Override
    public Fragment getItem(int position) {
        // The base adapter's page is kept unless all of these hold: subsections exist, there are
        // several sorting targets, a subsection has been selected (index >= 0), and the page is a
        // SimpleMulticatListFragment. In that case the page is rebuilt for the stored subsection.
        Fragment fragment = super.getItem(position);

        if(hasSubsections) {

            if(mSortingTargets.size() > 1 && mCurrentSubsection >= 0) {

                if(fragment instanceof SimpleMulticatListFragment) {
                    fragment = createFragmentTemplate(mSectionId, mCurrentSubsection, mTemplateType, position);
                }

            }

        }

        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // so a newly stored subsection reaches the sort pages that already exist.
        if (mSortingTargets.size() > 1) {
            return PagerAdapter.POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }
}
