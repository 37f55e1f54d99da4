/*
 * Turns a loaded content list into podcast card items, one per sound entry within the item limit,
 * then signals the refresh. Each item gets margin and border flags from its position, and a click
 * handler that opens the sound detail screen at its entry.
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
 * Podcast Card list widget loader
 */

public class WidgetLoaderPodcastListCard extends WidgetLoaderContent
{
	public WidgetLoaderPodcastListCard(Context context, String parentContentWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentContentWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data)
	{
		// subList is only a view of the caller's list, so it is copied, and the click handlers
		// keep this copy. With 5 entries and a limit of 3, entries 0 to 2 remain.
		final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
		// Clearing first makes a rebuild replace the earlier items rather than add to them.
		mWidgetItems.clear();

		// When the header is shown, the first card gets neither a top margin nor a top border.
		boolean showTitle = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		for (int x = 0; x < items.size() && x < mNbItems; x++)
		{
			if (items.get(x) instanceof GBSound)
			{
				final GBSound gbItem = (GBSound)items.get(x);
				// The handler needs a fixed copy of the loop index, which keeps changing.
				final int xx = x;
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 11)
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
								SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
								// A section id of "42" gives 42, and a non-numeric id such as
								// "home" gives -1.
								int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
								Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, xx, mContext, service, sectionId);
								startActivityWithAnim(intent,
										com.obvizo.blockislandx.R.anim.activity_forward_enter_lateral_animation,
										com.obvizo.blockislandx.R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());
			}
		}

		// Runs even when nothing was built, so an empty result is reported too.
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
