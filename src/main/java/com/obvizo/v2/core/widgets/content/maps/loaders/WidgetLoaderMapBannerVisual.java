/*
 * Builds one banner of map widgets from at most mNbItems content items, with its height taken from
 * a dimension resource rather than the full-screen height. Each GBMaps entry becomes a map widget
 * whose click opens the map detail screen at its index. The widgets are wrapped in one banner, and
 * notifyDataRefreshed is called even when none were built.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerVisual extends WidgetLoaderMapBase
{
    public WidgetLoaderMapBannerVisual(Context context,String widgetId,WidgetLoader.WidgetLoaderListener listener) {
		super(context, widgetId,listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items)
	{
		// Math.min keeps subList in range when fewer than mNbItems items arrive.
		items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
		mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> widgets = new ArrayList<GBWidgetItem>();
		for (int i = 0, length = items.size(); i < length; i++) {

			if (items.get(i) instanceof GBMaps) {
				GBMaps place = (GBMaps) items.get(i);
				final List<GBItem> items_cpy = items;
				final int finali = i;
				// The builder is held in a variable so the bottom border can be set once isLast is
				// known.
				GBWidgetItem.Builder builder = new GBWidgetMap.Builder(mWidgetId,
						48)
						.setPlace(place)
						.setId(place.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i==0);
                // Borders follow positions in the trimmed list, not among maps alone: with [map,
                // other], the map gets the top border and no widget gets a bottom border.
                boolean isLast = i == items.size()-1;
				widgets.add(builder.setShowBorderBottom(isLast)
					.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// items_cpy and finali are captured for each iteration, and the
								// detail screen receives a new copy of the list.
								Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali,mContext);
								startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());
			}
		}

		if (!widgets.isEmpty()) {
			// No pager indicator or swipe effect is set on this banner, unlike the minimal and
			// polaroid banners.
			mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
							.setWidgetItemsList(widgets)
							.setWidgetHeight(mContext.getResources().
									getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
							.setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShoulApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                            .setShoulApplyMarginBottom(true)
							.build());
		}
		notifyDataRefreshed();
	}

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
