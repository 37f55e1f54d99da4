package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.List;

public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

	// - - - - - Members

	protected GBContentSource mContentSource;
	protected boolean mHeaderOnlyVerticalMargins = false;

	// - - - - - Constructors

	// Empty constructor
	public WidgetLoaderContent() {
	}

	// Constructor
	public WidgetLoaderContent(Context context, String widgetId, WidgetLoaderListener widgetLoaderListener) {
		super(context, widgetId, widgetLoaderListener);
	}

	// - - - - - Widget self init

	/**
	 * Self-init method
	 */
	@Override
	public void selfInit() {
		mNbItems = getItemsNumber();
		// Read after mNbItems, which the per-page fallback below needs.
		mContentSource = WidgetsSettings.getGbsettingsWidgetsContentSourceObject(mWidgetId, mParentSectionWidgetId);

		// We set the number of items of the widget as the number to load if no other is specified
		if (!mContentSource.hasPerpageValue() && mNbItems != -1) {
			// A per-page value already in the content source wins; -1 means the widget sets no
			// count, so it does not limit loading.
			mContentSource.setPerpageValue(mNbItems);
		}

		// We assess if the widget is standalone (to gather with another widget or not at display level)
		mStandalone = WidgetsSettings.getGbsettingsWidgetsNotaggregate(mWidgetId) || GBApplication.isStaging() || mContentSource.useGeoloc();
	}

	/**
	 * Method retrieving the number of items to display in the widget
	 */
	protected int getItemsNumber() {
		return WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
	}

	// - - - - - Widget data loading

	/**
	 * Builds the GBWidgetItems
	 */
	public void buildGBWidgetItems() {

		// Index -1 asks for the section's default content source, which fills in values the
		// widget's own source leaves out.
		GBContentSource defaultContentSource = ContentSourceUtils.INSTANCE.getContentSource(mParentSectionWidgetId, -1);
		GBContentSource widgetContentSource = new GBContentSource(Settings.getObject(WidgetsSettings.getGbsettingsWidgets(mWidgetId), "contentSource"), defaultContentSource);
		// The widget's number of items is the number to load if no other is specified
		if (!widgetContentSource.hasPerpageValue() && mNbItems != -1) {
			widgetContentSource.setPerpageValue(mNbItems);
		}

		// mWidgetItems.isEmpty() is passed so the request manager knows whether this is the first
		// load.
		WidgetsRequestManager.getInstance().retrieveContentDataFromUrl(widgetContentSource.getRequestStringWithSortReplacement(), this, mParentSectionWidgetId, mWidgetItems.isEmpty(), widgetContentSource.useGeoloc());
	}

	/**
	 * Method called after the widget has built its items
	 */
	protected void notifyDataRefreshed() {
		// The header is added only when there are items, so an empty widget shows no lone header;
		// it is added before the listener is told.
		if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && !mWidgetItems.isEmpty()) {
			addHeaderWidgetItem(mHeaderOnlyVerticalMargins);
		}

		super.notifyDataRefreshed();
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
		createGBWidgetItemsFromDataList(itemsContainer.items);
	}

	@Override
	public void itemsNotRetrieved() {
		notifyDataNotRetrieved();
	}

	/**
	 * Builds the GBWidgetItems from a list of data
	 */
	public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

	// - - - - - Widget item accessories

	/**
	 * Assesses if the passed widget item needs to be placed under navigation bar
	 */
	protected boolean isUnderNavbarEnabled(int widgetItemPosition) {

		boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int widgetTemplate = WidgetsSettings.getGbsettingsWidgetsTemplate(mWidgetId);

		// Templates that depend on the navbar translucency and effect
		if (widgetTemplate == 1
				|| widgetTemplate == 11
				|| widgetTemplate == 3
				|| widgetTemplate == 4
				|| widgetTemplate == 5
				|| widgetTemplate == 6
				|| widgetTemplate == 14
				|| widgetTemplate == 15) {
			// For these templates a translucent navbar always puts the item underneath it;
			// otherwise only items after the first do, and only when there is no header and navbar
			// effect 1 is set.
			return (mIsNavbarTranslucent || (!isHeaderEnabled && NavbarSettings.getGbsettingsSectionsNavbarEffect(mParentSectionWidgetId) == 1 && widgetItemPosition > 0));
		} else {
			// Other templates: only the first item of the first widget with no header goes under
			// the navbar.
			return (mIsFirstWidget && widgetItemPosition == 0 && !isHeaderEnabled);
		}
	}

	/**
	 * Assesses if the passed widget item is in the last raw of the widget
	 */
	public boolean isItemPositionInLastRaw(int itemPosition, int widgetTemplate, int spanCount) {

		int totalNumberOfRaws = Utils.calculateTotalNumberRaws(widgetTemplate, spanCount);
		int rawPosition = Utils.calculateRawPositionOfItem(itemPosition, spanCount);

		// Rows are counted from 0, so the last row is the one where rawPosition + 1 equals the
		// total.
		return (totalNumberOfRaws == rawPosition + 1);
	}

	// - - - - - Getters

	public GBContentSource getContentSource() {
		return mContentSource;
	}
}
