/*
 * Pager adapter for photo sections that chooses the list fragment for each page from the template
 * type. The base GBFragmentStatePagerAdapter receives the section, template and the PHOTO module
 * type, and calls createFragmentTemplate to build pages. That method maps each supported photo
 * template to its fragment's newInstance factory, passing the section id and page index.
 */
package com.obvizo.v2.core.photos.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGridFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagramFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterestFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListEdgeToEdgeFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPagerAdapter extends GBFragmentStatePagerAdapter {
	
	private static final String TAG = "PhotoListPagerAdapter";

    public PhotoListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType listMode) {
        super(fm, sectionId, listMode, SettingsConstants.ModuleType.PHOTO);
    }

	/**
	 * listRank is not used here. Only listMode selects the fragment class, and docSectionId and
	 * index are passed to newInstance unchanged.
	 */
	@Override
	public Fragment createFragmentTemplate(String docSectionId, int index,
			SettingsConstants.TemplateType listMode, int listRank) {
		AbsBaseListFragment photosListFragment;
        switch (listMode)
        {

            case PHOTO_LIST_CLASSIC:
                photosListFragment = PhotoListGridFragment.newInstance(docSectionId, index);
                break;
			case PHOTO_LIST_INSTAGRAM:
				photosListFragment = PhotoListInstagramFragment.newInstance(docSectionId, index);
				break;
			case PHOTO_LIST_PINTEREST:
				photosListFragment = PhotoListPinterestFragment.newInstance(docSectionId, index);
				break;
			case PHOTO_LIST_SQUARE:
                photosListFragment = PhotosListSquareFragment.newInstance(docSectionId, index);
				break;
			case PHOTO_LIST_EDGETOEDGE:
				photosListFragment = PhotosListEdgeToEdgeFragment.newInstance(docSectionId, index);
				break;

            // Any other template value logs a warning and falls back to the same grid fragment
            // used for PHOTO_LIST_CLASSIC, so a fragment is always returned. A null listMode would
            // instead throw NullPointerException at the switch.
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section "+docSectionId+". Fallback on classic template.");
                photosListFragment = PhotoListGridFragment.newInstance(docSectionId, index);
                break;
        }
		return photosListFragment;
	}
}
