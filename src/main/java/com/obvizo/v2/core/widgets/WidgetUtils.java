/*
 * Static helpers that size widget views from screen dimensions supplied by UiUtils, and that map a
 * widget to the subsection of its parent section sharing its category index.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public class WidgetUtils {

	// Get the height to assign to the split card thumbnails
	public static int getWidgetCardSplitThumbnailHeight(Context context, boolean isLandscape, String sectionWidgetId) {
		// Split-card thumbnails take 69% of the screen measure, and the cast truncates, so 1000 px
		// gives 690.
		float ratio = 0.69f;
		// The orientation flag is passed negated here, while the full-screen helper passes it as
		// given.
		return (int) (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isLandscape, sectionWidgetId) * ratio);
	}

	// Get the height to assign to the card thumbnails
	public static int getWidgetCardThumbnailHeight(Context context, boolean isLandscape, String sectionWidgetId) {
		// Plain card thumbnails use 55% of the measure, so 1000 px gives 550.
		float ratio = 0.55f;
		return (int) (UiUtils.getScreenDimensionsMinusStatusBarHeight(context, false, !isLandscape, sectionWidgetId) * ratio);
	}

	// Get the height of a widget taking the full screen
	public static int getHeightForFullScreenWidget(Context context, boolean isLandscape, String sectionWidgetId) {
		// Both the tab bar and the floating tab bar modes count as floating, so in either mode the
		// tab bar height is also subtracted.
		boolean isFloatingTabBar = Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR) || Settings.getGbsettingsRootType().equals(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR);

		// Full-screen sizes pass null as the section id, unlike the thumbnail helpers.
		if (isFloatingTabBar)
			return UiUtils.getScreenDimensionsMinusTabBarAndStatusBarHeight(context, true, isLandscape, null);
		else
			return UiUtils.getScreenDimensionsMinusStatusBarHeight(context, true, isLandscape, null);
	}

	// Retrieves the index of the parent section's subsection matching the widget's category index
	public static String getWidgetSubCategoryIndex(String widgetId) {

		String widgetCategoryIndex = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(widgetId);
		String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
		String subCategoryIndex = "0";

		JsonNode subsections = Settings.getGbsettingsSectionsSubsections(sectionId);
		// Unlike the copy in WidgetLoader, an invalid category index skips the scan and returns
		// "0" at once.
		if (subsections != null && Utils.isStringValid(widgetCategoryIndex)) {
			int subsectionsCount = subsections.size();

			// The loop has no break, so the last matching subsection wins.
			for (int i = 0; i < subsectionsCount; i++) {
				String subsectionCategoryIndex = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
				if (subsectionCategoryIndex != null && subsectionCategoryIndex.equals(widgetCategoryIndex)) {
					subCategoryIndex = Integer.toString(i);
				}
			}
		}
		return subCategoryIndex;
	}
}
