/*
 * Binds one GBMaps item to a MapsListClassicCell inside the recycler framework. getViewCell
 * creates the cell, and initCell passes the section's UI parameters to initUI once. refreshCell
 * fills the title, subtitle, distance, thumbnail, borders, divider and corner shape for one
 * adapter position. getUIParameters builds that parameter object from the page id. refreshCell
 * depends on initCell having run first, because the title, subtitle, icon and distance views it
 * reads are only looked up inside initUI.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.GraphRequest;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell.MapsListClassicCellUIParams;
import com.obvizo.v2.data.Settings;

/**
 * Indicator for section "Maps" with "List view" template selected.
 */
public class MapsListClassicCellIndicator extends GBRecyclerViewIndicator<MapsListClassicCell, GBMaps, MapsListClassicCellUIParams> {

    public MapsListClassicCellIndicator(GBMaps map) {
        super(map);
    }

    @Override
    public MapsListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new MapsListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<MapsListClassicCell> holder, MapsListClassicCellUIParams parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<MapsListClassicCell> holder, GBBaseRecyclerAdapter adapter, MapsListClassicCellUIParams parameters, int position, int pageId) {
        // Title
        boolean iapAvailable = getObjectData().isAvailableForSubscription();
        // Items available for subscription use the premium title variant that also takes the title
        // font size; all other items use the variant that takes only the title text.
        if (iapAvailable) {
            holder.getView().getItemTitleView().configurePremiumItem(parameters.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Subtitle
        holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));

        // Distance
        if (Utils.isStringValid(getObjectData().getDistanceString()) && !Settings.getGbsettingsSectionDistancedisabled(parameters.mSectionId)) {
            // A subscription item that is not in its full version never shows its distance, even
            // when a distance string exists and the section allows distances.
            if (iapAvailable && !getObjectData().isFullVersion()) {
                holder.getView().getDistance().setVisibility(View.GONE);
            } else {
                GBLog.d(GraphRequest.TAG, getObjectData().getDistanceString());
                holder.getView().getDistance().setVisibility(View.VISIBLE);
                holder.getView().getDistance().setText(getObjectData().getDistanceString());
            }
        } else {
            // This branch covers both an invalid distance string and a section that disables
            // distances, so the view is hidden in either case.
            GBLog.d(GraphRequest.TAG, "NO GEOLOC");
            holder.getView().getDistance().setVisibility(View.GONE);
        }

        // Registers the title, and below it the subtitle, with a line limiter that observes the
        // whole cell and caps the total at four lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(holder.getView())
                .addRule(holder.getView().getTitle(), 0, 3)
                .setMaxLines(4);
        // initUI sets the subtitle to GONE when infos are turned off, and a hidden subtitle is
        // then left out of the line budget.
        if (holder.getView().getSubtitle().getVisibility() != View.GONE) {
            builder.addRule(holder.getView().getSubtitle(), 1, 2);
        }
        builder.build();

        // Thumbnail
        if (parameters.mShowThumb) {
            // When thumbnails are off, no image load is issued, because initUI has already hidden
            // the icon.
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), parameters.mDefaultBitmap);
        }

        // Manage cell's background and borders
        boolean leftEdge = parameters.mMarginLeft > 0;
        // Top and bottom edges apply only to the first and last rows, while left and right edges
        // apply to every row whose margin is positive. With 5 items, only position 4 gets the
        // bottom edge, and only when mMarginBottom > 0.
        boolean topEdge = parameters.mMarginTop > 0 && position == 0;
        boolean rightEdge = parameters.mMarginRight > 0;
        boolean bottomEdge = parameters.mMarginBottom > 0 && position == (adapter.getGBItemsCount() - 1);
        holder.getView().showBorders(leftEdge, topEdge, rightEdge, bottomEdge);

        // Divider
        boolean showDivider = position != adapter.getGBItemsCount() - 1;
        // Every row gets a divider except the last, so a single-item list shows none.
        holder.getView().showDivider(showDivider);

        // Cell shape
        holder.getView().manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }

    /**
     * Each call builds a new parameter object from the settings for the given page id.
     */
    @Override
    public MapsListClassicCellUIParams getUIParameters(String pageId) {
        return new MapsListClassicCellUIParams().generateParameters(pageId);
    }

}
