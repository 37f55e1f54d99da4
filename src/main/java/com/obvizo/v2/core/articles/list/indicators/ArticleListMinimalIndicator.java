/*
 * Binds one GBArticle to an ArticleListMinimalCell whose look depends on a MinimalMode that is
 * fixed at construction and passed to the cell constructor. refreshCell shows or hides the
 * optionally uppercased title, the info subtitle and the author row. It then either loads an
 * extra-large thumbnail in PICTURE mode or colours the cell from a palette picked by position in
 * COLOR mode. Finally it registers the text views with a line limiter capped at six lines.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListMinimalIndicator extends GBRecyclerViewIndicator<ArticleListMinimalCell, GBArticle, ArticleListMinimalCell.ArticleListMinimalCellUIParams> {

    /**
     * Fixed per indicator; it decides both which cell is built and how refreshCell styles it.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ArticleListMinimalIndicator(GBArticle gbArticle, CommonConstants.MinimalMode minimalMode) {
        super(gbArticle);
        this.mMinimalMode = minimalMode;
    }

    @Override
    public ArticleListMinimalCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListMinimalCell(context, mMinimalMode);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<ArticleListMinimalCell> holder, ArticleListMinimalCell.ArticleListMinimalCellUIParams params) {
        holder.getView().initUI(params);
    }


    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListMinimalCell> holder, GBBaseRecyclerAdapter adapter, ArticleListMinimalCell.ArticleListMinimalCellUIParams params, int pos, int parallel) {
        ArticleListMinimalCell view = holder.getView();
        GBArticle article = getObjectData();

        // Utils.isStringNonNull decides whether the title shows. When it fails, the title view is
        // hidden, though the limiter rule for the title is still added below.
        if (Utils.isStringNonNull(article.getTitle())) {
            // Uppercasing uses toUpperCase() with the default locale.
            String title = (params.mShowUppercase) ? article.getTitle().toUpperCase() : article.getTitle();

            view.getItemTitleView().setVisibility(View.VISIBLE);

            if (article.isAvailableForSubscription()) {
                view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), title);
            } else {
                view.getItemTitleView().configurePremiumItem(title);
            }

        } else view.getItemTitleView().setVisibility(View.GONE);

        if (params.mShowInfos) {
            view.mSubtitle.setText(getObjectData().formatSubtitle(params.mSectionId));
            view.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            view.mSubtitle.setVisibility(View.GONE);
        }

        // Only fills the author text and avatar; when the flag is off, the author container is
        // hidden further down.
        if (params.mShowAuthor) {
            view.mAuthor.setText(article.getAuthor());
            view.mAuthorAvatarView.setVisibility(View.VISIBLE);
            view.mAuthorAvatarView.setAvatarUI(article.getAuthorAvatarUrl(), article.getAuthor());
        }

        // Any mode other than PICTURE or COLOR leaves image and colours unchanged.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            view.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), view.getIconView(), params.mDefaultBitmap);
        } else if (mMinimalMode == CommonConstants.MinimalMode.COLOR) {
            // The palette cycles by position: with three entries, pos 4 uses entry 4 % 3 = 1. The
            // array must hold at least one entry, since pos % 0 throws ArithmeticException.
            view.setBackgroundColor(params.mMinimalParams[pos % params.mMinimalParams.length].mBackgroundColor);
            view.getTitleView().setTextColor(params.mMinimalParams[pos % params.mMinimalParams.length].mTitleColor);
            view.mSubtitle.setTextColor(params.mMinimalParams[pos % params.mMinimalParams.length].mSubtitleColor);
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        builder.setObservedView(view);
        builder.addRule(view.getTitleView(), 0 ,3);
        // Six lines in total, more than the four used by the other list cells.
        builder.setMaxLines(6);

        // Rules are added in the order title, subtitle, author, with 0, 1 and 2 as the second
        // argument. The subtitle and author rules are added only when their flags are on.
        if (params.mShowInfos) {
            view.getSubtitleView().setVisibility(View.VISIBLE);
            builder.addRule(view.getSubtitleView(), 1 ,1);
        } else view.getSubtitleView().setVisibility(View.GONE);

        if (params.mShowAuthor) {
            view.getAuthorContainer().setVisibility(View.VISIBLE);
            builder.addRule(view.getAuthorView(), 2 ,2);
        } else {
            view.getAuthorContainer().setVisibility(View.GONE);
        }
        builder.build();

        // Only horizontal padding is set, taken from the left and right margins.
        holder.getView().setPadding(params.mMarginLeft, 0, params.mMarginRight, 0);
    }

    @Override
    public ArticleListMinimalCell.ArticleListMinimalCellUIParams getUIParameters(String layout) {
        return new ArticleListMinimalCell.ArticleListMinimalCellUIParams().generateParameters(layout);
    }
}
