/*
 * Binds one event to a headline-style cell that has a full background image. The flow matches the
 * other event indicators. initCell styles the cell once, and refreshCell fills the title, address,
 * date bullet and hours from the event and from strings the base constructor prepared. refreshCell
 * also loads the image with its overlay, applies borders, margins and corners, and then decides
 * the bottom divider.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class GBWidgetEventListUneIndicator extends WidgetEventBaseIndicator {
	
	public GBWidgetEventListUneIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WEventListUneCell cell = (WEventListUneCell) holder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int listIndex, int position) {
		super.refreshCell(holder, adapter, parameters, listIndex, position);
		WEventListUneCell cell = (WEventListUneCell) holder.itemView;
		// The cast holds only for parameters built by getUIParameters of this class.
		WEventListUneCell.WEventListUneUIParameters parametersUne = (WEventListUneCell.WEventListUneUIParameters) parameters;

		//Title
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			// The title is shown only when non-empty; otherwise it is GONE.
			cell.getItemTitleView().setVisibility(View.VISIBLE);
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
				// Subscription titles use the configured mUneTitleFont size when positive,
				// otherwise 30; a size of 0 gives 30.
				int fontSize = parametersUne.mUneTitleFont.getSize() > 0 ? parametersUne.mUneTitleFont.getSize() : 30;
				cell.getItemTitleView().configurePremiumItem(fontSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			}
			else
			{
				cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			}
		}
		else
		{
			cell.getItemTitleView().setVisibility(View.GONE);
		}

		//Address
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && parameters.mShowInfos) {
			// Requires both a non-empty address and parameters.mShowInfos; otherwise the container
			// is GONE and its old text stays in place.
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		}
		else {
			cell.getViewAddressContainer().setVisibility(View.GONE);
		}

		//Date time
		cell.setDateText(dayEvent, monthEvent, timeText, (mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));

		//Visible hours
		if (Utils.isStringNonNull(eventTime)) {
			// The hours come from eventTime, which the base constructor computes once; null or
			// empty hides the view.
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(eventTime);
		} else {
			cell.getViewTextTexts().setVisibility(View.GONE);
		}

		//Image
		String imageUrlXLarge = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
		// The overlay and background image are shown or hidden together, and a load is started
		// only for a non-empty URL.
		if (Utils.isStringNonNull(imageUrlXLarge)) {
			cell.getViewFrameImageOverlay().setVisibility(View.VISIBLE);
			cell.getViewImageBackground().setVisibility(View.VISIBLE);
			// The load uses the parameters' default bitmap, the cache and a fade plugin.
			GBImageLoader.Companion.init()
					.url(imageUrlXLarge)
					.displayInto(cell.getViewImageBackground())
					.defaultBitmap(parameters.mDefaultBitmap)
					.useCache()
					.addImagePlugin(new FadeDisplayImagePlugin())
					.loadImage();
		}
		else {
			// With no URL, both views collapse, so the cell has no image area.
			cell.getViewFrameImageOverlay().setVisibility(View.GONE);
			cell.getViewImageBackground().setVisibility(View.GONE);
		}

		manageBorders(cell, parameters);
		manageMargins(cell, parameters);
		manageWidgetCorners(cell, parameters);

		// The divider is hidden on the first item and on a last item whose shape is not SHARP; a
		// middle item shows it, a last SHARP item shows it, and a single item that is both first
		// and last hides it.
		if (widgetItem.isFirstItem() || (widgetItem.isLastItem() && parameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP)) {
			cell.showBottomDivider(false);
		} else {
			cell.showBottomDivider(true);
		}
	}

	@Override
	public WEventListUneCell.WEventListUneUIParameters getUIParameters(String key) {
		// Builds a new parameter object on every call, keyed by key and this item's widget id.
		return new WEventListUneCell.WEventListUneUIParameters().generateWidgetParameters(key, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetEvent getObjectData() {
		// Narrows the base data type; the cast fails if the data is not a GBWidgetEvent.
		return (GBWidgetEvent) super.getObjectData();
	}

}
