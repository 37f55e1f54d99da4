/*
 * Binds one podcast item to a highlight grid cell in one of two layouts chosen at construction.
 * GRID_CELL uses the medium thumbnail in a square image, while UNEGRID_CELL uses the extra-large
 * thumbnail in an image whose height is fixed by a resource. refreshCell sets the title, subtitle
 * and thumbnail, then the padding, alignment and image size, and finally passes the cell to the
 * inherited manageMargins. gridType stays fixed for the indicator's life and must not be null,
 * because the switch in refreshCell throws NullPointerException on a null enum.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastHighlightGridCell;

public class GBWidgetPodcastHighlightGridIndicator extends GBWidgetPodcastBaseIndicator {
    /**
     * Set once in the constructor; it decides the thumbnail size, side padding and image height.
     */
    private PodcastHighlightGridType gridType;


    public GBWidgetPodcastHighlightGridIndicator(GBWidgetItem widgetItem, PodcastHighlightGridType gridType) {
        super(widgetItem);
        this.gridType = gridType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WPodcastHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams) {
        ((WPodcastHighlightGridCell) viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, CommonListCellBaseUIParameters mUiParameters, int position, int numberOfItemsPerLine) {
        super.refreshCell(viewHolder, baseRecyclerAdapter, mUiParameters, position, numberOfItemsPerLine);

        WPodcastHighlightGridCell wPodcastCell = (WPodcastHighlightGridCell) viewHolder.itemView;
        WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters uiParams = (WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters) mUiParameters;

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Falls back to 20 when the title font size is zero or negative.
            int eliteFontSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 20;
            wPodcastCell.getViewTextTitle().configurePremiumItem(eliteFontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());

            if (!getObjectData().getGbSound().isFullVersion()) {
                wPodcastCell.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                wPodcastCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else {
            wPodcastCell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            wPodcastCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        if (mUiParameters.mShowInfos) {
            wPodcastCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            wPodcastCell.getViewTextSubtitle().setText(getStrText());
        } else {
            wPodcastCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // The thumbnail URL depends on the layout: GRID_CELL loads the medium size and any other
        // type loads the extra-large one.
        if (mUiParameters.mShowThumb) {
            wPodcastCell.getViewImageBackground().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(gridType == PodcastHighlightGridType.GRID_CELL ? getObjectData().getGbSound().getMediumThumbnailByDensity() : getObjectData().getGbSound().getXLargeThumbnailByDensity())
                    .displayInto(wPodcastCell.getViewImageBackground()).defaultBitmap(uiParams.mDefaultBitmap).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            wPodcastCell.getViewImageBackground().setVisibility(View.GONE);
        }

        // The bottom padding is 0 when the widget draws a bottom border; otherwise it is the
        // highlight cell's bottom margin.
        int bottomPaddingWidget = getObjectData().showBorderBottom() ? 0 : wPodcastCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        // In grid mode the side margin goes on the right when numberOfItemsPerLine is 0 and on the
        // left otherwise; for example, 0 gives padding (0, 0, marginSides, bottom) and 2 gives
        // (marginSides, 0, 0, bottom).
        if (gridType == PodcastHighlightGridType.GRID_CELL) {
            int marginSides = wPodcastCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            if (numberOfItemsPerLine == 0) {
                wPodcastCell.getWidgetContent().setPadding(0, 0, marginSides, bottomPaddingWidget);
            } else {
                wPodcastCell.getWidgetContent().setPadding(marginSides, 0, 0, bottomPaddingWidget);
            }
        } else {
            // The other layout gets no side padding.
            wPodcastCell.getWidgetContent().setPadding(0, 0, 0, bottomPaddingWidget);
        }

        // The container takes the full gravity, while the two text views keep only its horizontal
        // part; for example, Gravity.CENTER masked with HORIZONTAL_GRAVITY_MASK leaves
        // CENTER_HORIZONTAL, so vertical placement is left to the container.
        wPodcastCell.getViewLinearContainer().setGravity(uiParams.mContentAlignGravity);
        wPodcastCell.getViewTextTitle().getTitleView().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        wPodcastCell.getViewTextSubtitle().setGravity(uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Text alignment is applied separately from gravity, using mTextAlign from the same
        // parameters.
        wPodcastCell.getViewTextTitle().setTextAlignment(uiParams.mTextAlign);
        wPodcastCell.getViewTextSubtitle().setTextAlignment(uiParams.mTextAlign);

        switch (gridType) {
            // Turns off square sizing and sets a fixed height from resources, so the wide image is
            // not forced to be square.
            case UNEGRID_CELL:
                wPodcastCell.getViewImageBackground().setSquareSizeEnabled(false);
                FrameLayout.LayoutParams paramsImage = (FrameLayout.LayoutParams) wPodcastCell.getViewImageBackground().getLayoutParams();
                paramsImage.height = wPodcastCell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                wPodcastCell.getViewImageBackground().setLayoutParams(paramsImage);
                wPodcastCell.invalidate();
                break;

            case GRID_CELL:
            // Any other type, including GRID_CELL, restores square sizing with WRAP_CONTENT
            // height, which undoes a fixed height left on a reused cell.
            default:
                wPodcastCell.getViewImageBackground().setSquareSizeEnabled(true);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wPodcastCell.getViewImageBackground().getLayoutParams();
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                wPodcastCell.getViewImageBackground().setLayoutParams(params);
                wPodcastCell.invalidate();
                break;
        }

        // manageMargins receives the parameters, the per-line count and the constants 2 and false,
        // and runs after the padding and sizing are set.
        manageMargins(wPodcastCell, mUiParameters, numberOfItemsPerLine, 2, false);

        wPodcastCell.invalidate();
    }

    @Override
    public WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters getUIParameters(String sectionId) {
        return new WPodcastHighlightGridCell.WPodcastHighlightGridUIParameters()
                .generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetPodcast getObjectData() {
        return super.getObjectData();
    }

    public enum PodcastHighlightGridType {
        GRID_CELL, UNEGRID_CELL
    }
}
