package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

/**
 * Toolbar of the article detail with a background image and its items
 * laid out in the swipe layout.<br>
 * <br>
 * The background is the drawable built from the GBSettings background image url
 * and background color.
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {
	private static final String TAG = ArticleDetailToolbarSwipe.class.getSimpleName();

	/** Background view */
	private ImageView background;

	/** Items container view */
	private ViewGroup itemsContainer;

	/**
	 * Each constructor inflates the swipe layout into this view, so the background and items
	 * container exist before initUI looks them up by id.
	 */
	public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

	public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

	public ArticleDetailToolbarSwipe(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}

	/**
	 * This method is to be used in order to initialize specific elements for the toolbar's rendering.
	 * @param context Context for resources, it can be an activity as well as an application context
	 * @param sectionId Id of the section, used by GBSettings
	 * @param mListener Listener for the click on a item
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener mListener)
	{
		// Kept on the instance so the base toolbar can reach the click listener given to initUI.
		this.mListener = mListener;

		// The view itself is filled with white behind the background image
		setBackgroundColor(Color.WHITE);

		// Set up the views
		background = (ImageView)this.findViewById(R.id.toolbar_background_swipe);
		// Both views come from the inflated layout; initUI must run after a constructor has
		// inflated it, or these lookups find nothing.
		itemsContainer = (ViewGroup)this.findViewById(R.id.toolbar_items_swipe);

		// Set background
		int defaultColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
		String bgImageUrl = Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId);

		// The drawable is built from the image url and the section color together, so one call
		// covers both the image and the color settings.
		Drawable defaultDrawable = DataManager.getDefaultDrawable(bgImageUrl, defaultColor);

		background.setImageDrawable(defaultDrawable);

		// Initializing menu buttons
		for(int index : Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId))
		{
			// Enabled indexes are visited in the order Settings returns them, which sets the order
			// of the items in the container.
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			LinearLayout.LayoutParams params;

			switch (type)
			{
				// When the bookmark module is absent, the favorite button is skipped and adds
				// nothing to itemsList or the container.
				case FAVORITE:
					//Only bookmark module has a favorite functionality
					if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
						ToolbarSwipeItem bookmark = new ToolbarSwipeItem(context);
						bookmark.initUI(sectionId, context, "bookmark_remove", mListener, CommonToolbarItem.ItemType.FAVORITE);
						itemsList.add(bookmark);
						itemsContainer.addView(bookmark);
					}
					break;

				// The two font buttons are stacked vertically in their own container, so they take
				// one slot of the items row instead of two.
				case FONTSIZE:
					LinearLayout fontContainer = new LinearLayout(context);
					fontContainer.setOrientation(LinearLayout.VERTICAL);
					fontContainer.setGravity(Gravity.CENTER_HORIZONTAL);
					params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// The top margin comes from a dimension resource, so it scales with screen
					// density.
					params.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
					fontContainer.setLayoutParams(params);
					
					ToolbarSwipeItem minusFont = new ToolbarSwipeItem(context);
					minusFont.initUI(sectionId, context, "text_decrease", mListener, CommonToolbarItem.ItemType.FONT_MINUS);
					// Both font items go into itemsList even though only fontContainer is added to
					// itemsContainer, so the base toolbar still tracks each of them.
					itemsList.add(minusFont);
					fontContainer.addView(minusFont);
					
					ToolbarSwipeItem plusFont = new ToolbarSwipeItem(context);
					plusFont.initUI(sectionId, context, "text_increase", mListener, CommonToolbarItem.ItemType.FONT_PLUS);
					itemsList.add(plusFont);
					fontContainer.addView(plusFont);
					
					itemsContainer.addView(fontContainer);
					break;
					
				case SHARE:
					ToolbarSwipeItem share = new ToolbarSwipeItem(context);
					share.initUI(sectionId, context, "share", mListener, CommonToolbarItem.ItemType.SHARE);
					itemsList.add(share);
					itemsContainer.addView(share);
					break;
					
				case COMMENT:
					ToolbarSwipeItem comment = new ToolbarSwipeItem(context);
					comment.initUI(sectionId, context, "comment", mListener, CommonToolbarItem.ItemType.COMMENT);
					itemsList.add(comment);
					itemsContainer.addView(comment);
					break;

				// Unknown or unhandled types only log a warning, and the other buttons are still
				// built.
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
