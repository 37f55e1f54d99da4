/*
 * A grid tile view showing a user's photo, display name and distance text, inflated into the
 * parent cell's content container. initUI looks up the child views and applies section styling, so
 * it must run before the getters or setPaddingByPosition are relied on. setPaddingByPosition
 * doubles the padding on edges that touch the grid's outer border. UsersListGridCellUIParams
 * carries an extra big-screen flag that the caller sets after generateParameters.
 */
package com.obvizo.v2.core.users.v1.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;

public class UsersListGridCell extends CommonCell2 {


    private GBTextView mDisplayName;
    private GBImageView mIcon;
    private GBTextView mDistance;


    public UsersListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this.mContent, true);
    }

    public UsersListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this.mContent, true);

    }

    public UsersListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.users_list_grid_cell, this.mContent, true);
    }

    public void initUI(UsersListGridCellUIParams params){
        super.initUI(params);

        mDisplayName = (GBTextView) findViewById(R.id.user_displayname);
        mIcon = (GBImageView) findViewById(R.id.user_photo);
        mDistance = (GBTextView) findViewById(R.id.user_distance);

        // The taller thumbnail applies only when photos are shown on a big screen. The cast
        // requires the icon's layout params to be LinearLayout.LayoutParams.
        if (params.mIsBigScreen && params.mShowThumb){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIcon.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.user_grid_big_screen_thumb_h);
            mIcon.setLayoutParams(layoutParams);
        }
        // The image shape comes from the section's settings, read directly rather than through
        // params.
        mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));
        mDisplayName.setGBSettingsFont(params.mTitleFont);
        mDistance.setGBSettingsFont(params.mSubtitleFont);
        // Hidden with GONE, so the tile collapses the space; the indicator may make it visible
        // again on refresh.
        if(!params.mShowInfos) {
            mDistance.setVisibility(GONE);
        }
        if (!params.mShowThumb){
            mIcon.setVisibility(GONE);
        }

        // In RTL mode, both texts align to the right.
        if (params.mIsRtl){
            mDisplayName.setGravity(Gravity.RIGHT);
            mDistance.setGravity(Gravity.RIGHT);
        }

        // The cell color goes on the inner container while the cell itself stays transparent, so
        // the padding set by setPaddingByPosition shows through as gaps between tiles.
        View contentContainer = findViewById(R.id.user_content_container);
        contentContainer.setBackgroundColor(params.mCellBackgroundColor);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Uses a base padding p and doubles it on the sides facing the grid's outer edge. Example with
     * 5 items, 2 columns, position 4, column 0: rowCount = ceil(2.5) = 3 and the row index is
     * floor(4/2) = 2, so this is the last row. The result is left 2p, top p, right p, bottom 2p.
     * Position 3 in the same grid is on row 1, so it keeps a single bottom padding even though no
     * tile sits below it.
     */
    public void setPaddingByPosition(int position, int colPosition, int itemsCount, int columnsCount) {

        int padding = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        // The tile is in the first row exactly when its position is less than the column count.
        boolean isFirstRow = position - columnsCount < 0;
        int rowCount = (int) Math.ceil(itemsCount / (float)columnsCount);
        boolean isLastRow = ((int) Math.floor(position / (float)columnsCount) == rowCount - 1);
        int paddingLeft = colPosition == 0 ? padding * 2 : padding;
        int paddingTop = isFirstRow ? padding * 2 : padding;
        int paddingRight = colPosition == columnsCount - 1 ? padding * 2 : padding;
        int paddingBottom = isLastRow ? padding * 2 : padding;

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public GBTextView getDisplayName() {
        return mDisplayName;
    }

    public GBTextView getDistanceView() {
        return mDistance;
    }

    public GBImageView getIconView() {
        return mIcon;
    }

    /**
     * Grid parameters. Only mShowThumb is read from section settings here.
     */
    public static class UsersListGridCellUIParams extends CommonListCellBaseUIParameters{

        /**
         * generateParameters does not set this flag; the indicator assigns it, and it stays false
         * otherwise.
         */
        public boolean mIsBigScreen;

        @Override
        public UsersListGridCellUIParams generateParameters(String sectionId){
            super.generateParameters(sectionId);
            this.mShowThumb = Settings.getGbsettingsSectionsThumbenabled(sectionId);

            return this;
        }

    }
}
