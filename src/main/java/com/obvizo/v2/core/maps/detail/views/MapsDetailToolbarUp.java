/*
 * Builds the upper toolbar of a detail screen from per-section settings: each constructor inflates
 * the same layout into the view, and initUI must then be called to find the items container and
 * fill it. initUI reads the section's enabled button indexes and drops those whose type is not
 * comment, favorite or share. It then creates one UpToolbarItem per remaining index and adds it
 * both to itemsList and to the container. The favorite button is also left out when the bookmark
 * module is absent.
 */
package com.obvizo.v2.core.maps.detail.views;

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
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class MapsDetailToolbarUp extends AbstractToolbar {

	private ViewGroup itemsContainer;
	
	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public MapsDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	
	public MapsDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		
		//Listener
		mListener = listener;
		
		//Items container
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
		
		//Items definition: keep only the supported button types
		List<Integer> itemsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Walks backward so that removing position i does not shift the positions still to be
		// checked; with [0,1,2], removing 2 first leaves 0 and 1 where they were.
		for(int i=itemsIndexes.size()-1; i>=0; i--) {
			SettingsConstants.ToolbarButtonType itemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, itemsIndexes.get(i));

			switch(itemType) {
				case COMMENT:
				case FAVORITE:
				case SHARE:
					break;
				default:
					itemsIndexes.remove(i);
			}
		}
		
		for(int i=0; i<itemsIndexes.size(); i++) {
			SettingsConstants.ToolbarButtonType itemType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, itemsIndexes.get(i));
			
			UpToolbarItem item = new UpToolbarItem(context);
			CommonToolbarItem.ItemType type = null;
			String resource = "";
			switch(itemType) {
				case COMMENT:
					type = CommonToolbarItem.ItemType.COMMENT;
					resource = "comment";
					break;
				case FAVORITE:
					// When the bookmark module is absent, continue moves to the next index, so the
					// item created above is dropped and no favorite button is added.
					if(!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) continue;
					type = CommonToolbarItem.ItemType.FAVORITE;
					resource = "bookmark_remove";
					break;
				case SHARE:
					type = CommonToolbarItem.ItemType.SHARE;
					resource = "share";
					break;
			}
			item.initUI(sectionId, resource, listener, type);
			
			itemsList.add(item);
			itemsContainer.addView(item);
		}
	}
}
