/*
 * Turns a widget's navigation elements into a paged slideshow banner, one page per element, with a
 * pager indicator and rounded corners on all four sides. buildGBWidgetItems builds a clickable
 * GBWidgetListNavigation page for each element and wraps the pages in one GBWidgetBannerItem. That
 * banner replaces whatever mWidgetItems held. The inherited isUnderNavbarEnabled(0) decides
 * whether the banner begins under the navbar, and the same result also feeds the full-screen
 * height calculation.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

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

public class WidgetLoaderBannerNavigationBigSlideshow extends WidgetLoaderNavigation {

	public WidgetLoaderBannerNavigationBigSlideshow(Context context, String widgetId,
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

		List<GBWidgetItem> widgetItems = new ArrayList<GBWidgetItem>();

		for (int i = 0; i < gbLinksNavigations.size(); i++) {
			final GBLinkNavigationElement gbLinkNavigation = gbLinksNavigations.get(i);

			// Borders follow position: top only on index 0, bottom only on the last index, both on
			// a lone element.
			widgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 70)
					.setGBLinkNavigation(gbLinkNavigation)
					.setSpanWidth(1f)
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShowBorderBottom(i == gbLinksNavigations.size() - 1)
					.setShowBorderTop(i == 0)
					.setId(String.valueOf(i))
					.setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each listener captures its own final element, so tapping any page
							// opens that page's link.
							GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
						}
					}).build());

		}

		if (!widgetItems.isEmpty()) {
			// isUnderNavbarEnabled(0) is read twice, once negated as the height argument and once
			// for setShouldBeginUnderNavbar, so height and placement come from the same setting.
			// Since allowHeader returns true, a top margin is applied only when the header is
			// disabled in settings.
			final GBWidgetBannerItem gbBannerWidgetItem = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItems)
					.setDisplayPagerIndicator(true)
					.setOnlyVerticalMargin(false)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
					.setShoulApplyMarginTop(!allowHeader() || !WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
					.setShoulApplyMarginBottom(true)
					.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
					.setShouldApplyLeftCorners(true)
					.setShouldApplyTopCorners(true)
					.setShouldApplyRightCorners(true)
					.setShouldApplyBottomCorners(true)
					.build();

			mWidgetItems.add(gbBannerWidgetItem);
		}

		// This sits outside the isEmpty check, so an empty element list still triggers a refresh,
		// with mWidgetItems left empty.
		notifyDataRefreshed();
	}

}
