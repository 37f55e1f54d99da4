/*
 * Turns a widget's configured navigation elements into one horizontally swiping carousel banner.
 * buildGBWidgetItems reads the elements from WidgetsSettings and wraps each one in a
 * GBWidgetListNavigation item that opens its link on click. It then nests them all inside a single
 * GBWidgetBannerItem, which becomes the only entry of mWidgetItems. The two header hooks let the
 * inherited loader code show a header but leave its top border off.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderBannerNavigationBigCarousel extends WidgetLoaderNavigation {

	public WidgetLoaderBannerNavigationBigCarousel(Context context, String widgetId,
	        WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}

	@Override
	protected boolean allowHeader() {
		return true;
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	public void buildGBWidgetItems() {
		List<GBLinkNavigationElement> gbLinksNavigations = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
		
		// Clearing before rebuilding makes repeated calls replace the banner instead of stacking a
		// second one.
		mWidgetItems.clear();
		
		mHeaderOnlyVerticalMargins = true;

		// With no configured elements the method ends here, leaving mWidgetItems empty and calling
		// notifyDataRefreshed not at all.
		if (!gbLinksNavigations.isEmpty()) {
			List<GBWidgetItem> widgetItems = new ArrayList<GBWidgetItem>();

			for (int i = 0; i < gbLinksNavigations.size(); i++) {
				final GBLinkNavigationElement gbLinkNavigation = gbLinksNavigations.get(i);

				// Only index 0 gets a top border and only the final index a bottom border, so a
				// single element gets both; ids are positions as text, such as "0" and "1".
				widgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 72)
						.setGBLinkNavigation(gbLinkNavigation)
						.setSpanWidth(1f)
						.setParentWidgetSectionId(mParentSectionWidgetId)
						.setShowBorderBottom(i == gbLinksNavigations.size() - 1)
						.setShowBorderTop(i == 0)
						.setId(String.valueOf(i))
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// gbLinkNavigation is a final local made fresh on each iteration,
								// so every item's listener opens its own element's link.
								GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
							}
						}).build());

			}

			if (!widgetItems.isEmpty()) {
				// Height is the full-screen widget height for the parent section minus a fixed
				// dimension resource. Because allowHeader returns true here, the top-margin flag
				// reduces to whether the header is disabled in settings.
				final GBWidgetBannerItem gbBannerWidgetItem = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItems)
					.setDisplayPagerIndicator(false)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)
					.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId) - 
							mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_big_carroussel_height_to_remove))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!allowHeader() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
					.setShoulApplyMarginBottom(true)
					.build();
				
				mWidgetItems.add(gbBannerWidgetItem);
			}

			notifyDataRefreshed();
		} 
	}

}
