/*
 * Binds a widget article into a visual list cell with a large image. refreshCell sets the premium
 * or plain title, shows the infos subtitle whenever there is text and shares a line limiter
 * between title and subtitle. It always loads the extra-large thumbnail, then applies margins,
 * borders, rounded corners and the last-item divider through base helpers. getUIParameters builds
 * the visual parameter type that refreshCell casts to for the une title font.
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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListVisualCell;

/***
 * Visual widget cell wrapper
 */

public class GBWidgetArticleListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleListVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, CommonListCellBaseUIParameters params, int position, int nbVisibleColumns) {
        super.refreshCell(holder, mAdapter, params, position, nbVisibleColumns);

        WArticleListVisualCell cell = (WArticleListVisualCell) holder.itemView;
        // This cast holds only for parameters from getUIParameters; the visual type supplies the
        // une title font used for premium titles.
        WArticleListVisualCell.WArticleListVisualCellUIParameters widgetParams = (WArticleListVisualCell.WArticleListVisualCellUIParameters) params;
        // Read once so every section below uses the same article.
        GBArticle currentArticle = getObjectData().getArticle();


        //Title
        if (currentArticle.isAvailableForSubscription())
            cell.mItemTitleView.configurePremiumItem(widgetParams.mUneTitleFont.getSize(), currentArticle.getTitle());
        else
            cell.mItemTitleView.configurePremiumItem(currentArticle.getTitle());

        // Infos
        String infos = currentArticle.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Unlike the classic row, no show-infos flag is checked: a subtitle shows whenever
        // Utils.isStringNonNull accepts the formatted infos.
        if (Utils.isStringNonNull(infos)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(infos);
        } else
            cell.mSubtitle.setVisibility(View.GONE);

        //Lines limiter
        TextLinesLimiterHandler.TextLinesLimiterBuilder linesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.mItemTitleView.getTitleView(),0,3)
                .setMaxLines(4);

        // This must run after the subtitle visibility is set. A GONE subtitle adds no rule, so the
        // title rule (0, 3) and the four-line maximum then apply alone.
        if (cell.mSubtitle.getVisibility() != View.GONE)
            linesLimiterBuilder.addRule(cell.mSubtitle,1,2);

        // build is called only after all rules are added.
        linesLimiterBuilder.build();



        // Thumbnail image
        String imageUrl = currentArticle.getXLargeThumbnailByDensity();
        // The extra-large thumbnail is loaded on every refresh, with caching and a fade plugin,
        // but with no default bitmap and no show-thumb flag.
        GBImageLoader.Companion.init()
                .url(imageUrl)
                .displayInto(cell.mImage)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();


        //Margins
        manageMargins(cell,params,0,1, false);


        // Top & Bottom divider
        manageBorders(cell, params);

        // Round corners
        manageWidgetCorners(cell, params);

        //Hide the bottom divider on the last item unless the shape is sharp
        if (widgetItem.isLastItem() && params.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // Both branches set the divider, so a recycled cell that was last does not keep it
            // hidden. This comes after manageBorders, so the divider is decided here.
            cell.showBottomDivider(false);
        } else {
            cell.showBottomDivider(true);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
        WArticleListVisualCell cell = (WArticleListVisualCell) holder.itemView;
        // Passed on as the common type, while the object itself is the visual type from
        // getUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) cellUIParameters);
    }


    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetID) {
        // Built from the requested widget ID and this item's widget ID; refreshCell depends on
        // this exact type.
        return new WArticleListVisualCell.WArticleListVisualCellUIParameters().generateWidgetParameters(widgetID,this.widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; any other item type throws ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
