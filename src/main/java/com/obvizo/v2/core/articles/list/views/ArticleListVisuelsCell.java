/*
 * Builds an article list cell: each constructor inflates the article_list_visuels_cell layout into
 * the parent cell's mContent container. initUI then looks up the title, subtitle, summary, icon,
 * author and call-to-action views in that layout and styles them from an
 * ArticleListVisuelsCellUIParams. generateParameters fills that params object per section, adding
 * the author font and the show-author flag from Settings to the base parameters. The view fields
 * stay null until initUI runs, so it must be called before the getters hand the views out for data
 * binding.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public class ArticleListVisuelsCell extends CommonCell2 {
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle, mSummary, mAuthorText;
    protected AuthorDefaultAvatarView mAuthorAvatar;
    protected GBLinearLayout mAuthorContainer;
    protected ViewGroup mInfosContianer;

    private GBImageView mIcon;
    private GBTextView mCta;
    private GBNativeAd mAd;
    public ArticleListVisuelsCell(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to mContent puts the layout's children inside the parent cell's content area,
        // which is where the findViewById calls in initUI find them.
        layoutInflater.inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public ArticleListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.article_list_visuels_cell, mContent, true);
    }

    public void initUI(ArticleListVisuelsCellUIParams uiParams) {
        // The base cell's setup runs first, and only then are this cell's own views looked up and
        // styled.
        super.initUI(uiParams);
        mItemTitleView = findViewById(R.id.article_title);
        mSubtitle = findViewById(R.id.article_subtitle);
        mSummary = findViewById(R.id.article_summary);
        mIcon = findViewById(R.id.article_icon);

        mAuthorText = findViewById(R.id.cell_text_infos);
        mAuthorAvatar = findViewById(R.id.cell_author_avatar);
        mAuthorContainer = findViewById(R.id.cell_author_container);
        mInfosContianer = findViewById(R.id.cell_infos_container);
        mCta = findViewById(R.id.article_cta);

        // The author row is told the reading direction here, because the params carry it and the
        // container does not read it on its own.
        mAuthorContainer.setIsRtl(uiParams.mIsRtl);
        mInfosContianer.setBackgroundColor(uiParams.mCellBackgroundColor);

        mItemTitleView.initUI(uiParams.mSectionId);
        // Long titles stop at two lines and end in an ellipsis, so cells in the list keep a
        // predictable height.
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // The summary reuses the subtitle font, since the params have no separate summary font.
        mSummary.setGBSettingsFont(uiParams.mSubtitleFont);
        mAuthorText.setGBSettingsFont(uiParams.mAuthorFont);
        mAuthorAvatar.setTextSize(17);

        // Only right-to-left sections change alignment; in left-to-right sections the subtitle and
        // summary keep the alignment from the layout.
        if(uiParams.mIsRtl) {
            mSubtitle.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
            mSummary.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        }

        applyBackgroundShape(uiParams, false);
        // The icon takes its shape from the same section params, with content placed below the
        // image.
        mIcon.setGBSettingsShape(uiParams, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
    }

    /**
     * Per-section settings for this cell, built by generateParameters and passed to initUI.
     */
    public static class ArticleListVisuelsCellUIParams extends CommonListCellBaseUIParameters {

        public boolean mShowAuthor;
        public GBSettingsFont mAuthorFont;

        @Override
        public ArticleListVisuelsCellUIParams generateParameters(final String sectionId) {
            // The base fields are filled before the author settings are read, and returning this
            // lets a caller build and use the params in one expression.
            super.generateParameters(sectionId);
            mAuthorFont = Settings.getGbsettingsSectionsAuthorfont(sectionId);
            mShowAuthor = Settings.getGbsettingsSectionsShowauthor(sectionId);
            return this;
        }

    }

    //Getters
    public GBTextView getAuthorText() {
        return mAuthorText;
    }
    public AuthorDefaultAvatarView getAuthorAvatar() {
        return mAuthorAvatar;
    }
    public ViewGroup getAuthorContainer() {return mAuthorContainer;}
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }
    public GBTextView getTitleView() {
        // This delegates to the title view, so calling it before initUI throws, because
        // mItemTitleView is still null.
        return mItemTitleView.getTitleView();
    }
    public GBTextView getSubtitleView() {
        return mSubtitle;
    }
    public GBTextView getSummaryView() {
        return mSummary;
    }
    public ImageView getIconView() {
        return mIcon;
    }
    public GBTextView getCtaView() {
        return mCta;
    }
    public GBNativeAd getAd() {
        return mAd;
    }

}
