/*
 * Binds one event to a classic list row. initCell styles the cell once, and refreshCell fills it
 * on each bind. It reads the event and the day, month, time and hour strings that the base
 * constructor prepared. The title, address and hours each collapse with GONE when empty. After
 * that, borders, margins and corners are applied, and a bottom divider is chosen from the item's
 * position and the background shape.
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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class GBWidgetEventListClassicIndicator extends WidgetEventBaseIndicator {
	
	public GBWidgetEventListClassicIndicator(GBWidgetItem widgetItem) {
		super(widgetItem);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;
		// The holder must carry the cell from getViewCell and the parameters must be widget
		// parameters, or the casts throw.
		cell.initUI((WidgetCommonBaseUIParameters) parameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int listIndex, int position) {
		super.refreshCell(holder, adapter, parameters, listIndex, position);
		WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;

		//Title
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			// A null or empty title, as judged by Utils.isStringNonNull, hides the title view
			// entirely.
			cell.getItemTitleView().setVisibility(View.VISIBLE);
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
				// Subscription events use the configured mTitleFont size when positive, otherwise
				// 18; for example, a size of -1 gives 18.
				int fontSize = parameters.mTitleFont.getSize() > 0 ? parameters.mTitleFont.getSize() : 18;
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
			cell.getViewAddressContainer().setVisibility(View.VISIBLE);
			cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		}
		else {
			// Shown only when the address is non-empty and infos are enabled; otherwise the
			// container is GONE but its old text is not cleared.
			cell.getViewAddressContainer().setVisibility(View.GONE);
		}

		//Date time
		cell.setDateText(dayEvent, monthEvent, timeText, (mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay()));

		//Visible hours
		if (Utils.isStringNonNull(eventTime)) {
			// eventTime comes from the base constructor; null or empty hides this view.
			cell.getViewTextTexts().setVisibility(View.VISIBLE);
			cell.getViewTextTexts().setText(eventTime);
		} else {
			cell.getViewTextTexts().setVisibility(View.GONE);
		}

		manageBorders(cell, parameters);
		manageMargins(cell, parameters);
		// Corners are applied after borders and margins, so they use the same parameters.
		manageWidgetCorners(cell, parameters);

		if (!widgetItem.isLastItem() || parameters.mBackgroundShape.getType() == GBUIShape.ShapeType.SHARP) {
			// The divider shows on every item but the last, and also on the last when the shape is
			// SHARP; a last item with any other shape has none.
			cell.showBottomDivider(true);
		} else {
			cell.showBottomDivider(false);
		}
	}

	@Override
	public WEventListClassicCell.WEventListClassicUIParameters getUIParameters(String key) {
		// Builds a new parameter object on every call, keyed by key and this item's widget id.
		return new WEventListClassicCell.WEventListClassicUIParameters().generateWidgetParameters(key, getObjectData().getWidgetId()) ;
	}

	@Override
	public GBWidgetEvent getObjectData() {
		// Narrows the base data type; the cast fails if the data is not a GBWidgetEvent.
		return (GBWidgetEvent) super.getObjectData();
	}

}
