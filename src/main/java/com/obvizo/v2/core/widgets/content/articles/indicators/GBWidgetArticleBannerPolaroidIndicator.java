/*
 * Binds one article to a polaroid-style banner cell that shows a title, an info line, body text, a
 * large thumbnail and an optional author avatar. getUIParameters produces
 * WArticleBannerPolaroidCell.UIParameters for the widget id and mode, getViewCell creates the
 * cell, initCell applies the parameters, and refreshCell fills the parts from the article returned
 * by getObjectData. Unlike the other banners, the image is shown whenever the article has an
 * extra-large thumbnail URL, and no show-thumb flag is consulted.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerPolaroidCell;

public class GBWidgetArticleBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int i, int i1) {
        super.refreshCell(gbRecyclerViewHolder, gbBaseRecyclerAdapter, commonListCellBaseUIParameters, i, i1);
        WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) gbRecyclerViewHolder.itemView;
        // Cast once to reach mShowText and mEnableAuthorAvatar; parameters of another type make
        // this throw ClassCastException.
        WArticleBannerPolaroidCell.UIParameters params = (WArticleBannerPolaroidCell.UIParameters) commonListCellBaseUIParameters;
        GBArticle _article = getObjectData().getArticle();

        // The title is always configured, with no null check on it. For a subscription article, a
        // font size of 0 or below becomes 26, so 0 gives 26 and 22 stays 22.
        if (_article.isAvailableForSubscription()) {
            int fontSize = (commonListCellBaseUIParameters.mTitleFont.getSize() > 0) ? commonListCellBaseUIParameters.mTitleFont.getSize() : 26;
            cell.mItemTitleView.configurePremiumItem(fontSize, _article.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(_article.getTitle());
        }

        // The info text is written only when mShowInfos is set. This method never changes the
        // subtitle's visibility, and when the flag is off it leaves the existing text untouched.
        if(commonListCellBaseUIParameters.mShowInfos) {
            cell.mSubtitle.setText(_article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId())));
        }

        // Same rule for the body text under mShowText. The parameters are cast again here,
        // although params already refers to the same object.
        if(((WArticleBannerPolaroidCell.UIParameters) commonListCellBaseUIParameters).mShowText) {
            cell.mBody.setText(_article.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
        }

        // Visibility follows only whether the extra-large thumbnail URL is non-null. The same URL
        // is then loaded with the cache enabled and a fade plugin, without a default bitmap.
        if(Utils.isStringNonNull(_article.getXLargeThumbnailByDensity())) {
            cell.mImage.setVisibility(View.VISIBLE);

            GBImageLoader.Companion
                    .init()
                    .url(_article.getXLargeThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mImage.setVisibility(View.GONE);
        }

        // Avatar visibility depends only on the flag; the URL and author name are handed to the
        // avatar view as they are.
        if (params.mEnableAuthorAvatar) {
            cell.mAuthorAvatar.setVisibility(View.VISIBLE);
            cell.mAuthorAvatar.setAvatarUI(_article.getAuthorAvatarUrl(), _article.getAuthor());
        } else {
            cell.mAuthorAvatar.setVisibility(View.GONE);
        }

    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WArticleBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        WArticleBannerPolaroidCell cell = (WArticleBannerPolaroidCell) gbRecyclerViewHolder.itemView;
        cell.initUI((WArticleBannerPolaroidCell.UIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String mode) {
        // Generated fresh on each call from the mode and this widget's id.
        return new WArticleBannerPolaroidCell.UIParameters().generateWidgetBannerParameters(mode, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the stored object to an article widget; any other type throws ClassCastException
        // here and in refreshCell.
        return (GBWidgetArticle) super.getObjectData();
    }
}
