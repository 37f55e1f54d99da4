/*
 * Binds one article to a minimal banner cell that can show a title, an info line, body text, a
 * large thumbnail and an author avatar. getUIParameters produces
 * WArticleBannerMinimalCell.UIParameters for the widget id and mode, getViewCell creates the cell,
 * initCell passes those parameters to it, and refreshCell reads the article from getObjectData and
 * sets each part's visibility from the parameters and from the article's content. The casts in
 * initCell and refreshCell require the parameters to be that UIParameters subtype and the view to
 * be the cell getViewCell creates.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import android.content.Context;
import android.view.Gravity;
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
import com.obvizo.v2.core.widgets.content.articles.views.WArticleBannerMinimalCell;

public class GBWidgetArticleBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder gbRecyclerViewHolder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters, int i, int i1) {
        super.refreshCell(gbRecyclerViewHolder, gbBaseRecyclerAdapter, commonListCellBaseUIParameters, i, i1);
        WArticleBannerMinimalCell cell = (WArticleBannerMinimalCell) gbRecyclerViewHolder.itemView;
        // Cast once to reach the minimal-specific flags mShowText and mEnableAuthorAvatar;
        // parameters built for another cell type make this throw ClassCastException.
        WArticleBannerMinimalCell.UIParameters params = (WArticleBannerMinimalCell.UIParameters) commonListCellBaseUIParameters;
        GBArticle _article = getObjectData().getArticle();


        // A null title hides the title view entirely instead of configuring it with empty text.
        if(Utils.isStringNonNull(_article.getTitle())) {
            cell.mItemTitleView.setVisibility(View.VISIBLE);

            if (_article.isAvailableForSubscription()) {
                // A configured size of 0 or below falls back to 26. For example, a size of 0
                // passes 26 and a size of 20 passes 20.
                int fontSize = (commonListCellBaseUIParameters.mTitleFont.getSize() > 0) ? commonListCellBaseUIParameters.mTitleFont.getSize() : 26;
                cell.mItemTitleView.configurePremiumItem(fontSize, _article.getTitle());
            } else {
                cell.mItemTitleView.configurePremiumItem(_article.getTitle());
            }
        } else {
            cell.mItemTitleView.setVisibility(View.GONE);
        }

        String infos = _article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The info line needs both the mShowInfos flag and a non-null formatted string. Every
        // branch sets the visibility, so a recycled cell does not carry over the previous state.
        if(commonListCellBaseUIParameters.mShowInfos && Utils.isStringNonNull(infos)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(infos);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }

        String text = _article.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (params.mShowText && Utils.isStringNonNull(text)) {
            // Body text goes into exactly one of the two body views. The test requires all bits of
            // Gravity.LEFT: LEFT (0x03) and START (0x00800003) match and use the view beside the
            // avatar, while CENTER_HORIZONTAL (0x01) and RIGHT (0x05) mask to 0x01 and use mBody.
            if(params.mEnableAuthorAvatar && ((params.mContentAlignGravity & Gravity.LEFT) == Gravity.LEFT)) {
                cell.mBody.setVisibility(View.GONE);
                cell.mBodyNextToAvatar.setVisibility(View.VISIBLE);
                cell.mBodyNextToAvatar.setText(text);
            } else {
                cell.mBody.setVisibility(View.VISIBLE);
                cell.mBody.setText(text);
                cell.mBodyNextToAvatar.setVisibility(View.GONE);
            }

        } else {
            // Both body views are hidden when text is turned off or the formatted text is null.
            cell.mBody.setVisibility(View.GONE);
            cell.mBodyNextToAvatar.setVisibility(View.GONE);
        }

        if(commonListCellBaseUIParameters.mShowThumb) {
            cell.mImage.setVisibility(View.VISIBLE);

            // The extra-large thumbnail is requested with the cache enabled and a fade plugin. No
            // default bitmap is passed, unlike the classic and visual banners.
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

        // Avatar visibility depends only on the flag, not on whether the article has an author or
        // an avatar URL.
        if (params.mEnableAuthorAvatar) {
            cell.mAuthorAvatarView.setVisibility(View.VISIBLE);
            cell.mAuthorAvatarView.setAvatarUI(_article.getAuthorAvatarUrl(), _article.getAuthor());
        } else {
            cell.mAuthorAvatarView.setVisibility(View.GONE);
        }

        // Margins come straight from the parameters, not from a dimension resource as in the
        // classic banner.
        cell.setWidgetMargins(commonListCellBaseUIParameters.mMarginLeft,commonListCellBaseUIParameters.mMarginTop,commonListCellBaseUIParameters.mMarginRight,commonListCellBaseUIParameters.mMarginBottom);

    }

    @Override
    public View getViewCell(Context context, ViewGroup viewGroup) {
        return new WArticleBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbRecyclerViewHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters) {
        WArticleBannerMinimalCell cell = (WArticleBannerMinimalCell) gbRecyclerViewHolder.itemView;
        cell.initUI((WArticleBannerMinimalCell.UIParameters) commonListCellBaseUIParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String mode) {
        return new WArticleBannerMinimalCell.UIParameters().generateWidgetBannerParameters(mode, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }
}
