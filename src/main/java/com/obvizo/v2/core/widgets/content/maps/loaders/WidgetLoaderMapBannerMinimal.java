/*
 * Turns a list of content items into one paged banner with one page per map entry; clicking a page
 * opens the map detail screen at that entry's position. createGBWidgetItemsFromDataList copies the
 * input, builds a map widget for each GBMaps entry, wraps them in one banner sized to the
 * full-screen height and then calls notifyDataRefreshed. getItemsNumber caps the count the
 * superclass reports at 24.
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

public class WidgetLoaderMapBannerMinimal extends WidgetLoaderMapBase
{

	public WidgetLoaderMapBannerMinimal(Context context,String widgetId,WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId,listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items)
	{
		// The whole list is copied without trimming to mNbItems, and the click handlers capture
		// this copy, so their indices stay valid if the caller's list changes later.
		items = new ArrayList<GBItem>(items);
		// Each call rebuilds from scratch; without clearing, a second load would add a second
		// banner.
		mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
		boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> widgets = new ArrayList<GBWidgetItem>();
		for (int i = 0, length = items.size(); i < length; i++) {

			// Non-map entries are skipped, but i still counts them, so finali is a position in the
			// copied list.
			if (items.get(i) instanceof GBMaps) {
				GBMaps place = (GBMaps) items.get(i);
				final List<GBItem> items_cpy = items;
				final int finali = i;
				GBWidgetItem widget = new GBWidgetMap.Builder(mWidgetId,
						49)
						.setPlace(place)
						.setId(place.getId())
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Each click passes a new copy, so the detail screen never shares
								// the list this listener holds.
								Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali, mContext);
								startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build();
				widgets.add(widget);
			}
		}

		// Input with no GBMaps entries adds no banner, and mWidgetItems stays empty.
		if (!widgets.isEmpty()) {
			// The height argument and the under-navbar flag both come from
			// isUnderNavbarEnabled(0), with opposite senses, so they change together.
			GBWidgetBannerItem banner = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgets)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0),mParentSectionWidgetId))
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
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
    protected int getItemsNumber() {
        // Takes the smaller value, e.g. 30 from the superclass gives 24 and 10 stays 10.
        return Math.min(24, super.getItemsNumber());
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
