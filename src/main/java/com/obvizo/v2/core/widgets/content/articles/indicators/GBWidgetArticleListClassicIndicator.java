/*
 * Binds a widget article into a classic list row. The row holds a title, which uses the premium
 * layout when the article is available for subscription, optional subtitle infos and an optional
 * large thumbnail. A line limiter is shared between the title and the subtitle. Borders, margins
 * and rounded corners come from base helpers, and the bottom divider is then set for the last
 * item. getUIParameters returns the plain common parameter type, which is all initCell and
 * refreshCell cast to.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListClassicCell;

/***
 * Classic widget cell wrapper
 */

public class GBWidgetArticleListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, CommonListCellBaseUIParameters params, int position, int nbVisibleColumns) {
        super.refreshCell(holder, mAdapter, params, position, nbVisibleColumns);
        WArticleListClassicCell cell = (WArticleListClassicCell) holder.itemView;
        GBArticle currentArticle = getObjectData().getArticle();

        //Title
        if (currentArticle.isAvailableForSubscription()){
            // The title font size is passed as is, with no fallback, even when it is zero.
            cell.mItemTitleView.configurePremiumItem(params.mTitleFont.getSize(),  currentArticle.getTitle());
        } else
            cell.mItemTitleView.configurePremiumItem(currentArticle.getTitle());

        // Infos
        String infos = currentArticle.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle shows only when Utils.isStringNonNull accepts the infos and mShowInfos is
        // set; in any other case it is GONE.
        if (Utils.isStringNonNull(infos) && params.mShowInfos) {
            cell.mSubtitle.setText(infos);
            cell.mSubtitle.setVisibility(View.VISIBLE);
        } else
            cell.mSubtitle.setVisibility(View.GONE);

        //Lines limiter
        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.mItemTitleView.getTitleView(),0,3)
                .setMaxLines(4);

        // This check must follow the subtitle visibility update above. The subtitle rule is added
        // only for a shown subtitle; otherwise the title rule (0, 3) and the four-line maximum
        // apply alone.
        if (cell.mSubtitle.getVisibility() != View.GONE)
            linesLimiterBuilder.addRule(cell.mSubtitle,1,2);

        // build runs only after every rule has been added, so the limiter sees the full rule set
        // for this refresh.
        linesLimiterBuilder.build();

        // Thumbnail image
        if (params.mShowThumb) {
            // The large thumbnail is loaded with the default bitmap only when thumbnails are
            // enabled; otherwise the image view is GONE and nothing is loaded.
            cell.mImage.setVisibility(View.VISIBLE);

            GBImageLoader.Companion.init()
                    .url(currentArticle.getLargeThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else
            cell.mImage.setVisibility(View.GONE);

        // Top and bottom divider
        manageBorders(cell, params);

        // Margins
        manageMargins(cell, params);

        // Round corners
        manageWidgetCorners(cell, params);

        //Hide the bottom divider on the last item unless the shape is sharp
        if(widgetItem.isLastItem() && params.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // Both branches set the divider explicitly, so a recycled row that was once last does
            // not keep a hidden divider. This runs after manageBorders, so the divider is decided
            // here.
            cell.showBottomDivider(false);
        } else {
            cell.showBottomDivider(true);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
        WArticleListClassicCell cell = (WArticleListClassicCell) holder.itemView;
        // The cast matches the plain common parameters built by getUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) cellUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetID) {
        // The classic row needs no cell-specific parameter class, only the common one keyed by the
        // requested ID and this item's widget ID.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(widgetID, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; any other item type throws ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
