/*
 * Creates the list page fragments for a Twitter section. The base pager adapter is set up with the
 * section id, the template type and the TWITTER module. createFragmentTemplate then turns a
 * section id and page position into a list fragment chosen by template type.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBannerFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhotoFragment;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

public class TwitterListPagerAdapter extends GBFragmentStatePagerAdapter {
    private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

    public TwitterListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.TWITTER);
    }
    
    /**
     * Each case builds its fragment from only the section id and the page position. Any template
     * type other than the three Twitter list types is logged as a warning and gets the classic
     * list fragment, so a section with an unexpected template still shows its tweets.
     */
    @Override
	public Fragment createFragmentTemplate(String sectionId, int position, SettingsConstants.TemplateType templateType, int pagersCount){
		GBLog.i(TAG, "template " + templateType.toString());
		
		AbsBaseListFragment f;
		switch (templateType) {
			case TWITTER_LIST_CLASSIC:
				f = TwitterListClassicFragment.newInstance(sectionId, position);
				break;
			case TWITTER_LIST_BANNER:
				f = TwitterListPhotoFragment.newInstance(sectionId, position);
				break;
				
			case TWITTER_LIST_PROFILE:
				f = TwitterListBannerFragment.newInstance(sectionId, position);
				break;
				
			default:
				GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
				f = TwitterListClassicFragment.newInstance(sectionId, position);
				break;
		}
    	return f;
    }
}
