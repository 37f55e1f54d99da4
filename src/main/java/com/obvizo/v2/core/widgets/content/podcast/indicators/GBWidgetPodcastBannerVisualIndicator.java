/*
 * Binds one podcast item to a visual banner cell, setting the title with optional premium styling,
 * the subtitle, the play controls and a thumbnail with a default bitmap. It then sizes and pads
 * the cell depending on whether the widget shows both top and bottom borders. refreshCell reads
 * the parameters only through WidgetCommonBaseUIParameters, so it accepts any subclass of it. The
 * padding comes from three dimension resources resolved on each refresh.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;

public class GBWidgetPodcastBannerVisualIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WPodcastBannerVisualCell getViewCell(Context context, ViewGroup viewGroup) {
        return new WPodcastBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParams) {
        ((WPodcastBannerVisualCell) viewHolder.itemView).initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter baseRecyclerAdapter,
                            CommonListCellBaseUIParameters mUiParameters, int position,
                            int numberOfItemsPerLine) {
        super.refreshCell(viewHolder, baseRecyclerAdapter, mUiParameters, position, numberOfItemsPerLine);



        WPodcastBannerVisualCell visualCell = (WPodcastBannerVisualCell) viewHolder.itemView;
        // The cast goes only to the common base type, because mTitleFont is the only field read
        // through it.
        WidgetCommonBaseUIParameters uiParameters = (WidgetCommonBaseUIParameters) mUiParameters;

        if (getObjectData().getGbSound().isAvailableForSubscription()) {
            // Uses the regular title font, falling back to 18 when its size is not positive; both
            // branches pass the extra true argument.
            int eliteFontSize = uiParameters.mTitleFont.getSize() > 0 ? uiParameters.mTitleFont.getSize() : 18;
            visualCell.getViewTextTitle().configurePremiumItem(eliteFontSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);

            if (!getObjectData().getGbSound().isFullVersion()) {
                visualCell.getViewPlayContainer().setVisibility(View.GONE);
            } else {
                visualCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else {
            visualCell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString(), true);
            visualCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        if (mUiParameters.mShowInfos) {
            visualCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            visualCell.getViewTextSubtitle().setText(getStrText());
        } else {
            visualCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // Passes the default bitmap from the parameters to the loader, unlike the polaroid and
        // minimal banners.
        GBImageLoader.Companion.init()
                .url(getObjectData().getGbSound().getXLargeThumbnailByDensity())
                .displayInto(visualCell.getViewImageThumbnail()).defaultBitmap(mUiParameters.mDefaultBitmap).useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // The right margin, first-item left margin and vertical padding, in pixels resolved from
        // dimension resources.
        int rightMargin = visualCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int leftMargin = visualCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int topBottomMargin = visualCell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // With both borders shown, the cell spans the screen: the content matches its parent, the
        // widget content is set to the screen width in pixels, and the right padding uses
        // leftMargin so both sides match.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int widgetWidth = UiUtils.getScreenDimensions(visualCell.getContext()).x;

            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) visualCell.getContent().getLayoutParams();
            contentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            visualCell.getContent().setLayoutParams(contentParams);
            // Each layout-param change is followed by invalidate to request a redraw.
            visualCell.invalidate();

            FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) visualCell.getWidgetContent().getLayoutParams();
            backgroundParams.width = widgetWidth;
            visualCell.getWidgetContent().setLayoutParams(backgroundParams);
            visualCell.invalidate();

            // For example, with leftMargin 16 and topBottomMargin 8 pixels, the padding becomes
            // 16, 8, 16, 8.
            visualCell.setWidgetPadding(widgetItem.showBorderTop() ? leftMargin : 0, topBottomMargin, leftMargin, topBottomMargin);
        } else {
            // Without both borders, the right side uses rightMargin, and the left side is 0 unless
            // the top border is shown; with the top border off, this gives 0, topBottomMargin,
            // rightMargin, topBottomMargin.
            visualCell.setWidgetPadding(widgetItem.showBorderTop() ? leftMargin : 0, topBottomMargin, rightMargin, topBottomMargin);
        }
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Uses generateWidgetBannerParameters, not the _2 variant that the polaroid and minimal
        // banners call.
        return new WPodcastBannerVisualCell.WidgetPodcastBannerVisualCellUIParams().generateWidgetBannerParameters(sectionId, getObjectData().getWidgetId());
    }
}
