/*
 * Builds the upper toolbar of a photo detail screen from per-section settings. Each constructor
 * inflates the toolbar layout into this view, and initUI must be called afterwards. initUI reads
 * which buttons the section enables and keeps only share, favorite and comment. It then adds one
 * UpToolbarItem per kept button to both the items container and itemsList, passing each item the
 * listener stored in mListener.
 */
package com.obvizo.v2.core.photos.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class PhotoDetailToolbarUp extends AbstractToolbar {
	
	private ViewGroup itemsContainer;

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Each constructor inflates the same layout with attachToRoot true, so R.id.toolbar_items
		// is already a child of this view when initUI looks it up.
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public PhotoDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	/**
	 * The listener is stored before any item is built because every item receives mListener in its
	 * own initUI call.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		mListener=listener;
        itemsContainer = (ViewGroup)findViewById(R.id.toolbar_items);

		List<Integer> buttonsEnabled = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// The loop walks backwards so that removing index i does not shift entries still to be
		// checked. For example, enabled types [SHARE, X, COMMENT] lose index 1 and become [SHARE,
		// COMMENT].
		for(int i = buttonsEnabled.size()-1;i>=0;i--) {
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsEnabled.get(i));
			switch (type) {
			case SHARE:
			case FAVORITE:
			case COMMENT:
				break;
			default:
				buttonsEnabled.remove(i);
			}
		}
		// The remaining indexes are visited in their configured order, which is the order items
		// are added to the container.
		for(int index = 0;index <buttonsEnabled.size();index++){
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonsEnabled.get(index));

				UpToolbarItem item = new UpToolbarItem(context);
				CommonToolbarItem.ItemType itemType = null;
				String iconPath = "";
	            switch (type) {
	            case SHARE:
	            	itemType = CommonToolbarItem.ItemType.SHARE;
	            	iconPath = "share";
	            	break;
	            case FAVORITE:
	            	// Without the bookmark module, continue skips the rest of the body, so the
	            	// UpToolbarItem created above is neither initialised nor added.
	            	if(!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)){
	            		continue;
	            	}
	            	itemType = CommonToolbarItem.ItemType.FAVORITE;
	            	iconPath = "bookmark_remove";
	            	break;
	            case COMMENT:
	            	itemType = CommonToolbarItem.ItemType.COMMENT;
	            	iconPath = "comment";
	            	break;
	            // The filtering loop left only the three types handled above, so this branch is
	            // not reached.
	            default:
	                break;
	            }
				item.initUI(sectionId, iconPath, mListener, itemType);
				itemsList.add(item);
	            itemsContainer.addView(item);
	        
		}
	}
}
