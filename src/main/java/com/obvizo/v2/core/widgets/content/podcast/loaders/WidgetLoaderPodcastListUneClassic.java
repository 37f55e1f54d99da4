/*
 * Converts a loaded content list into podcast rows, up to the item limit, where the first entry
 * uses a different style value from the rest, then signals the refresh. Rows carry position flags
 * for margins, borders, corners and starting under the navbar. Clicking a row opens the sound
 * detail screen at its entry.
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
 * Podcast uneClassic widget loader
 */

public class WidgetLoaderPodcastListUneClassic extends WidgetLoaderContent
{
	public WidgetLoaderPodcastListUneClassic(Context context, String parentContentWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentContentWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> data)
	{
		// Copied so the click handlers keep a list that later changes to data do not affect.
		final ArrayList<GBItem> items = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
		mWidgetItems.clear();

		boolean showTitle = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		// Only the size bound can stop the loop, since items is already trimmed to mNbItems.
		for (int x = 0; x < items.size() && x < mNbItems; x++)
		{
			if (items.get(x) instanceof GBSound)
			{
				final GBSound gbItem = (GBSound)items.get(x);
				final int xx = x;
				// The style choice uses x, the index in items, so if entry 0 is not a sound, no
				// row gets the first-row value. With a single kept sound, x is both 0 and
				// items.size()-1, so that row takes the top and bottom flags together.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, (x == 0 ? 8 : 9))
						.setGBSound(gbItem)
						.setSpanWidth(1.0F)
						.setId(gbItem.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setIsLastItem(x == items.size()-1)
						.setShoulApplyMarginTop((x == 0 && !showTitle))
						.setShoulApplyMarginBottom(x == items.size()-1)
						.setShowBorderTop(x == 0 && !showTitle)
						.setShowBorderBottom(x == items.size()-1)
						.setShouldApplyTopCorners(x == 0)
						.setShouldApplyBottomCorners(x == items.size()-1)
						.setShouldApplyLeftCorners(true)
						.setShouldApplyRightCorners(true)
						.setShouldBeginUnderNavbar(isUnderNavbarEnabled(x))
						.setClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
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

		// Listeners are notified even when no row was built.
		notifyDataRefreshed();
	}

	/**
	 * Answers true when the base loader asks whether the header takes a top border.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}
}
