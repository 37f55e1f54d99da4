/*
 * Binds one GBUser to a UsersListClassicCell row in a recycler list. The adapter creates the cell
 * through getViewCell and styles it once in initCell, using the per-section parameters from
 * getUIParameters. It then calls refreshCell for each position to fill the name, subtitle,
 * distance or date label, thumbnail, borders and divider. The two flags passed at construction
 * decide which text, if any, the distance view shows.
 */
package com.obvizo.v2.core.users.v1.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell.UsersListClassicCellUIParams;

public class UsersListClassicIndicator extends GBRecyclerViewIndicator<UsersListClassicCell, GBUser, UsersListClassicCellUIParams> {

    /**
     * When true, the distance view shows the user's distance, but only if that string is valid.
     */
    private boolean mShowDistance;
    /**
     * When true, the distance view shows the "ago" string. It acts as a fallback when the distance
     * is off or unusable.
     */
    private boolean mShowDate;

    public UsersListClassicIndicator(GBUser data, boolean showDistance, boolean showDate) {
        super(data);
        mShowDistance = showDistance;
        mShowDate = showDate;
    }


    @Override
    public UsersListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new UsersListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<UsersListClassicCell> cell, UsersListClassicCellUIParams commonUIParams) {
        cell.getView().initUI(commonUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<UsersListClassicCell> cell, GBBaseRecyclerAdapter adapter, UsersListClassicCellUIParams commonUIParams, int position, int columnPosition) {
        final UsersListClassicCell view = cell.getView();
        view.getTitleView().setText(getObjectData().getDisplayName());
        view.getSubtitleView().setText(getObjectData().formatSubtitle(commonUIParams.mSectionId));


        // Distance takes priority over date. With showDistance true and an invalid distance
        // string, the view falls back to the date if mShowDate is set, and is hidden otherwise.
        // This branch always sets the visibility, so it overrides the INVISIBLE that initUI
        // applies when infos are off.
        if (mShowDistance && Utils.isStringValid(getObjectData().getDistanceString())){
            view.getDistanceView().setVisibility(View.VISIBLE);
            view.getDistanceView().setText(getObjectData().getDistanceString());
        }else if (mShowDate){
            view.getDistanceView().setVisibility(View.VISIBLE);
            view.getDistanceView().setText(getObjectData().getAgoString());
        }else{
            view.getDistanceView().setVisibility(View.GONE);
        }

        // Nothing is loaded when thumbnails are off; initUI has already hidden the icon in that
        // case.
        if(commonUIParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), view.getIconView(), commonUIParams.mDefaultBitmap);
        }

        // Left and right borders appear on every row whose margin on that side is positive. The
        // top border appears only at position 0 and the bottom border only on the last item. For
        // example, with 5 items, position 4 gets a bottom border when mMarginBottom > 0.
        view.showBorders(commonUIParams.mMarginLeft > 0, position == 0 && commonUIParams.mMarginTop > 0, commonUIParams.mMarginRight > 0, position == adapter.getGBItemsCount() - 1 && commonUIParams.mMarginBottom > 0);
        // Every row except the last gets a divider, so the last item has none under it.
        view.showDivider(position != adapter.getGBItemsCount()-1);

        // The title and subtitle rules are rebuilt on each refresh, observing the whole cell, so
        // the shared three-line limit applies to the text that was just set.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitleView(), 0, 2)
                .setMaxLines(3);
        builder.addRule(view.getSubtitleView(), 1, 2);
        builder.build();
    }

    @Override
    public UsersListClassicCellUIParams getUIParameters(String sectionId) {
        return new UsersListClassicCellUIParams().generateParameters(sectionId);
    }
}
