/*
 * Builds one paged banner of map widgets from at most mNbItems content items, and clicking a page
 * opens the map detail screen at that entry's position. createGBWidgetItemsFromDataList trims and
 * copies the input, creates a map widget for each GBMaps entry, wraps them in a banner sized to
 * the full-screen height and ends with notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerPolaroid extends WidgetLoaderMapBase
{

	public WidgetLoaderMapBannerPolaroid(Context context,String widgetId,WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId,  listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items)
	{
		// Math.min keeps the subList range valid when fewer items arrive, e.g. 3 items with
		// mNbItems 10 copies all 3; this copy is what the click handlers capture.
		items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		// Clearing first makes each call replace the earlier banner instead of adding another.
		mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);


		List<GBWidgetItem> widgets = new ArrayList<GBWidgetItem>();
		for (int i = 0, length = items.size(); i < length; i++) {

			if (items.get(i) instanceof GBMaps) {
				GBMaps place = (GBMaps) items.get(i);
				// finali is the index in the trimmed copy, and it counts any skipped non-map
				// entries.
				final List<GBItem> items_cpy = items;
				final int finali = i;
				GBWidgetItem widget = new GBWidgetMap.Builder(mWidgetId,
						50)
						.setPlace(place)
						.setId(place.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each click passes a fresh copy, so the detail screen gets its
								// own list.
								Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali,mContext);
								startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build();
				widgets.add(widget);
			}
		}

		// Input with no GBMaps entries adds no banner, yet notifyDataRefreshed still runs.
		if (!widgets.isEmpty()) {
			mContext.getResources();
			// The height call is always given true here, while the minimal banner takes that
			// argument from isUnderNavbarEnabled(0).
			GBWidgetBannerItem banner = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgets)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true,mParentSectionWidgetId))
					.setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
					.build();
			mWidgetItems.add(banner);
		}
		notifyDataRefreshed();
	}

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
