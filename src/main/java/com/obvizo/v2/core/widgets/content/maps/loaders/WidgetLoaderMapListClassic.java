/*
 * Turns a fetched list of content items into stacked, full-width map rows for one widget, each
 * opening a map detail screen when tapped. createGBWidgetItemsFromDataList caps the input at
 * mNbItems, rebuilds the inherited mWidgetItems list from the GBMaps entries, and then calls
 * notifyDataRefreshed so listeners see the finished list. Border, margin and corner flags depend
 * on the row index and on whether the widget's header setting is on.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapListClassic extends WidgetLoaderMapBase {

	public WidgetLoaderMapListClassic(Context context, String id, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, id, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
		// Copies only the first mNbItems entries: with 5 items and mNbItems 3, indices 0 to 2 are
		// kept, and Math.min stops subList from overrunning a shorter list.
		final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
		mWidgetItems.clear();

		final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for(int i = 0; i < items.size(); i++) {
			if(items.get(i) instanceof GBMaps) {
				final GBMaps place = (GBMaps) items.get(i);
				// The index is copied into a final local so the listener can capture it; it counts
				// non-map entries too, matching the full list handed to the detail screen.
				final int itemPosition = i;
				mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 16)
								.setPlace(place)
								.setSpanWidth(1f)
								.setId(place.getId())
								.setIsLastItem(i == items.size() - 1)
								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
								.setShowBorderTop(i == 0 && !headerEnabled)
								.setShowBorderBottom(i == items.size() - 1)
								.setShoulApplyMarginTop(i == 0 && !headerEnabled)
								.setShoulApplyMarginBottom(i == items.size() - 1)
								.setShouldApplyTopCorners(i==0)
								.setShouldApplyBottomCorners(i == items.size()-1)
								.setShouldApplyLeftCorners(true)
								.setShouldApplyRightCorners(true)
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
		
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}

}
