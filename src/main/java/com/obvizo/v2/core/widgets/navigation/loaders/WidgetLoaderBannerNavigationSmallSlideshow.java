/*
 * Turns a widget's navigation elements into a paged slideshow banner of fixed height, with a pager
 * indicator and rounded corners all round. buildGBWidgetItems makes a clickable
 * GBWidgetListNavigation page per element. It picks the base height from one of two dimension
 * resources using the widget's banner-height setting. It adds the collapsed navbar height when the
 * banner begins under the navbar. The single banner replaces the previous contents of
 * mWidgetItems.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderBannerNavigationSmallSlideshow extends WidgetLoaderNavigation {

	public WidgetLoaderBannerNavigationSmallSlideshow(Context context, String widgetId,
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

			// Only index 0 gets a top border and only the last index a bottom border; with one
			// element, both apply to the same page.
			widgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 69)
					.setGBLinkNavigation(gbLinkNavigation)
					.setSpanWidth(1f)
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShowBorderBottom(i == gbLinksNavigations.size() - 1)
					.setShowBorderTop(i == 0)
					.setId(String.valueOf(i))
					.setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Capturing the per-iteration final element ties each page to its own
							// link.
							GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
						}
					}).build());

		}

		if (!widgetItems.isEmpty()) {
			
			// A banner-height setting of 0 selects the big slideshow dimension; any other value,
			// for example 1, selects the small one.
			final int bannerHeight = (WidgetsSettings.getGbsettingsWidgetsBannerheight(mWidgetId) == 0) ? 
					mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_slideshow_big_height) :
					mContext.getResources().getDimensionPixelSize(R.dimen.widget_banner_navigation_small_slideshow_small_height);
			
			// When isUnderNavbarEnabled(0) is true, a base height H becomes H plus
			// NavbarUtils.getCollapsedNavbarHeight for the parent section, and the same flag is
			// passed to setShouldBeginUnderNavbar. When it is false, the height stays at H. The
			// top margin is applied only when the header is disabled, since allowHeader returns
			// true.
			final GBWidgetBannerItem gbBannerWidgetItem = (GBWidgetBannerItem) new GBWidgetBannerItem.Builder(mWidgetId, 20)
					.setWidgetItemsList(widgetItems)
					.setDisplayPagerIndicator(true)
					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
					.setOnlyVerticalMargin(false)
					.setWidgetHeight(bannerHeight + ((isUnderNavbarEnabled(0)) ? NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) : 0))
					.setId(mWidgetId + "_BANNER")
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

		// The refresh runs even for an empty element list, so listeners are told the banner was
		// removed.
		notifyDataRefreshed();
	}

}
