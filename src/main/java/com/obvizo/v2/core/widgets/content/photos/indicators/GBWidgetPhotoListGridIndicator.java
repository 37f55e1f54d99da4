/*
 * Binds a photo widget item into a photo grid cell of a recycler list. refreshCell loads the
 * thumbnail, then lets the base class apply borders, margins and corners, and finally gives the
 * last item its own corner shape. The border overrides limit the left border to position 0 and the
 * right border to the last column index. UI parameters are parsed as the edge-to-edge cell
 * parameter type rather than a grid-specific one.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListGridCell;

public class GBWidgetPhotoListGridIndicator extends WidgetBaseIndicator {


    public GBWidgetPhotoListGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new grid cell is built on each call; the parent argument is not used.
        return new WPhotoListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        ((WPhotoListGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter rootAdapter, CommonListCellBaseUIParameters uiParameters, int position, int gridColumnsNumer) {
        super.refreshCell(viewHolder, rootAdapter, uiParameters, position, gridColumnsNumer);

        WPhotoListGridCell itemView    = ((WPhotoListGridCell)viewHolder.itemView);

        // The thumbnail is loaded only when the photo has a non-empty images list, but its URL
        // comes from getPhotoImage; with a null or empty list no load call is made.
        if(getObjectData().getGbPhoto().getImages() != null && !getObjectData().getGbPhoto().getImages().isEmpty()) {

            //Thumb
            GBImageLoader.Companion.init()
                    .url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                    .displayInto(itemView.getImageView())
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // The base helpers run in a fixed order: borders, then margins, then corners.
        super.manageBorders(itemView, uiParameters, gridColumnsNumer, 2);
        super.manageMargins(itemView, uiParameters, gridColumnsNumer, 2);
        super.manageWidgetCorners(itemView, uiParameters);

        // Only the last item gets this second corner pass. It passes false as the third flag and
        // takes the other three flags from the item, replacing the corners set just above.
        if(widgetItem.isLastItem() ) {
            itemView.manageWidgetCorners(uiParameters.mBackgroundShape, widgetItem.shouldApplyLeftCorners(), false, widgetItem.shouldApplyRightCorners(), widgetItem.shouldApplyBottomCorners());
        }


    }


    /**
     * A left border appears only when the base allows one and the position is 0. In a 2-column
     * grid, position 0 can get it and positions 1 and 2 never do.
     */
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters params, int position, int gridColumnsNumer) {
        return super.showLeftBorder(params, position, gridColumnsNumer) && (position == 0);
    }

    /**
     * A right border appears only at position gridColumnsNumer - 1. With 2 columns that is
     * position 1, so position 3 on a later row gets none.
     */
    protected boolean showRightBorder(WidgetCommonBaseUIParameters params, int position, int gridColumnsNumer) {
        return super.showRightBorder(params, position, gridColumnsNumer) && (position == gridColumnsNumer - 1);
    }



    @Override
    public CommonListCellBaseUIParameters getUIParameters(String uiParametersString) {
        // refreshCell reads only base-class fields from this object, so the edge-to-edge parameter
        // type is enough for it.
        return new WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters().generateWidgetParameters(uiParametersString, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        return (GBWidgetPhoto) super.getObjectData();
    }
}
