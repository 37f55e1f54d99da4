/*
 * Binds one GBUser to a UsersListGridCell tile in a recycler grid. getViewWidth tells the
 * framework what fraction of the row each tile takes. getUIParameters copies the same big-screen
 * flag into the cell parameters, so initUI can enlarge the thumbnail. refreshCell fills the name,
 * photo and distance or date label, then pads the tile according to its row and column.
 */
package com.obvizo.v2.core.users.v1.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell.UsersListGridCellUIParams;

public class UsersListGridIndicator extends GBRecyclerViewIndicator<UsersListGridCell, GBUser, UsersListGridCellUIParams> {

    private boolean mShowDistance;
    private boolean mShowDate;
    /**
     * Controls both the tile width fraction and, through the UI parameters, the taller thumbnail.
     */
    private boolean mIsBigScreen;


    public UsersListGridIndicator(GBUser objectData, boolean showDistance, boolean showDate, boolean isBigScreen) {
        super(objectData);
        mShowDistance = showDistance;
        mShowDate = showDate;
        mIsBigScreen = isBigScreen;
    }

    @Override
    public UsersListGridCell getViewCell(Context context, ViewGroup parent) {
        return new UsersListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<UsersListGridCell> cell, UsersListGridCellUIParams commonUIParams) {
       cell.getView().initUI(commonUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<UsersListGridCell> cell, GBBaseRecyclerAdapter adapter, UsersListGridCellUIParams commonUIParams, int position, int columnPosition) {

        UsersListGridCell view = cell.getView();
        view.getDisplayName().setText(getObjectData().getDisplayName());
        if(commonUIParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), view.getIconView(), commonUIParams.mDefaultBitmap);
        }
        // Distance wins over date. If the distance string is invalid and showDate is false, the
        // label is hidden.
        if (mShowDistance && Utils.isStringValid(getObjectData().getDistanceString())){
            view.getDistanceView().setText(getObjectData().getDistanceString());
            view.getDistanceView().setVisibility(View.VISIBLE);
        }else if (mShowDate){
            view.getDistanceView().setText(getObjectData().getAgoString());
            view.getDistanceView().setVisibility(View.VISIBLE);
        }else {
            view.getDistanceView().setVisibility(View.GONE);
        }
        // Outer tiles get doubled padding on the grid's edges; see setPaddingByPosition for the
        // arithmetic.
        view.setPaddingByPosition(position, columnPosition, adapter.getGBItemsCount(), adapter.getGBColumnsCount());
        // Unlike the classic row, every tile shows borders on all four sides regardless of
        // margins.
        view.showBorders(true,true,true,true);
    }

    @Override
    public float getViewWidth(){
        // Gives three tiles per row on big screens and two otherwise.
        return mIsBigScreen ? 1f/3f : 0.5f;
    }

    @Override
    public UsersListGridCellUIParams getUIParameters(String sectionId) {
        UsersListGridCellUIParams uiParams = new UsersListGridCellUIParams().generateParameters(sectionId);
        // generateParameters only reads section settings, so the screen-size flag is copied in
        // here before initUI reads it.
        uiParams.mIsBigScreen = mIsBigScreen;
        return uiParams;
    }
}
