/*
 * Builds one slideshow row from a mixed list of articles and native ads. refreshCell wraps each
 * article in an ArticleListSlideshowCell1PageIndicator and each ad in an indicator from the ads
 * module, then hands the resulting page list to the CommonListSlideshowCell. initCell wires the
 * click listener and makes the cell background transparent before any refresh. The content
 * position used by every page is fixed when the indicator is constructed.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowCell1Indicator extends GBRecyclerViewIndicator<CommonListSlideshowCell, List<Object>, CommonListSlideshowCell.CommonSlideshowCellUIParameters> {


    /**
     * Passed to the cell in initCell, so it is set once per cell, not on each refresh.
     */
    private CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener;
    private SettingsConstants.ContentPosition contentPosition;

    public ArticleListSlideshowCell1Indicator(List<Object> gbArticle, CommonListSlideshowCell.OnSlideshowClickListener articleListener, int position) {
        super(gbArticle);
        this.onSlideshowClickListener = articleListener;
        // Positions above 3 put page text at BOTTOM_OF_IMAGE: 4 gives BOTTOM_OF_IMAGE, while 3 or
        // 0 gives NONE.
        this.contentPosition = position > 3 ? SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE : SettingsConstants.ContentPosition.NONE;
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<CommonListSlideshowCell> holder, CommonListSlideshowCell.CommonSlideshowCellUIParameters params) {
        holder.getView().initUI(onSlideshowClickListener, params);
        holder.getView().setCellBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<CommonListSlideshowCell> holder, GBBaseRecyclerAdapter adapter, CommonListSlideshowCell.CommonSlideshowCellUIParameters params, int pos, int parallel) {

        // A new page list is built on every refresh from getObjectData.
        List<GBRecyclerViewIndicator> myArticles = new ArrayList<>();
        // Each element must be either a GBNativeAd or a GBArticle, since everything that is not an
        // ad is cast to GBArticle.
        for (Object article : getObjectData()) {
            // An ad is kept only if the ads module is activated and its factory returns a non-null
            // indicator; otherwise the ad is dropped, so the page count can be smaller than the
            // list size.
            if(article instanceof GBNativeAd) {
                GBRecyclerViewIndicator indicator = null;
                if(AdsModuleManager.getInstance().isModuleActivated()) {
                    indicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleSlideshow1Indicator((GBNativeAd) article);
                }
                if(indicator != null) {
                    myArticles.add(indicator);
                }
            }
            else
                myArticles.add(new ArticleListSlideshowCell1PageIndicator((GBArticle) article, contentPosition));
        }
        holder.getView().addIndicators(myArticles);

        // A border colour of 0 hides all borders, and any other colour shows every side except the
        // bottom.
        if (params.mBorderColor == 0) holder.getView().showBorders(false, false, false, false);
        else holder.getView().showBorders(true, true, true, false);

        // This call uses the margins to choose left, top and right, with the bottom always off.
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0, params.mMarginRight > 0, false);
        // The divider is shown only on the last row. The dots indicator then gets the same left
        // and right margins as the row; its layout params must be MarginLayoutParams for the cast
        // to succeed.
        holder.getView().showDivider(pos == adapter.getGBItemsCount() - 1);
        ((ViewGroup.MarginLayoutParams) holder.getView().getRecyclerIndicatorDots().getLayoutParams()).setMargins(params.mMarginLeft, 0, params.mMarginRight, 0);
    }

    @Override
    public CommonListSlideshowCell.CommonSlideshowCellUIParameters getUIParameters(String layout) {
        return new CommonListSlideshowCell.CommonSlideshowCellUIParameters().generateParameters(layout);
    }
}
