/*
 * Turns a widget's navigation elements into a carousel banner of fixed height made of rounded
 * cards, each opening its element's link on click. buildGBWidgetItems sets every card's flags from
 * the element count and the card's position, then places all cards in one GBWidgetBannerItem. That
 * banner is the only entry of mWidgetItems. Its height comes from a dimension resource rather than
 * from the screen or navbar. When the settings return no elements, nothing is built and
 * notifyDataRefreshed is not called.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderBannerNavigationSmallCarousel extends WidgetLoaderNavigation {

	public WidgetLoaderBannerNavigationSmallCarousel(Context context, String widgetId,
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
		
		mWidgetItems.clear();
		
		mHeaderOnlyVerticalMargins = true;

		if (!gbLinksNavigations.isEmpty()) {
			List<GBWidgetItem> widgetItems = new ArrayList<GBWidgetItem>();

			for (int i = 0; i < gbLinksNavigations.size(); i++) {
				final GBLinkNavigationElement gbLinkNavigation = gbLinksNavigations.get(i);

				// Traced by count: one element gives a unique card with no carousel effect; two
				// give cards that are not unique and still have no carousel effect; three or more
				// turn the carousel effect on. First/last flags and top/bottom borders both mark
				// index 0 and the final index, so a lone card carries all four.
				widgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 71)
						.setGBLinkNavigation(gbLinkNavigation)
						.setIsUnique(gbLinksNavigations.size() == 1)
						.setHasCarouselEffect(gbLinksNavigations.size() > 2)
						.setSpanWidth(1f)
						.setIsLastItem(i == gbLinksNavigations.size() - 1)
						.setIsFirstItem(i == 0)
						.setParentWidgetSectionId(mParentSectionWidgetId)
						.setShowBorderBottom(i == gbLinksNavigations.size() - 1)
						.setShowBorderTop(i == 0)
						.setId(String.valueOf(i))
						.setShouldApplyLeftCorners(true)
						.setShouldApplyTopCorners(true)
						.setShouldApplyRightCorners(true)
						.setShouldApplyBottomCorners(true)
						.setClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The card's own final element is captured, so each listener opens
								// the matching link.
								GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
							}
						}).build());

			}

			if (!widgetItems.isEmpty()) {
				// The widget background colour is applied only with two or more elements, so a
				// single card shows without it. The top margin is applied only when the header is
				// disabled in settings, because allowHeader returns true in this class.
				final GBWidgetBannerItem gbBannerWidgetItem = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setShouldApplyWidgetBackgroundColor(gbLinksNavigations.size() > 1)
					.setWidgetItemsList(widgetItems)
					.setDisplayPagerIndicator(false)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.CAROUSEL_PAGER_EFFECT)
					.setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_carroussel_height))
					.setId(mWidgetId + "_BANNER")
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!allowHeader() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
					.setShoulApplyMarginBottom(true)
					.build();
				
				// The banner is added last, after every card is built, so mWidgetItems never holds
				// a partly filled carousel.
				mWidgetItems.add(gbBannerWidgetItem);
			}

			notifyDataRefreshed();
		} 
	}

}
