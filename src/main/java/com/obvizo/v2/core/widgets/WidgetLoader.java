/*
 * Base for widget loaders. The constructor records the widget id, its listener, its context and
 * the parent section id read from widget settings, then calls the subclass's selfInit. A subclass
 * builds its items into the shared mWidgetItems list and reports the outcome through
 * notifyDataRefreshed or notifyDataNotRetrieved. It also provides helpers that launch activities
 * with the section's opening animation and that prepend a clickable header leading to the matching
 * subsection of the parent section.
 */
package com.obvizo.v2.core.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public abstract class WidgetLoader {

	// - - - - - Listener interface

	public interface WidgetLoaderListener {
		/**
		 * Receives the loader's own item list and widget id; notifyDataRefreshed here always
		 * passes false for shouldSaveNewData.
		 */
		void onWidgetItemsBuilt(List<GBWidgetItem> widgetItems, String widgetId, boolean shouldSaveNewData);
		void onWidgetItemsNotRetrieved(String widgetId);
	}

	// - - - - - Members

	protected WidgetLoaderListener mWidgetWidgetLoaderListener;

	/**
	 * Read from widget settings in the constructor and used for the opening animation and header
	 * navigation; an invalid value disables header clicks.
	 */
	protected String mParentSectionWidgetId;
	protected String mWidgetId;
	protected Context mContext;

	/**
	 * Number of items to show; it stays 0 unless a subclass sets it.
	 */
	protected int mNbItems = 0;
	protected boolean mIsFirstWidget = false;
	protected boolean mIsNavbarTranslucent = true;
	protected boolean mStandalone = true; // Indicates if another widget can be linked to this one
	/**
	 * Shared item list; the header is inserted at index 0, ahead of any items already added.
	 */
	protected List<GBWidgetItem> mWidgetItems = new ArrayList<>();

	// - - - - - Constructors

	// Empty constructor
	public WidgetLoader() {
	}

	// Constructor
	public WidgetLoader(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
		mWidgetId = widgetId;
		mWidgetWidgetLoaderListener = widgetLoaderListener;
		mParentSectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
		mContext = context;
		// Runs last, so subclass setup can read the fields assigned above.
		selfInit();
	}

	// - - - - - Abstract methods

	// Self init
	public abstract void selfInit();

	// "apply top border" check
	protected abstract boolean applyTopBorderToHeader();

	// Builds GBWidgetItems
	public abstract void buildGBWidgetItems();

	// Clean method
	public void clean() {
	}

	// - - - - - Common methods

	protected void notifyDataRefreshed() {
		// With a null listener the result is dropped without notice.
		if (mWidgetWidgetLoaderListener != null) {
			mWidgetWidgetLoaderListener.onWidgetItemsBuilt(mWidgetItems, mWidgetId, false);
		}
	}

	protected void notifyDataNotRetrieved() {
		if (mWidgetWidgetLoaderListener != null) {
			mWidgetWidgetLoaderListener.onWidgetItemsNotRetrieved(mWidgetId);
		}
	}

	// - - - - - Public methods

	/**
	 * Launches an activity with the section's detail opening animation
	 *
	 * @param intent       the intent to launch
	 * @param inAnimation  the enter animation used for horizontal opening
	 * @param outAnimation the exit animation used for horizontal opening
	 */
	public void startActivityWithAnim(Intent intent, int inAnimation, int outAnimation) {
		// The activity is started before the transition override, because
		// overridePendingTransition applies to the transition just requested.
		mContext.startActivity(intent);
		// A context that is not an Activity gets the platform's default transition.
		if (mContext instanceof Activity) {

			if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mParentSectionWidgetId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL) {
				((Activity) mContext).overridePendingTransition(inAnimation, outAnimation);
			} else {
				// Any setting other than horizontal hands the animation choice to the section's
				// forward animation.
				NavigationAnimationUtils.overrideForwardAnimation((Activity) mContext, mParentSectionWidgetId);
			}
		}
	}

	public void setIsFirstWidget(boolean isFirstWidget) {
		mIsFirstWidget = isFirstWidget;
	}

	public void setIsNavbarTransparent(boolean isNavbarTransparent) {
		mIsNavbarTranslucent = isNavbarTransparent;
	}

	public boolean isStandalone() {
		return mStandalone;
	}

	/**
	 * Add a header to the widget
	 */
	protected void addHeaderWidgetItem(boolean onlyVerticalMargins) {
		// Inserting at index 0 keeps the header above the content; its id is "Header_" followed by
		// the widget id.
		mWidgetItems.add(0, new GBWidgetHeader.Builder(mWidgetId, 1)
				.setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(mWidgetId))
				.setOnlyVerticalMargins(onlyVerticalMargins)
				.setSpanWidth(1.0f)
				.setShowBorderTop(applyTopBorderToHeader())
				.setShoulApplyMarginTop(true)
				.setId("Header_" + mWidgetId)
				.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Navigation happens only when there is a parent section and header clicks
						// are enabled for this widget.
						if (Utils.isStringValid(mParentSectionWidgetId)
								&& WidgetsSettings.getGbsettingsWidgetsHeaderClickenabled(mWidgetId)) {

							String widgetCategoryIndex = WidgetsSettings.getGbsettingsWidgetsContentSourceParamsCategoryindex(mWidgetId);

							// For section "S" whose second subsection matches, the link ends in
							// "section=S&cat=1", and the same index is passed as the target
							// subsection.
							GBLinksManager.instance().navigateToSection(
									GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + getWidgetSubCategoryIndex(widgetCategoryIndex), null),
									mParentSectionWidgetId,
									getWidgetSubCategoryIndex(widgetCategoryIndex)
							);
						}
					}
				})
				.build());
	}

	/**
	 * Retrieves the index of the parent section's subsection matching the category index
	 */
	private String getWidgetSubCategoryIndex(String widgetCategoryIndex) {

		String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
		// Returned when the section has no subsections or none of them match.
		String subCategoryIndex = "0";

		JsonNode subsections = Settings.getGbsettingsSectionsSubsections(sectionId);
		if (subsections != null) {
			int subsectionsCount = subsections.size();

			// The loop has no break, so when several subsections share the category index the last
			// one wins: matches at 1 and 3 give "3".
			for (int i = 0; i < subsectionsCount; i++) {
				String subsectionCategoryIndex = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, i).getParams().get("category_index");
				// A null widget category index never matches, so the result stays "0".
				if (subsectionCategoryIndex != null && subsectionCategoryIndex.equals(widgetCategoryIndex)) {
					subCategoryIndex = Integer.toString(i);
				}
			}
		}
		return subCategoryIndex;
	}

}
