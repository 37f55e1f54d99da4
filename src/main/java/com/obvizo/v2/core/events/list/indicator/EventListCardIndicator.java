/*
 * Binds one GBEvent to an EventListCardCell row of a recycler list. getViewCell creates the bare
 * cell, initCell applies the section styling once through the cell's initUI, and refreshCell fills
 * in the row's content on every bind: date bullet, all-day icon, thumbnail, title, address, hour,
 * buy button, borders, divider and corners. initCell and refreshCell both cast the parameters to
 * EventsListCellUIParameters, which is the type getUIParameters builds. GroupInfo tells
 * refreshCell whether this row starts a date group, and only such rows show their date bullet.
 */
package com.obvizo.v2.core.events.list.indicator;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class EventListCardIndicator extends GBRecyclerViewIndicator<View, Object, CommonListCellBaseUIParameters> {

    private GBEvent gbEvent;
    /**
     * When null, the date bullet is hidden, the same as for a row that is not first in its group.
     */
    private GroupInfo groupInfo;
    /**
     * When true, the row at position 0 always hides its date bullet, even if it starts a group.
     */
    private boolean enableBulletAnimation = false;

    public EventListCardIndicator(GBEvent gbEvent, GroupInfo groupInfo, boolean enableBulletAnimation) {
        this.gbEvent = gbEvent;
        this.groupInfo = groupInfo;
        this.enableBulletAnimation = enableBulletAnimation;
    }

    @Override
    public View getViewCell(Context context, final ViewGroup parent) {
        // Creates a new cell on each call without reading parent, so the cell is styled only later
        // by initCell.
        return new EventListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        // Holders whose view is not an EventListCardCell are left untouched. The parameters must
        // be an EventsListCellUIParameters, or the cast throws ClassCastException.
        if (holder != null && holder.itemView instanceof EventListCardCell) {
            ((EventListCardCell) holder.itemView).initUI((EventListCardCell.EventsListCellUIParameters) parameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters parameters, int position, int positionStart) {

        if (holder != null && holder.itemView instanceof EventListCardCell) {

            final EventListCardCell cell = (EventListCardCell) holder.itemView;
            final EventListCardCell.EventsListCellUIParameters p = (EventListCardCell.EventsListCellUIParameters) parameters;

            // toggleDateContainer(false) makes the bullet INVISIBLE rather than GONE, so rows
            // without a bullet keep the same text indent as rows that start a group.
            if (groupInfo != null && groupInfo.isFirstInTheGroup()) {
                // display date bullet
                cell.toggleDateContainer(true);
                //refresh date value, can be today, month, all_day depending on the settings
                Utils.setDateIndicatorsText(Utils.getDateIndicatorsValues(getObjectData(), p.mBulletDisplay),
                        cell.getDateContainer(), p.mDateColor);
            } else {
                // hide date bullet
                cell.toggleDateContainer(false);
            }

            // set the all day icon
            if (getObjectData().isAllDay() && p.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                // The all-day icon only replaces the date text in HOUR bullet mode. It is tinted
                // with the same color as the date text.
                GBIcon allDayIcon = new GBIcon("all_day", p.mDateColor);
                cell.getAllDayIcon().setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));
                cell.showAllDayIcon();
            } else
                cell.hideAllDayIcon();

            // manage the item image
            if (p.mShowThumb) {
                // The view is set visible after the load starts. p.mDefaultBitmap is passed as the
                // fallback when no thumbnail is available.
                DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), cell.getImageV(), p.mDefaultBitmap, false, true, false);
                cell.getImageV().setVisibility(View.VISIBLE);
            } else {
                cell.getImageV().setVisibility(View.GONE);
            }
            if (getObjectData().isAvailableForSubscription()) {
                // Items available for subscription also pass the title font size, presumably so
                // the premium mark can be sized to match the title.
                cell.getItemTitleView().configurePremiumItem(parameters.mTitleFont.getSize(), getObjectData().getTitle());
            } else {
                cell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
            }

            // adjust padding for the title
            cell.getTitleV().setIncludeFontPadding(false);

            // manage location
            if (p.mShowInfos && Utils.isStringValid(getObjectData().getAddress())) {
                // The whole subtitle container is shown or hidden, so the location pin icon
                // disappears along with an empty or missing address.
                cell.getSubtitleV().setText(getObjectData().getAddress());
                cell.getSubtitleContainerV().setVisibility(View.VISIBLE);
            } else {
                cell.getSubtitleContainerV().setVisibility(View.GONE);
            }

            // manage hour or day duration
            if (p.mShowInfos && Utils.isStringValid(Utils.getEventFormattedHour(getObjectData(), p.mBulletDisplay))) {
                // The formatted hour is computed twice, once for the validity check and once for
                // the text, and it depends on the bullet display mode.
                cell.getInfosV().setText(Utils.getEventFormattedHour(getObjectData(), p.mBulletDisplay));
                cell.getInfosV().setVisibility(View.VISIBLE);
            } else {
                cell.getInfosV().setVisibility(View.GONE);
            }

            // manage shop button
            if (Utils.isStringValid(getObjectData().getShopUrl()) && Settings.getGbsettingsSectionsBuyButtonEnabled(parameters.mSectionId)) {

                // The button appears only when the event has a valid shop URL and the section
                // enables the buy button. Both conditions are checked again on every bind.
                cell.getBuyButton().setText(Languages.getBuyTicket());
                cell.getBuyButton().setVisibility(View.VISIBLE);
            } else {
                cell.getBuyButton().setVisibility(View.GONE);
            }

            // manage margins : each cell gets all margins, but show them only depending on the position in the list
            cell.showBorders(p.mMarginLeft > 0, position == 0 && p.mMarginTop > 0, p.mMarginRight > 0, position == adapter.getGBItemsCount() - 1 && p.mMarginBottom > 0);
            // manage dividers
            boolean showDivider = position != adapter.getGBItemsCount() - 1;
            // The left and right borders follow their margins on every row, but the top border
            // appears only at position 0 and the bottom border only on the last row. The divider
            // is hidden on the last row as well. For example, with 5 items, rows 0 to 3 show a
            // divider and row 4 shows none.
            cell.showDivider(showDivider);

            // manage corners
            cell.manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);

            // hide the date bullet of the first cell when the bullet animation is enabled
            if (position == 0 && enableBulletAnimation) cell.toggleDateContainer(false);

            // The cell context is cast to Activity inside the listener, so the listener is
            // attached only when that cast holds. The shop URL is read when the button is clicked,
            // not when the listener is attached.
            if (cell.getContext() instanceof Activity)
                cell.setOnActionButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GBLinksManager.instance().goToCustomOrExternalWeb(
                                (Activity) cell.getContext(),
                                getObjectData().getShopUrl(),
                                p.mSectionId);
                    }
                });

            // In HOUR mode, a date background of 0 or one equal to the cell background means the
            // bullet has no visible circle. In that case the date is aligned to the top of the row
            // instead of being centered.
            if (p.mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR
                    && (p.mDateBackgroundColor == 0 || p.mDateBackgroundColor == p.mCellBackgroundColor)) {
                // we need to set the position to top if background = cell background
                // instead of vertical center

                LinearLayout dateIndicator = (LinearLayout) cell.getDateContainer();

                // The date container must be a LinearLayout, or this cast throws.
                dateIndicator.setVerticalGravity(Gravity.TOP);
                // we need to avoid the top padding
                dateIndicator.setPadding(dateIndicator.getPaddingLeft(), 0, dateIndicator.getPaddingRight(), dateIndicator.getPaddingBottom());

                // for "now" content we also should remove paddings depending on the text size of TODAY
                // so we set the includefont to false
                if (!getObjectData().isAllDay()) {
                    // The today text view is expected inside the date container with this id. It
                    // is only adjusted for timed events, since all-day events show the icon
                    // instead.
                    GBTextView todayText = (GBTextView) cell.getDateContainer().findViewById(R.id.event_date_today_bullet);
                    todayText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    todayText.setIncludeFontPadding(false);
                }
            }
        }
    }

    @Override
    public EventListCardCell.EventsListCellUIParameters getUIParameters(String sectionID) {
        // Builds a fresh parameter set on each call, read from Settings for the given section.
        return new EventListCardCell.EventsListCellUIParameters().generateParameters(sectionID);
    }

    @Override
    public GBEvent getObjectData() {
        // Returns the event passed to the constructor. Every getObjectData() call in refreshCell,
        // including the one in the click listener, reads this same instance.
        return gbEvent;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Immutable pair set at construction: the index of the row's date group, and whether the row
     * opens that group.
     */
    public static class GroupInfo {
        private int groupIndex;
        private boolean isFirstInTheGroup;

        public GroupInfo(int groupIndex, boolean isFirstInTheGroup) {
            this.groupIndex = groupIndex;
            this.isFirstInTheGroup = isFirstInTheGroup;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public boolean isFirstInTheGroup() {
            return isFirstInTheGroup;
        }
    }
}
