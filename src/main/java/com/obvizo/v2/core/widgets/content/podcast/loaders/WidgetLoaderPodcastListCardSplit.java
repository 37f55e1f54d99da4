/*
 * Builds one split podcast card per sound entry of the loaded list, up to the item limit,
 * replacing the loader's previous items and then signalling the refresh. Each card's flags depend
 * on its position and on whether the header is shown. Clicking a card opens the sound detail
 * screen at its entry.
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
 * Podcast Card Split widget loader
 */

public class WidgetLoaderPodcastListCardSplit extends WidgetLoaderContent
{
	public WidgetLoaderPodcastListCardSplit(Context context, String parentContentWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentContentWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data)
	{
		// Copying detaches the trimmed list from the caller's data, which the click handlers read
		// later. With 2 entries and a limit of 4, both entries remain.
		final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();

		boolean showTitle = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// items already holds at most mNbItems entries, so the size bound is what stops the loop.
		for (int x = 0; x < items.size() && x < mNbItems; x++)
		{
			// Non-sound entries get no card but keep their place in items.
			if (items.get(x) instanceof GBSound)
			{
				final GBSound gbItem = (GBSound)items.get(x);
				final int xx = x;
				// Top margin and border go to the first card only when the header is hidden, and
				// the bottom ones go to index items.size()-1.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 10)
						.setGBSound(gbItem)
						.setSpanWidth(1.0F)
						.setId(gbItem.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShoulApplyMarginTop((x == 0 && !showTitle))
						.setShoulApplyMarginBottom(x == items.size()-1)
						.setShowBorderTop(x == 0 && !showTitle)
						.setShowBorderBottom(x == items.size()-1)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(x))
						.setClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Read at click time, so the current section setting applies.
								SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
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
