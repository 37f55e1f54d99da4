/*
 * Binds one event to a polaroid-style banner cell in a recycler list. The framework gets
 * per-widget UI parameters, creates the cell, initialises it with those parameters, and then on
 * each bind refreshCell fills the title, address, date, time and image from the GBWidgetEvent
 * returned by getObjectData. Every optional view is set to visible or gone on each refresh, so
 * recycled cells drop content left over from an earlier event.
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
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerPolaroidCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 *
 * The indicator/adapter linked with the {@link WEventBannerPolaroidCell} view.
 *
 */
public class GBWidgetEventBannerPolaroidIndicator extends WidgetEventBaseIndicator {


    /**
     * The widget item goes to the base indicator, which later returns it through getObjectData.
     */
    public GBWidgetEventBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * The parameters are keyed by the global widget key and this event's widget id, which gives a
     * separate styling set per widget instance.
     */
    @Override
    public WEventBannerPolaroidCell.UIParameters getUIParameters(String widgetGlobalKey) {
        return new WEventBannerPolaroidCell.UIParameters().generateWidgetParameters(widgetGlobalKey, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerPolaroidCell(context);
    }

    /**
     * The casts require the view from getViewCell and the parameters from getUIParameters; a
     * mismatched pair throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters parameters) {
        ((WEventBannerPolaroidCell)viewHolder.itemView).initUI((WEventBannerPolaroidCell.UIParameters)parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int listSize) {
        super.refreshCell(holder, adapter, parameters, position, listSize);

        WEventBannerPolaroidCell cell = (WEventBannerPolaroidCell) holder.itemView;
        final WEventBannerPolaroidCell.UIParameters cellParameters = (WEventBannerPolaroidCell.UIParameters)parameters;

        // The title is shown only when Utils.isStringNonNull accepts it; otherwise it is hidden.
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()){
                // For subscription events the mUneTitleFont size is used when it is positive,
                // otherwise 30; for example, 18 stays 18 and -1 becomes 30.
                int fontFize = cellParameters.mUneTitleFont.getSize()>0?cellParameters.mUneTitleFont.getSize():30;
                cell.getItemTitleView().configurePremiumItem(fontFize,new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }else{
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }

        // The address appears only when infos are enabled and an address exists; otherwise its
        // container is GONE.
        if (parameters.mShowInfos
                && Utils.isStringNonNull(getObjectData().getGbEvent().getAddress())
                && parameters.mShowInfos) {
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        }else{
            cell.getAddressContainer().setVisibility(View.GONE);
        }

        // The date parts and bullet mode are inherited fields; the flag is true only for the HOUR
        // display on an all-day event.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // An empty eventTime hides the time view instead of showing a blank line.
        if (Utils.isStringNonNull(eventTime)){
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        }else{
            cell.getTime().setVisibility(View.GONE);
        }

        // The density-matched extra-large thumbnail decides whether the image is shown and is also
        // the URL that gets loaded.
        final String imageUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();

        // This cell has no overlay, and the load passes the configured default bitmap along with
        // the cache and fade plugin.
        if (Utils.isStringNonNull(imageUrl)) {
            cell.getImage().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().
                    url(imageUrl).
                    displayInto(cell.getImage()).
                    defaultBitmap(parameters.mDefaultBitmap).
                    useCache().
                    addImagePlugin(new FadeDisplayImagePlugin()).
                    loadImage();
        } else {
            cell.getImage().setVisibility(View.GONE);
        }
    }

    /**
     * Narrows the base object to GBWidgetEvent; any other type throws ClassCastException.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
