package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

/**
 * Toolbar of the article detail showing its items in a row, without any background.
 */
public class ArticleDetailToolbarUp extends AbstractToolbar {
	private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();

	/** Items container view */
	private ViewGroup itemsContainer;

	/**
	 * Each constructor inflates the up layout into this view, so initUI can find the items
	 * container by id.
	 */
	public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public ArticleDetailToolbarUp(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	/**
	 * This method is to be used in order to initialize specific elements for the toolbar's rendering<br>
	 * <br>
	 * No background is to be set in this method, only items.
	 * @param context Context for resources, it can be an activity as well as an application context
	 * @param sectionId Id of the section, used by GBSettings
	 * @param mListener Listener for the click on a item
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener mListener)
	{
		// Wrapping content in both directions lets the toolbar size itself to the row of items.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.mListener = mListener;

		// Set up the views
		itemsContainer = (ViewGroup)this.findViewById(R.id.toolbar_items);
		
		// Initializing menu buttons, at most 5 of them
		List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		
		// Only the first 5 enabled indexes are read. A FONTSIZE entry adds two items and a
		// FAVORITE entry without the bookmark module adds none, so the row can still hold more or
		// fewer than 5 items.
		for (int i = 0; i < buttons.size() && i < 5; i++)
		{
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttons.get(i));

			switch (type)
			{
				// Without the bookmark module this entry still counts toward the limit of 5 but
				// shows nothing.
				case FAVORITE:
					//Only bookmark module has a favorite functionality
					if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						UpToolbarItem bookmark = new UpToolbarItem(context);
						bookmark.initUI(sectionId, "bookmark_remove", mListener, CommonToolbarItem.ItemType.FAVORITE);
						itemsList.add(bookmark);
						itemsContainer.addView(bookmark);
					}
					break;
					
				// Unlike the swipe toolbar, the two font buttons sit directly in the row, side by
				// side.
				case FONTSIZE:
					UpToolbarItem reducePolice = new UpToolbarItem(context);
					reducePolice.initUI(sectionId, "text_decrease", mListener, CommonToolbarItem.ItemType.FONT_MINUS);
					itemsList.add(reducePolice);
					itemsContainer.addView(reducePolice);
					
					UpToolbarItem augmentPolice = new UpToolbarItem(context);
					augmentPolice.initUI(sectionId, "text_increase", mListener, CommonToolbarItem.ItemType.FONT_PLUS);
					itemsList.add(augmentPolice);
					itemsContainer.addView(augmentPolice);
					break;
					
				case SHARE:
					UpToolbarItem share = new UpToolbarItem(context);
					share.initUI(sectionId, "share", mListener, CommonToolbarItem.ItemType.SHARE);
					itemsList.add(share);
					itemsContainer.addView(share);
					break;

				case COMMENT:
					UpToolbarItem comment = new UpToolbarItem(context);
					comment.initUI(sectionId, "comment", mListener, CommonToolbarItem.ItemType.COMMENT);
					itemsList.add(comment);
					itemsContainer.addView(comment);
					break;

				// Unknown types only log a warning and still use one of the 5 slots.
				case UNKNOWN:
					GBLog.w(TAG, "Toolbar button type unknown");
					break;

				default:
					GBLog.w(TAG, "Toolbar button type not managed");
					break;
			}
		}
	}

	
}
