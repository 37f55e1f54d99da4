/*
 * Lays a widget's navigation elements out as a two-column grid of GBWidgetListNavigation cells,
 * added straight to mWidgetItems with no enclosing banner. Margins, borders and rounded corners
 * for each cell depend on whether it sits in the first or last row. That is decided by
 * Utils.calculateRawPositionOfItem and the inherited isItemPositionInLastRaw, both called with a
 * column count of 2. notifyDataRefreshed runs on every build, including one with no elements.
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

public class WidgetLoaderListNavigationGrid extends WidgetLoaderNavigation {

	public WidgetLoaderListNavigationGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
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
			
			// A lone element spans the full width and is flagged unique; any larger count gives
			// each cell half the width. Top margin follows the first-row check, while bottom
			// margin and bottom border follow the last-row check.
			mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 66)
					.setGBLinkNavigation(gbLinkNavigation)
					.setIsUnique(itemsAmount == 1)
					.setSpanWidth(itemsAmount == 1 ? 1f : 0.5f)
					.setParentWidgetSectionId(mParentSectionWidgetId)
					.setShoulApplyMarginTop(Utils.calculateRawPositionOfItem(i, 2) == 0)
					.setShoulApplyMarginBottom(isItemPositionInLastRaw(i, itemsAmount, 2))
					.setId(String.valueOf(i))
					.setShouldApplyLeftCorners((isFirstRaw && i == 0) || (isLastRaw && !hasPairAmountOfElements) || (isLastRaw && i == itemsAmount - 2))
					.setShouldApplyRightCorners((isFirstRaw && i == 1) || (isLastRaw && hasPairAmountOfElements && i == itemsAmount - 1))
					.setShouldApplyTopCorners(isFirstRaw)
					.setShouldApplyBottomCorners(isLastRaw)
					.setShowBorderBottom(isLastRaw)
					.setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GBLinkNavigationController.openLinkNavigation(mContext, gbLinkNavigation.getLink(), false);
						}
					}).build());
		}

		// Empty cell that completes the last row when the amount is odd
		if (!hasPairAmountOfElements && itemsAmount > 1) {
			// The filler wraps a new empty element, with no click listener, id or parent section
			// id, and it is skipped for a single element because that one already spans the full
			// width.
			mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 66)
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
