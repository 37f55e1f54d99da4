/*
 * Feeds a view pager with one SearchResultFragment per target type of a section. The constructor
 * builds all fragments and their tab titles at once, in the order of the target list, so position
 * i maps to the i-th target. Search and page-selection calls are forwarded to every fragment, and
 * each fragment is told whether it is the current page.
 */
package com.obvizo.v2.core.searchv4.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvizo.v2.core.searchv4.fragments.SearchResultFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SearchSectionPagerAdapter extends FragmentPagerAdapter {

	//
	// Members
	//
	private List<SearchResultFragment> listFragments;
	private List<String> listTitles;
	private List<String> listTargets;
	private String sectionId;
	
	//
	// Constructors
	//	
	public SearchSectionPagerAdapter(FragmentManager fm, String sectionId, List<String> targetTypes) {
	    super(fm);
	    this.listTargets = targetTypes;
	    this.sectionId = sectionId;
	    this.listTitles = new ArrayList<String>();
		this.listFragments = new ArrayList<>();
		for (String targetType : targetTypes) {
			listFragments.add(SearchResultFragment.newInstance(sectionId, targetType));
			listTitles.add(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, targetType));
		}
	}

	//
	// FragmentPagerAdapter Methods
	//
	@Override
	public Fragment getItem(int position) {
		return listFragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return listTitles.get(position);
	}

	@Override
	public int getCount() {
		// The count comes from the target list, which has the same length as the fragment and
		// title lists built from it.
		return listTargets.size();
	}

	/**
	 * Every fragment receives the keyword, and the flag is true only for the one at the selected
	 * index.
	 */
	public void executeSearch(String text, int currentSelectedPagerIndex) {
		for (int i=0; i<listFragments.size(); i++) {
			listFragments.get(i).doSearchKeyword(text, i == currentSelectedPagerIndex);
		}
	}

	public void notifyPageSelected(int pagerIndex) {
		for (int i=0; i<listFragments.size(); i++) {
			listFragments.get(i).setIsPageSelected(i == pagerIndex);
		}
	}
}
