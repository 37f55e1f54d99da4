/*
 * Binds one photo widget item into an avatar highlight grid cell of a recycler list. getViewCell
 * creates the cell, initCell hands it the UI parameters, and refreshCell fills the title, info
 * line, author avatar and background image each time the cell is bound. The grid type passed to
 * the constructor decides two things in refreshCell: whether side padding is applied, and whether
 * the background image is square or has a fixed height. getUIParameters builds the parameter type
 * that refreshCell later casts to, so the two must stay in step.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonAvatarHighglightGridCell;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

public class GBWidgetPhotoHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * GRID_CELL gets side padding and a square background image; UNEGRID_CELL gets no side padding
     * and a background height taken from a dimension resource.
     */
    public enum PhotoHighlightGridType{
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Set only in the constructor and read on every refresh, so one indicator always draws the
     * same layout.
     */
    private PhotoHighlightGridType gridType;

    public GBWidgetPhotoHighlightGridIndicator(GBWidgetItem widgetItem, PhotoHighlightGridType type) {
        super(widgetItem);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new cell view is built on each call; the parent argument is not used.
        return new WCommonAvatarHighglightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        ((WCommonAvatarHighglightGridCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter rootAdapter, CommonListCellBaseUIParameters uiParameters, int position, int gridColumnsNumer) {
        // The base refresh runs first, so the view settings below are applied after whatever it
        // sets.
        super.refreshCell(viewHolder, rootAdapter, uiParameters, position, gridColumnsNumer);

        WCommonAvatarHighglightGridCell itemView    = ((WCommonAvatarHighglightGridCell)viewHolder.itemView);
        // This cast only succeeds when uiParameters came from this class's getUIParameters; any
        // other parameter type throws ClassCastException here.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters params = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters)uiParameters;

        itemView.getItemTitleView().configurePremiumItem(getObjectData().getGbPhoto().getTitle());

        if(uiParameters.mShowInfos) {
            itemView.getInfosTextView().setVisibility(View.VISIBLE);
            itemView.getInfosTextView().setText(getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters)uiParameters).mInfosContentType));
        }
        else {
            // GONE rather than INVISIBLE, so the hidden info line takes no space in the cell.
            itemView.getInfosTextView().setVisibility(View.GONE);
        }


        // Only the horizontal bits of the alignment count. For example, CENTER masks to
        // CENTER_HORIZONTAL and puts the avatar above the title, while LEFT or RIGHT masks to
        // something else and keeps the side avatar.
        boolean avatarIsAbove = false;
        if((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL){
            avatarIsAbove = true;
        }

        if(params.mEnableAuthorAvatar) {
            itemView.getViewImageAvatar().setVisibility(View.VISIBLE);
            // Picks which of the two avatar views receives the image; the next two lines show that
            // one and hide the other, so only one avatar is visible.
            AuthorDefaultAvatarView viewAvatar = avatarIsAbove ? itemView.getViewImageAvatarAbove() : itemView.getViewImageAvatar();
            itemView.getViewImageAvatar().setVisibility(avatarIsAbove ? View.GONE : View.VISIBLE);
            itemView.getViewImageAvatarAbove().setVisibility(avatarIsAbove ? View.VISIBLE : View.GONE);
            viewAvatar.setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
        }
        else {
            // Both avatar views are hidden because a recycled cell may still show either one from
            // an earlier bind.
            itemView.getViewImageAvatar().setVisibility(View.GONE);
            itemView.getViewImageAvatarAbove().setVisibility(View.GONE);
        }

        if(uiParameters.mShowThumb) {
            itemView.getViewImageBackground().setVisibility(View.VISIBLE);

            // Loads the photo's main image into the background through the cache, shows the
            // default bitmap until the image arrives, and fades it in.
            GBImageLoader.Companion.init()
                    .url(gridType == PhotoHighlightGridType.GRID_CELL ? getObjectData().getGbPhoto().getPhotoImage().getUrl() : getObjectData().getGbPhoto().getPhotoImage().getUrl())
                    .displayInto(itemView.getViewImageBackground())
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }
        else {
            itemView.getViewImageBackground().setVisibility(View.GONE);
        }

        // Bottom padding is zero when the item shows a bottom border, and the highlight margin
        // dimension otherwise.
        int bottomMarginToApply = 0;
        if(!getObjectData().showBorderBottom()) {
            bottomMarginToApply = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        }

        //Apply side margins if grid cell type
        if(gridType == PhotoHighlightGridType.GRID_CELL) {
            int sideMargin = itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            // A gridColumnsNumer of 0 puts the side padding on the right edge; any other value
            // puts it on the left.
            if(gridColumnsNumer == 0) {
                itemView.getWidgetContent().setPadding(0, 0, sideMargin, bottomMarginToApply);
            }
            else {
                itemView.getWidgetContent().setPadding(sideMargin, 0, 0, bottomMarginToApply);
            }
        }
        else {
            // The padding is set on every bind, so a reused view never keeps side padding from an
            // earlier bind.
            itemView.getWidgetContent().setPadding(0, 0, 0, bottomMarginToApply);
        }


        //Configure content gravity
        itemView.getViewLinearContainer().setGravity(params.mContentAlignGravity);
        // The title and info text receive only the horizontal part of the gravity, while the
        // container above gets the full value, vertical bits included.
        itemView.getItemTitleView().getTitleView().setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        itemView.getInfosTextView().setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        //Configure text alignment
        itemView.getItemTitleView().getTitleView().setTextAlignment(params.mTextAlign);
        itemView.getInfosTextView().setTextAlignment(params.mTextAlign);

        //Configure background image size
        switch (gridType) {
            case UNEGRID_CELL:
                // Square sizing is switched off so the fixed height set below takes effect.
                itemView.getViewImageBackground().setSquareSizeEnabled(false);

                // Assumes the background view sits in a FrameLayout; any other parent layout would
                // throw ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemView.getViewImageBackground().getLayoutParams();
                layoutParams.height = itemView.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                itemView.getViewImageBackground().setLayoutParams(layoutParams);
                itemView.invalidate();
                break;

            case GRID_CELL:
            default:
                // Square sizing is on, and the height is reset to WRAP_CONTENT so the view never
                // keeps a fixed height from an earlier bind.
                itemView.getViewImageBackground().setSquareSizeEnabled(true);

                FrameLayout.LayoutParams defaultLayoutParams = (FrameLayout.LayoutParams) itemView.getViewImageBackground().getLayoutParams();
                defaultLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                itemView.getViewImageBackground().setLayoutParams(defaultLayoutParams);
                itemView.invalidate();
        }

        // The base margin handling runs after the padding and image sizing above have been set.
        super.manageMargins(itemView, uiParameters, gridColumnsNumer, 2, false);

        itemView.invalidate();

    }

    @Override
    public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String uiParametersString) {
        // Parses the parameter string, scoped by this item's widget id, into the highlight grid
        // parameter type that refreshCell casts to.
        return new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters().generateWidgetParameters(uiParametersString, getObjectData().getWidgetId());
    }


    @Override
    public GBWidgetPhoto getObjectData() {
        // The cast assumes the item data behind this indicator is a GBWidgetPhoto; any other type
        // throws ClassCastException.
        return (GBWidgetPhoto) super.getObjectData();
    }



}
