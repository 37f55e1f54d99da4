/*
 * Binds one video item to a highlight grid cell, using one of two layouts chosen at construction.
 * getUIParameters parses the widget JSON into highlight-grid parameters. getViewCell creates the
 * cell, initCell applies the parameters to it, and refreshCell fills in the title, infos,
 * duration, author avatar and thumbnail on each bind. The stored grid type decides three things:
 * the thumbnail size, the side padding by position, and whether the background image is square or
 * has a fixed height.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoHighlightGridCell;

public class GBWidgetVideoHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * The two layouts; refreshCell's padding and thumbnail checks test for GRID_CELL, while its
     * final switch tests for UNEGRID_CELL and sends anything else to the square branch.
     */
    public enum VideoHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Set once in the constructor and read on every refreshCell; it must not be null, because the
     * switch in refreshCell throws a NullPointerException on a null enum.
     */
    private VideoHighlightGridType gridType;

    public GBWidgetVideoHighlightGridIndicator(GBWidgetItem aWidgetItem, VideoHighlightGridType aGridType) {
        super(aWidgetItem);
        gridType = aGridType;
    }

    @Override
    public WVideoHighlightGridCell.WVideoHighlightGridUIParameters getUIParameters(String jsonString) {
        // The widget id is read through getObjectData, so this call already needs the item's
        // object to be a GBWidgetVideo.
        return new WVideoHighlightGridCell.WVideoHighlightGridUIParameters().generateWidgetParameters(jsonString, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // Narrows the base object to the video type; a ClassCastException follows if the stored
        // object is of any other type.
        return (GBWidgetVideo) super.getObjectData();
    }


    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WVideoHighlightGridCell cell = (WVideoHighlightGridCell) holder.itemView;
        // The cast expects the parameter object produced by getUIParameters for this widget.
        cell.initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder aViewHolder, GBBaseRecyclerAdapter aAdapter, CommonListCellBaseUIParameters aCommonCellParameters, int aViewType, int aPosition) {
        // The base refresh runs first, and each block below sets both the shown and the hidden
        // state, so a recycled cell keeps nothing from the item it showed before.
        super.refreshCell(aViewHolder, aAdapter, aCommonCellParameters, aViewType, aPosition);

        WVideoHighlightGridCell cell = (WVideoHighlightGridCell) aViewHolder.itemView;
        WVideoHighlightGridCell.WVideoHighlightGridUIParameters params = (WVideoHighlightGridCell.WVideoHighlightGridUIParameters) aCommonCellParameters;

        //Title
        if(getObjectData().getVideo().isAvailableForSubscription()){
            // Premium titles use the configured font size when it is positive, otherwise 20; for
            // example a size of 0 gives 20 and a size of 16 stays 16.
            int premiumTitleSize = (params.mTitleFont.getSize() > 0) ? params.mTitleFont.getSize() : 20;
            cell.getItemTitleView().configurePremiumItem(premiumTitleSize, getObjectData().getVideo().getTitle());
        }else {
            cell.getItemTitleView().configurePremiumItem(getObjectData().getVideo().getTitle());
        }

        //Infos
        if (aCommonCellParameters.mShowInfos && getObjectData().getVideo().getNbViews() > -1) {
            cell.getViewTextInfos().setVisibility(View.VISIBLE);
            // Here the infos format comes from the parsed parameters, whereas the list indicators
            // look it up in WidgetsSettings.
            cell.getViewTextInfos().setText(getObjectData().getVideo().formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters) aCommonCellParameters).mInfosContentType));
        }else{
            cell.getViewTextInfos().setVisibility(View.GONE);
        }

        //Duration
        if (getObjectData().getVideo().getLength() > 0 && Utils.isStringNonNull(getObjectData().getVideo().getDuration())) {
            // Reached only with a positive length and a duration string that passes
            // Utils.isStringNonNull; a length of 0 hides the duration even when the string is set.
            cell.getViewTextDuration().setVisibility(View.VISIBLE);
            cell.getViewTextDuration().setText(getObjectData().getVideo().getDuration());
        } else {
            cell.getViewTextDuration().setVisibility(View.GONE);
        }

        //Alignment Padding and visibility of infos
        boolean contentCentered = (params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;

        // Author avatar, above the content when it is centered
        if(params.mEnableAuthorAvatar) {
            // Exactly one of the two avatar views is filled and shown: the one above the content
            // when it is centered, the side one otherwise.
            AuthorDefaultAvatarView avatarView = contentCentered ? cell.getViewImageAvatarAbove() : cell.getViewImageAvatar();
            cell.getViewImageAvatar().setVisibility(contentCentered ? View.GONE : View.VISIBLE);
            cell.getViewImageAvatarAbove().setVisibility(contentCentered ? View.VISIBLE : View.GONE);
            avatarView.setAvatarUI(getObjectData().getVideo().getAuthorAvatarUrl(), getObjectData().getVideo().getAuthor());
        }
        else{
            cell.getViewImageAvatar().setVisibility(View.GONE);
            cell.getViewImageAvatarAbove().setVisibility(View.GONE);
        }

        //Thumb
        if (aCommonCellParameters.mShowThumb) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);

            String mediaUrl;

            // GRID_CELL loads the medium thumbnail and every other type loads the large one.
            if (gridType == VideoHighlightGridType.GRID_CELL) {
                mediaUrl = getObjectData().getVideo().getMediumThumbnailByDensity();
            } else {
                mediaUrl = getObjectData().getVideo().getLargeThumbnailByDensity();
            }

            // Loads into the background view with the parameters' default bitmap, the cache and a
            // fade plugin.
            GBImageLoader.Companion.init()
                    .url(mediaUrl)
                    .displayInto(cell.getViewImageBackground())
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getViewImageBackground().setVisibility(View.GONE);
        }

        int marginBottom = 0;

        // The bottom margin dimension is applied as bottom padding only when the item does not
        // draw its bottom border; otherwise the bottom padding stays 0.
        if (!getObjectData().showBorderBottom()) {
            marginBottom = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        }

        if (gridType == VideoHighlightGridType.GRID_CELL) {

            int marginSide = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            // setPadding takes left, top, right, bottom, so position 0 pads its right side and
            // every other position pads its left side; with a side margin of 8px, positions 0 and
            // 1 end up 16px apart.
            if (aPosition == 0) {
                cell.getWidgetContent().setPadding(0, 0, marginSide, marginBottom);
            } else {
                cell.getWidgetContent().setPadding(marginSide, 0, 0, marginBottom);
            }
        } else {
            // Types other than GRID_CELL get no side padding, only the bottom value.
            cell.getWidgetContent().setPadding(0, 0, 0, marginBottom);
        }

        //Align text
        cell.getViewLinearContainer().setGravity(params.mContentAlignGravity);
        // The title and infos views get only the horizontal part of the gravity, while the
        // container above gets the full gravity, vertical bits included.
        cell.getItemTitleView().getTitleView().setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextInfos().setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getItemTitleView().getTitleView().setTextAlignment(params.mTextAlign);
        cell.getViewTextInfos().setTextAlignment(params.mTextAlign);

        switch (gridType) {
            case UNEGRID_CELL:
                // UNEGRID_CELL switches off square sizing and fixes the image height from a
                // dimension, while the default branch restores square sizing with WRAP_CONTENT;
                // each bind sets both values.
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                // The cast requires the image view's layout params to be FrameLayout.LayoutParams
                // and throws ClassCastException otherwise.
                FrameLayout.LayoutParams cellBackgroundViewParam = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                cellBackgroundViewParam.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                // The params are set again because changing the height field alone does not
                // request a new layout.
                cell.getViewImageBackground().setLayoutParams(cellBackgroundViewParam);
                cell.invalidate();
                break;
            default:
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams cellBackgroundViewParam2 = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                cellBackgroundViewParam2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                cell.getViewImageBackground().setLayoutParams(cellBackgroundViewParam2);
                cell.invalidate();
                break;
        }

        // Margins come last and receive the real position, the value 2 and false.
        manageMargins(cell, aCommonCellParameters,aPosition , 2 , false);
        cell.invalidate();
    }
}
