/*
 * Binds one GBTwitter post to a TwitterListClassicCell, honouring the section's
 * show-profile-picture setting. The cell is created in getViewCell and prepared once by initCell
 * through initUI. refreshCell then writes text, date and author, optionally loads the thumbnail,
 * and sets edge borders and the divider from the row position. Parameters are built per section in
 * getUIParameters.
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

public class TwitterListClassicIndicator extends GBRecyclerViewIndicator<TwitterListClassicCell, GBTwitter, TwitterListClassicCellUIParams> {

    public TwitterListClassicIndicator(GBTwitter objectData) {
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
    public void refreshCell(GBRecyclerViewHolder<TwitterListClassicCell> holder, GBBaseRecyclerAdapter adapter,
                               TwitterListClassicCellUIParams uiParams, int position, int indicatorType) {
        // These getters only return views after initUI has run via initCell; without it they are
        // null.
        holder.getView().getPostContentView().setText(getObjectData().getContent());
        holder.getView().getDateView().setText(getObjectData().getAgoString());
        holder.getView().getAuthorView().setText(getObjectData().getAuthorAccount());
        // Without profile pictures the thumbnail keeps the bird icon set in initUI
        if (uiParams.mShowPhoto)
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(),
                holder.getView().getThumbnailView(), uiParams.mDefaultBitmap);
        // Top border only on row 0 and bottom border only on the last row, each only when its
        // margin is positive; side borders depend on margins alone. With 3 items and all margins
        // 8, row 1 gets left and right borders only.
        holder.getView().showBorders(uiParams.mMarginLeft > 0,
                uiParams.mMarginTop > 0 && position == 0,
                uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        // With a single item, position 0 equals count minus one, so no divider is shown.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public TwitterListClassicCellUIParams getUIParameters(String sectionId) {
        return new TwitterListClassicCellUIParams().generateParameters(sectionId);
    }
}
