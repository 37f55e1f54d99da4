/*
 * Binds one widget article into a highlight grid cell of a recycler list. getViewCell creates the
 * cell, initCell applies the widget UI parameters, and refreshCell fills the title, infos, author
 * avatar and thumbnail, then sets padding, gravity and the image height. The grid type given to
 * the constructor chooses the thumbnail size, the side padding rule and whether the image is
 * square or fixed-height. refreshCell casts both the holder's view and the parameters, so it
 * relies on the view coming from getViewCell and the parameters coming from getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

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
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

/***
 * Highlight grid widget cell wrapper
 */

public class GBWidgetArticleHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * Set once in the constructor and read only in refreshCell, where it picks the thumbnail
     * resolution, the padding and the image height.
     */
    private ArticleHighlightGridType gridType;

    /**
     * GRID_CELL gives a medium, square thumbnail with side padding; UNEGRID_CELL gives an
     * extra-large thumbnail at a fixed height with bottom padding only.
     */
    public enum ArticleHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    public GBWidgetArticleHighlightGridIndicator(GBWidgetItem widgetItem, ArticleHighlightGridType type) {
        super(widgetItem);
        gridType = type;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonAvatarHighglightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
        // The cast holds only when the holder's view was created by getViewCell.
        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) cellUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, CommonListCellBaseUIParameters params, int position, int nbVisibleColumns) {
        super.refreshCell(holder, mAdapter, params, position, nbVisibleColumns);

        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) holder.itemView;
        // The same parameters object is read through two types: shared fields such as the title
        // font and show flags through params, and grid-specific fields such as gravity, avatar
        // flag and default bitmap through widgetParams; the cast fails unless the parameters were
        // built by getUIParameters.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters widgetParams = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters) params;

        //Title
        if (getObjectData().getArticle().isAvailableForSubscription()){
            // A font size of zero or less counts as unset, so the premium title falls back to 20;
            // for example size 0 gives 20 and size 16 stays 16.
            int size = params.mTitleFont.getSize()>0 ? params.mTitleFont.getSize() : 20;
            cell.getItemTitleView().configurePremiumItem(size,  getObjectData().getArticle().getTitle());
        } else
            cell.getItemTitleView().configurePremiumItem(getObjectData().getArticle().getTitle());

        // Infos
        if (params.mShowInfos) {
            cell.getInfosTextView().setVisibility(View.VISIBLE);
            // The infos format comes from the widget parameters, cast to the common parameter
            // type.
            cell.getInfosTextView().setText(getObjectData().getArticle().formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters) params).mInfosContentType));
        }else {
            cell.getInfosTextView().setVisibility(View.GONE);
        }

        // Avatars management
        boolean alignLeft = ((widgetParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) ? true : false;
        // alignLeft is true when the horizontal part of the content gravity is CENTER_HORIZONTAL;
        // for example CENTER gives true and the avatar above the content is used, while START
        // gives false and the inline avatar is used.
        if (widgetParams.mEnableAuthorAvatar) {
            AuthorDefaultAvatarView avatarView = alignLeft?cell.getViewImageAvatarAbove() : cell.getViewImageAvatar();

            // Only the chosen avatar view is shown, so a recycled cell never shows both.
            cell.getViewImageAvatar().setVisibility(alignLeft ? View.GONE : View.VISIBLE);
            cell.getViewImageAvatarAbove().setVisibility(alignLeft ? View.VISIBLE : View.GONE);

            avatarView.setAvatarUI(getObjectData().getArticle().getAuthorAvatarUrl(), getObjectData().getArticle().getAuthor());
        } else {
            // Both views are hidden so a recycled cell keeps no avatar from an earlier article.
            cell.getViewImageAvatar().setVisibility(View.GONE);
            cell.getViewImageAvatarAbove().setVisibility(View.GONE);
        }


        // Thumbnail Image
        if (params.mShowThumb) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            // Grid cells load the medium thumbnail and une-grid cells the extra-large one, with
            // the widget default bitmap, caching and a fade plugin.
            GBImageLoader.Companion.init()
                    .url(gridType == ArticleHighlightGridType.GRID_CELL?getObjectData().getArticle().getMediumThumbnailByDensity() : getObjectData().getArticle().getXLargeThumbnailByDensity())
                    .displayInto(cell.getViewImageBackground())
                    .defaultBitmap(widgetParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getViewImageBackground().setVisibility(View.GONE);
        }

        //Margins
        int bottomMarginToAdd = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // The bottom padding is 0 when the item shows a bottom border, otherwise the highlight
        // bottom margin dimension. In grid cells a nbVisibleColumns of 0 puts the side padding on
        // the right, and any other value puts it on the left.
        if (gridType == ArticleHighlightGridType.GRID_CELL){
            int sidePaddingToAdd = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            //column
            if (nbVisibleColumns == 0)
                cell.getWidgetContent().setPadding(0, 0, sidePaddingToAdd, bottomMarginToAdd);
            else
                cell.getWidgetContent().setPadding(sidePaddingToAdd, 0, 0, bottomMarginToAdd);

        } else //UNEGRID
            cell.getWidgetContent().setPadding(0, 0, 0, bottomMarginToAdd);


        //Style depending on content alignment gravity settings
        cell.getViewLinearContainer().setGravity(widgetParams.mContentAlignGravity);
        // The title and infos take only the horizontal bits of the gravity, while the container
        // above gets the full value, vertical bits included.
        cell.getItemTitleView().getTitleView().setGravity(widgetParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getInfosTextView().setGravity(widgetParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Text alignment is set along with gravity, so both settings apply to the title and the
        // infos.
        cell.getItemTitleView().getTitleView().setTextAlignment(widgetParams.mTextAlign);
        cell.getInfosTextView().setTextAlignment(widgetParams.mTextAlign);

        // Style depending on cell's type
        switch (gridType) {
            case GRID_CELL:
                // Grid cells turn square sizing on and keep a WRAP_CONTENT height.
                cell.getViewImageBackground().setSquareSizeEnabled(true);

                //As its a param from parent layout, we have to do this manually
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The same params object is passed back to setLayoutParams so the view lays itself
                // out again; changing the height field alone would not start a new layout.
                cell.getViewImageBackground().setLayoutParams(params1);
                cell.invalidate();
                break;

            case UNEGRID_CELL:
                cell.getViewImageBackground().setSquareSizeEnabled(false);

                //As its a param from parent layout, we have to do this manually
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                // Une-grid cells turn square sizing off and take a fixed height from a dimension
                // resource.
                params2.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                cell.getViewImageBackground().setLayoutParams(params2);
                cell.invalidate();
                break;
            // No current constant reaches this branch; it repeats the GRID_CELL layout.
            default:
                cell.getViewImageBackground().setSquareSizeEnabled(true);

                //As its a param from parent layout, we have to do this manually
                FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                params3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(params3);
                cell.invalidate();
                break;
        }
        
        // Base margin handling runs after the padding and height changes above.
        manageMargins(cell,params,nbVisibleColumns,2,false);
        cell.invalidate();
    }

    @Override
    public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String widgetID) {
        // Builds the grid parameter type that initCell and refreshCell cast to, from the given
        // widget ID and the article item's own widget ID.
        return new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters().generateWidgetParameters(widgetID, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; any other item type throws ClassCastException
        // here.
        return (GBWidgetArticle) super.getObjectData();
    }
}
