/*
 * Lays a widget's navigation elements out as a two-column grid of icon cells, adding each
 * GBWidgetListNavigation directly to mWidgetItems. Row position drives each cell's margins, bottom
 * border and rounded corners. Position comes from Utils.calculateRawPositionOfItem for the first
 * row and from the inherited isItemPositionInLastRaw for the last, both with 2 columns. Every
 * build clears the list first and ends with notifyDataRefreshed, even when no elements are
 * configured.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

public class WidgetLoaderListNavigationGridIcon extends WidgetLoaderNavigation {

	public WidgetLoaderListNavigationGridIcon(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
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
		final List<GBLinkNavigationElement> gbLinksNavigations = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);

		mWidgetItems.clear();
		
		final boolean hasPairAmountOfElements = gbLinksNavigations.size() % 2 == 0;
		final int itemsAmount = gbLinksNavigations.size();
		
		for (int i = 0; i < itemsAmount; i++) {
			final GBLinkNavigationElement gbLinkNavigation = gbLinksNavigations.get(i);

			final boolean isFirstRaw = Utils.calculateRawPositionOfItem(i, 2) == 0;
			
			final boolean isLastRaw = isItemPositionInLastRaw(i, itemsAmount, 2);
			
			// One element gives a unique, full-width cell; otherwise cells are half width. The
			// bottom margin and bottom border both follow the last-row check, and the top margin
			// follows the first-row check.
			mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 68)
					.setGBLinkNavigation(gbLinkNavigation)
					.setIsUnique(itemsAmount == 1)
					.setSpanWidth(itemsAmount == 1 ? 1f : 0.5f)
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShoulApplyMarginBottom(isItemPositionInLastRaw(i, itemsAmount, 2))
					.setShoulApplyMarginTop(Utils.calculateRawPositionOfItem(i, 2) == 0)
					.setShowBorderBottom(isItemPositionInLastRaw(i, itemsAmount, 2))
					.setId(String.valueOf(i))
					.setShouldApplyLeftCorners((isFirstRaw && i == 0) || (isLastRaw && !hasPairAmountOfElements) || (isLastRaw && i == itemsAmount - 2))
					.setShouldApplyRightCorners((isFirstRaw && i == 1) || (isLastRaw && hasPairAmountOfElements && i == itemsAmount - 1))
					.setShouldApplyTopCorners(isFirstRaw)
					.setShouldApplyBottomCorners(isLastRaw)
					.setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
						}
					}).build());
		}

		// Empty cell that completes the last row when the amount is odd
		if(!hasPairAmountOfElements && itemsAmount > 1){
			// The filler completes the last row with an empty element. It has no click listener,
			// id or parent section id, and carries the bottom margin, bottom border, bottom and
			// right corners, and the last-item flag.
			mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 68)
					.setGBLinkNavigation(new GBLinkNavigationElement())
					.setSpanWidth(0.5f)
					.setShoulApplyMarginBottom(true)
					.setShouldApplyBottomCorners(true)
					.setShouldApplyRightCorners(true)
					.setShowBorderBottom(true)
					.setIsLastItem(true)
					.build());
		}

		notifyDataRefreshed();
	}

}
