/*
 * Binds one event to a visual banner cell and sizes that cell from the widget's border flags.
 * Through the framework, UI parameters are built for the widget, the cell is created and
 * initialised, and refreshCell then loads the image, fills the title, address, date and time, and
 * finally sets the padding. When both top and bottom borders are enabled, the content area is
 * stretched to the full screen width; otherwise resource-based margins are applied. Text parts are
 * set to visible or gone on each refresh, so recycled cells never show stale event text.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 *
 * The indicator/adapter linked with the {@link WEventBannerVisualCell} view.
 *
 */
public class GBWidgetEventBannerVisualIndicator extends WidgetEventBaseIndicator {


    /**
     * The widget item is kept by the base indicator and read back here through the widgetItem
     * field and getObjectData.
     */
    public GBWidgetEventBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * Unlike the sibling indicators, the widget id is read from the inherited widgetItem field
     * instead of from getObjectData.
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetGlobalKey) {
        return new WEventBannerVisualCell.UIParameters().generateWidgetParameters(widgetGlobalKey, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerVisualCell(context);
    }

    /**
     * The view must be the WEventBannerVisualCell built by getViewCell, and the parameters must
     * come from getUIParameters, or the casts throw.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters parameters) {
        ((WEventBannerVisualCell)viewHolder.itemView).initUI((WEventBannerVisualCell.UIParameters)parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int listSize) {
        super.refreshCell(holder, adapter, parameters, position, listSize);

        WEventBannerVisualCell cell = (WEventBannerVisualCell) holder.itemView;
        final GBItem item = getObjectData().getGbEvent();

        // The image is requested on every refresh with no URL check, using the default bitmap from
        // the parameters, the cache and a fade-in.
        GBImageLoader.Companion.init().
                url(item.getXLargeThumbnailByDensity()).
                displayInto(cell.mImage).
                defaultBitmap(parameters.mDefaultBitmap).
                useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()){
                // Subscription events use mTitleFont when its size is positive, otherwise 18; for
                // example, 0 gives 18 and 22 stays 22.
                int fontFize = parameters.mTitleFont.getSize()>0?parameters.mTitleFont.getSize():18 ;
                cell.getItemTitleView().configurePremiumItem(fontFize,new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }else{
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }


        // The address is shown only when one exists and infos are enabled.
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && parameters.mShowInfos) {
            cell.getViewAddressContainer().setVisibility(View.VISIBLE);
            cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        }else{
            cell.getViewAddressContainer().setVisibility(View.GONE);
        }

        // The last argument is true only when the bullet display is HOUR and the event lasts all
        // day.
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());

        // The texts view carries eventTime and is hidden when that value is empty.
        if (Utils.isStringNonNull(eventTime)){
            cell.getViewTextTexts().setVisibility(View.VISIBLE);
            cell.getViewTextTexts().setText(eventTime);
        }else{
            cell.getViewTextTexts().setVisibility(View.GONE);
        }

        //Margins
        int widgetLeftMargin    = 0;
        int widgetTopMargin     = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
        int widgetRightMargin   = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int widgetBottomMargin  = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // The first-item left margin applies only when the widget shows its top border; otherwise
        // the left margin stays 0.
        if (widgetItem.showBorderTop()) {
            widgetLeftMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        }

        //With both borders, we increase the size of the widget content div so the image can fill the whole width
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            // The screen size is read so that the widget content can be set to the exact screen
            // width in pixels, filling the whole row.
            final Point screenSize = UiUtils.getScreenDimensions(cell.getContext());
            FrameLayout.LayoutParams layoutParamsContent = (FrameLayout.LayoutParams)cell.getContent().getLayoutParams();
            layoutParamsContent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(layoutParamsContent);
            cell.invalidate();

            //Fill Screen
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)cell.getWidgetContent().getLayoutParams();
            layoutParams.width = screenSize.x;
            cell.getWidgetContent().setLayoutParams(layoutParams);
            cell.invalidate();

            // This branch already requires the top border, so the first argument always equals
            // widgetLeftMargin, and the third also passes widgetLeftMargin instead of the
            // right-margin resource.
            int widgetItemTopMargin = widgetItem.showBorderTop() ? widgetLeftMargin : 0;
            cell.setWidgetPadding(widgetItemTopMargin, widgetTopMargin, widgetLeftMargin, widgetBottomMargin);
        }
        //Default
        else {
            // Without a top border widgetLeftMargin stays 0, so the first argument equals
            // widgetLeftMargin in both cases.
            int widgetItemTopMargin = widgetItem.showBorderTop() ? widgetLeftMargin : 0;
            cell.setWidgetPadding(widgetItemTopMargin, widgetTopMargin, widgetRightMargin, widgetBottomMargin);
        }
    }

    /**
     * Narrows the base object to GBWidgetEvent, throwing ClassCastException for any other type.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }
}
