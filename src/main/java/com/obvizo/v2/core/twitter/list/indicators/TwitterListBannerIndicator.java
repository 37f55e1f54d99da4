/*
 * Binds one GBTwitter post to a TwitterListClassicCell for the recycler indicator framework.
 * getViewCell creates the cell and initCell runs its initUI, which looks up the child views.
 * refreshCell then fills those views with post data and sets borders and the divider from the row
 * position. The UI parameters come from section settings via getUIParameters.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListClassicCell.TwitterListClassicCellUIParams;

public class TwitterListBannerIndicator extends GBRecyclerViewIndicator<TwitterListClassicCell, GBTwitter, TwitterListClassicCellUIParams> {

    public TwitterListBannerIndicator(GBTwitter objectData) {
        super(objectData);
    }

    @Override
    public TwitterListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new TwitterListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, TwitterListClassicCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, GBBaseRecyclerAdapter adapter, TwitterListClassicCellUIParams uiParams, int position, int indicatorType) {
        // The cell getters return fields that initUI assigns, so initCell must have run on this
        // holder before refreshCell or these calls dereference null.
        holder.getView().getPostContentView().setText(getObjectData().getContent());
        holder.getView().getDateView().setText(getObjectData().getAgoString());
        holder.getView().getAuthorView().setText(getObjectData().getAuthorAccount());
        // The large thumbnail is loaded whether or not mShowPhoto is set, with mDefaultBitmap
        // handed to the loader as well.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(),
                holder.getView().getThumbnailView(), uiParams.mDefaultBitmap);
        // Left and right borders follow their margins on every row, but top and bottom borders are
        // limited to the first and last rows; with 5 items row 0 may get the top and row 4 the
        // bottom, and a one-item list gets both on row 0.
        holder.getView().showBorders(uiParams.mMarginLeft > 0,
                uiParams.mMarginTop > 0 && position == 0,
                uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        // The last row (position count minus one) gets no divider, so nothing is drawn below the
        // list's final item.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public TwitterListClassicCellUIParams getUIParameters(String sectionId) {
        return new TwitterListClassicCellUIParams().generateParameters(sectionId);
    }
}
