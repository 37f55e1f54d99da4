/*
 * Binds one event to a minimal banner cell in a recycler list. The adapter framework gets this
 * widget's UI parameters, builds the cell view, initialises it once with those parameters, then
 * calls refreshCell on each bind to fill in the title, address, date, time and image.
 * getObjectData narrows the bound object to GBWidgetEvent so that the event accessors can be
 * reached. Each optional part is set to visible or gone on every refresh, so a recycled cell never
 * keeps content from the event it showed before.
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
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerMinimalCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 *
 * The indicator/adapter linked with the {@link WEventBannerMinimalCell} view.
 *
 */
public class GBWidgetEventBannerMinimalIndicator extends WidgetEventBaseIndicator {


    /**
     * The widget item is passed to the base indicator, which holds it and serves it back through
     * getObjectData.
     */
    public GBWidgetEventBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * The parameters are generated from the global widget key plus this event's widget id, so each
     * widget instance resolves its own styling.
     */
    @Override
    public WEventBannerMinimalCell.UIParameters getUIParameters(String widgetGlobalKey) {
        return new WEventBannerMinimalCell.UIParameters().generateWidgetParameters(widgetGlobalKey, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerMinimalCell(context);
    }

    /**
     * Both casts assume the holder's view came from getViewCell and the parameters from
     * getUIParameters; any other pairing throws ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters parameters) {
        ((WEventBannerMinimalCell)viewHolder.itemView).initUI((WEventBannerMinimalCell.UIParameters)parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int listSize) {
        super.refreshCell(holder, adapter, parameters, position, listSize);

        WEventBannerMinimalCell cell = (WEventBannerMinimalCell) holder.itemView;
        WEventBannerMinimalCell.UIParameters uiParameters = (WEventBannerMinimalCell.UIParameters)parameters;

        // The title row is shown only for a title that Utils.isStringNonNull accepts; otherwise it
        // is set to GONE.
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()){
                // Subscription events use the mUneTitleFont size, falling back to 30 when that
                // size is not positive; for example, a configured size of 0 gives 30 and a size of
                // 24 stays 24.
                int fontFize = uiParameters.mUneTitleFont.getSize()>0?uiParameters.mUneTitleFont.getSize():30;
                cell.getItemTitleView().configurePremiumItem(fontFize,new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }else{
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }

        // The address container shows only when infos are enabled and the event has an address; in
        // every other case it is hidden.
        if (parameters.mShowInfos
                && Utils.isStringNonNull(getObjectData().getGbEvent().getAddress())
                && parameters.mShowInfos) {
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        }else{
            cell.getAddressContainer().setVisibility(View.GONE);
        }

        // dayEvent, monthEvent, timeText and mBulletDisplay are inherited fields; the last
        // argument is true only for the HOUR bullet display on an all-day event.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // The time view is hidden when eventTime is empty, so the cell does not keep a blank time
        // line.
        if (Utils.isStringNonNull(eventTime)){
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        }else{
            cell.getTime().setVisibility(View.GONE);
        }

        // The extra-large thumbnail matched to screen density feeds both the visibility check and
        // the loader.
        final String imageUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();

        // The overlay and the image are shown or hidden together, so the overlay never appears
        // without a picture. The image is cached and fades in, and no default bitmap is given
        // here.
        if (Utils.isStringNonNull(imageUrl)) {
            cell.getImageOverlay().setVisibility(View.VISIBLE);
            cell.getImage().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().
                    url(imageUrl).
                    displayInto(cell.getImage()).
                    useCache().
                    addImagePlugin(new FadeDisplayImagePlugin()).
                    loadImage();
        } else {
            cell.getImageOverlay().setVisibility(View.GONE);
            cell.getImage().setVisibility(View.GONE);
        }
    }

    /**
     * The cast throws ClassCastException if the bound object is not a GBWidgetEvent.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
