/*
 * Binds one article to a visual banner cell with a title, an info line and a large thumbnail, and
 * sizes that cell by the widget's borders. getUIParameters produces the visual cell's parameters
 * for the widget id and mode, getViewCell creates the cell, initCell applies the parameters, and
 * refreshCell fills the content from getObjectData's article. refreshCell then picks the padding
 * and, when both the top and bottom borders show, widens the content to the screen width. The
 * casts in initCell and refreshCell rely on the view and parameters coming from this class.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerVisualCell;

public class GBWidgetArticleBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int i, int i1) {
        super.refreshCell(gbRecyclerViewHolder, gbBaseRecyclerAdapter, commonListCellBaseUIParameters, i, i1);
        WArticleBannerVisualCell cell = (WArticleBannerVisualCell) gbRecyclerViewHolder.itemView;
        GBArticle _article = getObjectData().getArticle();


        if (_article.isAvailableForSubscription()) {
            // This style falls back to 18 rather than 26 when the configured size is 0 or below.
            // For example, 0 gives 18 and 24 stays 24.
            int fontSize = (commonListCellBaseUIParameters.mTitleFont.getSize() > 0) ? commonListCellBaseUIParameters.mTitleFont.getSize() : 18;
            cell.mItemTitleView.configurePremiumItem(fontSize, _article.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(_article.getTitle());
        }

        final String infos = _article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The text is written even when it is empty and then hidden, so a recycled cell does not
        // keep an old subtitle.
        cell.mSubtitle.setText(infos);
        if (Utils.isStringValid(infos)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }


        if(commonListCellBaseUIParameters.mShowThumb) {
            cell.mImage.setVisibility(View.VISIBLE);

            // The extra-large thumbnail is requested with the cache enabled, the default bitmap
            // from the parameters, and a fade plugin.
            GBImageLoader.Companion
                    .init()
                    .url(_article.getXLargeThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .defaultBitmap(commonListCellBaseUIParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }
        
        // All three values are resolved in pixels from the cell's resources on every refresh.
        int rightMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int leftMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int tb = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);
        // With both borders shown, the inner content fills its parent and the widget content is
        // fixed to the screen width in pixels; on a 1080 px wide screen, for example, it becomes
        // 1080 px wide. Both casts require those views to carry FrameLayout.LayoutParams.
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int width = UiUtils.getScreenDimensions(cell.getContext()).x;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(params);
            // The cell is invalidated after each layout-parameter change so it redraws with the
            // new widths.
            cell.invalidate();

            params = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            params.width = width;
            cell.getWidgetContent().setLayoutParams(params);
            cell.invalidate();
            // In this branch showBorderTop is already true, so the first value is always
            // leftMargin. leftMargin is also used in place of rightMargin for the third value.
            cell.setWidgetPadding((widgetItem.showBorderTop()) ? leftMargin : 0,tb,leftMargin,tb);

        } else {
            // The first value is leftMargin only when the top border shows, otherwise 0. The third
            // value is rightMargin, and the remaining two are the top/bottom padding tb.
            cell.setWidgetPadding((widgetItem.showBorderTop()) ? leftMargin : 0,tb,rightMargin,tb);
        }

    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WArticleBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        WArticleBannerVisualCell cell = (WArticleBannerVisualCell) gbRecyclerViewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String mode) {
        // Generated fresh on each call from the mode and this widget's id.
        return new WArticleBannerVisualCell.WidgetArticleBannerVisualCellUIParams().generateWidgetBannerParameters(mode, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the stored object to an article widget; any other type throws ClassCastException
        // here and in refreshCell.
        return (GBWidgetArticle) super.getObjectData();
    }
}
