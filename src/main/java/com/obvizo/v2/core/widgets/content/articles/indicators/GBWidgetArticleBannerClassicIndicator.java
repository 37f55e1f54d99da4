/*
 * Binds one article to a classic banner cell inside a widget list. getUIParameters builds the
 * style parameters for this widget's id and a mode, getViewCell creates a
 * WArticleBannerClassicCell, initCell applies those parameters to it, and refreshCell fills the
 * title, subtitle and thumbnail from the article held by getObjectData and then sets the cell's
 * padding. Both initCell and refreshCell cast the holder's view and the parameters, so they depend
 * on the view coming from getViewCell and the parameters coming from getUIParameters; any other
 * type throws ClassCastException.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerClassicCell;

public class GBWidgetArticleBannerClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int i, int i1) {
        // The base refresh runs before any field is set here, so the values written below are the
        // ones the cell ends up with.
        super.refreshCell(gbRecyclerViewHolder, gbBaseRecyclerAdapter, commonListCellBaseUIParameters, i, i1);
        WArticleBannerClassicCell cell = (WArticleBannerClassicCell) gbRecyclerViewHolder.itemView;
        GBArticle _article = getObjectData().getArticle();


        // Subscription articles get the configured title font size passed through unchanged;
        // unlike the other banner styles there is no fallback when the size is 0.
        if (_article.isAvailableForSubscription()) {
            cell.mItemTitleView.configurePremiumItem(commonListCellBaseUIParameters.mTitleFont.getSize(), _article.getTitle(), true );
        } else {
            cell.mItemTitleView.configurePremiumItem(_article.getTitle(), true );
        }

        final String subtitle = _article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The text is written even when it is empty and only then hidden, so a recycled cell never
        // keeps a previous article's subtitle.
        cell.mSubtitle.setText(subtitle);
        if (Utils.isStringValid(subtitle)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        if (commonListCellBaseUIParameters.mShowThumb) {
            cell.mImage.setVisibility(View.VISIBLE);

            // The medium thumbnail is requested with the cache enabled, the default bitmap from
            // the parameters, and a fade plugin for display.
            GBImageLoader.Companion
                    .init()
                    .url(_article.getMediumThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .defaultBitmap(commonListCellBaseUIParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }
        int margin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        // The first padding value is the margin only when the widget shows a top border, otherwise
        // 0, and the other three always use the same margin: with a margin of 16 px this gives
        // 16,16,16,16 with the border and 0,16,16,16 without it.
        cell.setWidgetPadding( (widgetItem.showBorderTop()) ? margin : 0, margin, margin, margin);
    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WArticleBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        WArticleBannerClassicCell cell = (WArticleBannerClassicCell) gbRecyclerViewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String mode) {
        // A new parameters object is generated on each call from the mode and this widget's id, so
        // per-widget settings decide the style.
        return new WArticleBannerClassicCell.WidgetArticleBannerClassicCellUIParams().generateWidgetBannerParameters(mode, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the stored object to an article widget; if the base class holds any other type,
        // this cast and every refreshCell call throw ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
