/*
 * Gathers the GBMaps entries among the first mNbItems items into a single map view item for one
 * widget, instead of listing them as rows. Each place is first built as a GBWidgetMap with its own
 * tap handler into a local list. That list is then wrapped in one GBWidgetMapViewItem whose height
 * comes from a dimension resource. After each call, mWidgetItems holds at most one item, and none
 * when no entry is a GBMaps.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapView extends WidgetLoaderMapBase {

	public WidgetLoaderMapView(Context context, String id, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, id, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		mWidgetItems.clear();
		
		mHeaderOnlyVerticalMargins = true;
		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		final List<GBWidgetItem> mapItems = new ArrayList<>();

		for(int i = 0; i < items.size(); i++) {
			if(items.get(i) instanceof GBMaps) {
				final GBMaps place = (GBMaps)items.get(i);
				final int itemPosition = i;
				mapItems.add(new GBWidgetMap.Builder(mWidgetId, 74)
								.setPlace(place)
								.setId(place.getId())
								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
								.setShowBorderTop(i == 0)
								.setShowBorderBottom(i == items.size()-1)
								.setShoulApplyMarginTop(i == 0)
								.setShoulApplyMarginBottom(i == items.size() - 1)
								.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items), itemPosition, mContext);
										startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
									}
								})
								.build());
			}
		}

		// All places are shown together inside a single map view item
		if(!mapItems.isEmpty()) {
			mWidgetItems.add(new GBWidgetMapViewItem.Builder(mWidgetId, 74)
							.setWidgetItemsList(mapItems)
							.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
							.setId( mWidgetId+ "_MAPVIEW")
							.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
							.setShoulApplyMarginTop(!headerEnabled)
							.setShoulApplyMarginBottom(true)
							.build());
		}
		this.notifyDataRefreshed();
	}

	/**
	 * Answers false, where the list-style loaders in this package answer true.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
}
