/*
 * Converts a loaded content list into classic podcast rows, one per sound entry up to the item
 * limit, then signals the refresh. Rows carry position flags for margins, borders and rounded
 * corners. Clicking a row opens the sound detail screen at its entry.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.Service;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Podcast Classic widget loader
 */

public class WidgetLoaderPodcastListClassic extends WidgetLoaderContent
{
	public WidgetLoaderPodcastListClassic(Context context, String parentContentWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentContentWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data)
	{
		// The copy is unaffected by later changes to the caller's list and is shared by every
		// click handler built below.
		final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
		// The item list is rebuilt from empty on each call.
		mWidgetItems.clear();

		boolean showTitle = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		for (int x = 0; x < items.size() && x < mNbItems; x++)
		{
			if (items.get(x) instanceof GBSound)
			{
				final GBSound gbItem = (GBSound)items.get(x);
				final int xx = x;
				// Take three kept sounds as an example. Row 0 takes the top corners, plus the top
				// margin and border if the header is hidden. Row 2 takes isLastItem and the bottom
				// corners, margin and border. Row 1 gets only the left and right corners that
				// every row gets.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 9)
						.setGBSound(gbItem)
						.setSpanWidth(1.0F)
						.setId(gbItem.getId())
						.setIsLastItem(x == items.size()-1)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop((x == 0 && !showTitle))
						.setShoulApplyMarginBottom(x == items.size()-1)
						.setShowBorderTop(x == 0 && !showTitle)
						.setShowBorderBottom(x == items.size()-1)
						.setShouldApplyTopCorners(x == 0)
						.setShouldApplyBottomCorners(x == items.size()-1)
						.setShouldApplyLeftCorners(true)
						.setShouldApplyRightCorners(true)
						.setClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								// A numeric section id is parsed, so "7" becomes 7; otherwise -1
								// is passed.
								int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								// The index is the entry's position in items, which counts
								// non-sound entries as well.
								Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, xx, mContext, service, sectionId);
								startActivityWithAnim(intent,
										com.obvizo.blockislandx.R.anim.activity_forward_enter_lateral_animation,
										com.obvizo.blockislandx.R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());
			}
		}

		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
