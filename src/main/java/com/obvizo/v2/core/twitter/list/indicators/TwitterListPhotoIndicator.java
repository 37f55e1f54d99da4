/*
 * Binds one GBTwitter post to a TwitterListPhotoCell for the recycler indicator framework.
 * initCell runs the cell's initUI to find and style its views once, and refreshCell fills them
 * with the post's content, age string, author account and large thumbnail. Borders and divider
 * depend on the row's position in the adapter, and getUIParameters builds parameters from section
 * settings.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell;
import com.obvizo.v2.core.twitter.list.views.TwitterListPhotoCell.TwitterListPhotoCellUIParams;

public class TwitterListPhotoIndicator extends GBRecyclerViewIndicator<TwitterListPhotoCell, GBTwitter, TwitterListPhotoCell.TwitterListPhotoCellUIParams> {

    public TwitterListPhotoIndicator(GBTwitter objectData) {
        super(objectData);
    }

    @Override
    public TwitterListPhotoCell getViewCell(Context context, ViewGroup parent) {
        return new TwitterListPhotoCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, TwitterListPhotoCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TwitterListPhotoCell> holder, GBBaseRecyclerAdapter adapter,
                               TwitterListPhotoCellUIParams uiParams, int position, int indicatorType) {
        // Requires initCell to have run on this holder, since the view getters return fields set
        // in initUI.
        holder.getView().getPostContentView().setText(getObjectData().getContent());
        holder.getView().getDateView().setText(getObjectData().getAgoString());
        holder.getView().getAuthorView().setText(getObjectData().getAuthorAccount());
        // The thumbnail is always requested here; the photo cell has no setting that hides it.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(),
                holder.getView().getThumbnailView(), uiParams.mDefaultBitmap);
        // Top border is only possible at position 0 and bottom border only at the last position,
        // each also needing a positive margin. For 4 items, position 3 may get the bottom border
        // while positions 1 and 2 get sides only.
        holder.getView().showBorders(uiParams.mMarginLeft > 0,
                uiParams.mMarginTop > 0 && position == 0,
                uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        // Every row but the last gets a divider; for a one-item list none is shown.
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }

    @Override
    public TwitterListPhotoCellUIParams getUIParameters(String sectionId) {
        return new TwitterListPhotoCellUIParams().generateParameters(sectionId);
    }
}
