/*
 * Binds one event to a card-style list cell whose layout variant is fixed when the indicator is
 * built. The recycler framework creates the cell with getViewCell, styles it once in initCell,
 * then fills it on each bind in refreshCell. refreshCell reads the day, month, time and hour
 * strings and the bullet mode that the base constructor prepared, and the event itself through
 * getObjectData. It sets the title, address, date bullet, hours and thumbnail, then applies
 * borders and margins, and for split cards overrides the bottom margin.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class GBWidgetEventListCardIndicator extends WidgetEventBaseIndicator {
	
	/**
	 * Card variant passed in by the caller; initCell hands it to the cell, and both initCell and
	 * refreshCell test it for SPLIT-only handling.
	 */
	private WEventListCardCell.CardViewType cardViewType;
	
	public GBWidgetEventListCardIndicator(GBWidgetItem widgetItem, WEventListCardCell.CardViewType viewType) {
		super(widgetItem);
		this.cardViewType = viewType;
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListCardCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		// Both casts require the holder to carry the cell made by getViewCell and the parameters
		// to be widget parameters, otherwise a ClassCastException is thrown.
		WEventListCardCell cell = (WEventListCardCell) holder.itemView;
		WidgetCommonBaseUIParameters widgetParams = (WidgetCommonBaseUIParameters) parameters;
		cell.initUI(widgetParams);
		cell.setCurrentCardViewType(cardViewType);

		//Special couple card split + background shape
		if (cardViewType == WEventListCardCell.CardViewType.SPLIT) {
			// Only SPLIT cards get the widget background shape applied to the cell itself.
			cell.applyWidgetBackgroundShape(widgetParams);
		}
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int listIndex, int position) {
		super.refreshCell(holder, adapter, parameters, listIndex, position);
		WEventListCardCell cell = (WEventListCardCell) holder.itemView;
		// The cast holds only for parameters built by getUIParameters of this class.
		WEventListCardCell.WEventListCardUIParameters classicParameters = (WEventListCardCell.WEventListCardUIParameters) parameters;


		//Title
		cell.getItemTitleView().setVisibility(View.VISIBLE);
		// Unlike the classic and Une indicators, the title is shown with no empty-title check.
		if (getObjectData().getGbEvent().isAvailableForSubscription()) {
			// Subscription events get an explicit title size: the configured mUneTitleFont size
			// when positive, otherwise 26, so a size of 0 gives 26.
			int fontSize = classicParameters.mUneTitleFont.getSize() > 0 ? classicParameters.mUneTitleFont.getSize() : 26;
			cell.getItemTitleView().configurePremiumItem(fontSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
		}
		else
		{
			cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
		}

		//Address
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && parameters.mShowInfos) {
			// The address is shown only when the event has a non-empty address and
			// parameters.mShowInfos is set.
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		}
		else {
			// The text is cleared and the container made INVISIBLE rather than GONE, so it still
			// takes its space in the card layout.
			cell.getViewTextAddress().setText("");
			cell.getViewAddressContainer().setVisibility(View.INVISIBLE);
		}

		//Date time
		cell.setDateText(dayEvent, monthEvent, timeText, (mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));

		//Hours
		if (Utils.isStringNonNull(eventTime)) {
			// eventTime is computed once in the base constructor; a null or empty value collapses
			// the hours view with GONE.
			cell.getViewTextDateHours().setVisibility(View.VISIBLE);
			cell.getViewTextDateHours().setText(eventTime);
		} else {
			cell.getViewTextDateHours().setVisibility(View.GONE);
		}

		//Image
		GBImageLoader.Companion.init()
				.url(getObjectData().getGbEvent().getXLargeThumbnailByDensity())
				.displayInto(cell.getViewImageThumbnail())
				.useCache()
				.addImagePlugin(new FadeDisplayImagePlugin())
				.loadImage();

		// Borders and margins are applied first so the SPLIT adjustment below can override the
		// bottom margin.
		manageBorders(cell, parameters);
		manageMargins(cell, parameters);
		if (!widgetItem.isLastItem() && cardViewType == WEventListCardCell.CardViewType.SPLIT) {
			// For non-last SPLIT cards, the bottom margin takes the left margin value and the
			// other sides reuse the current paddings, so mMarginLeft 12 gives a bottom of 12.
			cell.setWidgetMargins(cell.getPaddingLeft(), cell.getPaddingTop(), cell.getPaddingRight(), parameters.mMarginLeft);
		}
	}

	@Override
	public WEventListCardCell.WEventListCardUIParameters getUIParameters(String key) {
		// Builds a new parameter object on every call, keyed by key and this item's widget id.
		return new WEventListCardCell.WEventListCardUIParameters().generateWidgetParameters(key, getObjectData().getWidgetId()) ;
	}

	@Override
	public GBWidgetEvent getObjectData() {
		// Narrows the base data type; the cast fails if the data is not a GBWidgetEvent.
		return (GBWidgetEvent) super.getObjectData();
	}
}
