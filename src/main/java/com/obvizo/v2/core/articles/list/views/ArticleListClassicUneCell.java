/*
 * Builds an article list cell around a thumbnail: each constructor inflates
 * article_list_classicune_cell into the cell_content view that the base class already built, and
 * initUI binds the title, subtitle, call-to-action and thumbnail, then styles them from
 * ArticleListClassicUneCellUIParams. That params type carries its own Une title and subtitle
 * fonts, read from Settings per section, and the cell uses them in place of the base fonts. initUI
 * must be called before the getters, which only return the fields it fills.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * custom view to map article_list_classicune_cell.xml
 */
public class ArticleListClassicUneCell extends CommonCell2 {

    /**
     * All view fields are private here and stay null until initUI binds them.
     */
    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;

    private GBTextView mCta;

    private GBImageView mThumbnail;

    private GBLinearLayout mViewInfos;

    public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout is attached to the view with id cell_content, looked up from what super
        // already built, rather than through the mContent field.
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, content, true);
    }

    public ArticleListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, content,true);
    }

    public ArticleListClassicUneCell(Context context) {
        super(context);
        ViewGroup content = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.article_list_classicune_cell, content, true);
    }

    /**
     * Calls super.initUI with the whole params first, then sets the minimum height and binds the
     * views; unlike the classic cell it adds no common padding and sets no text gravity, only
     * telling the info container the direction.
     */
    public void initUI(ArticleListClassicUneCellUIParams params) {
        super.initUI(params);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));

        mViewInfos = (GBLinearLayout) findViewById(R.id.article_info_container);

        //init views
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);

        //get the article picture
        mThumbnail = (GBImageView) findViewById(R.id.article_une_thumbnail);
        // The shape is computed from the whole params object together with BOTTOM_OF_IMAGE, unlike
        // the classic cell, which passes only mThumbShape.
        mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        //init the thumbnail background color in case the picture won't load
        mThumbnail.setBackgroundColor(params.mDefaultThumbColor);

        //hide/show the picture depending on the settings
        mThumbnail.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

        // Only the info container is told the direction; title and subtitle gravity stay as the
        // layout defines them.
        mViewInfos.setIsRtl(params.mIsRtl);

        //init title attributes

        mItemTitleView.initUI(params.mSectionId);
        // Title capped at three lines with an ellipsis at the end, as in the other cells.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Uses the Une title font rather than the base mTitleFont, so this cell can be styled
        // apart from the classic cell in the same section.
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);

        // Bound after the title setup; nothing earlier in this method reads it, so the order does
        // not matter.
        mCta = (GBTextView) findViewById(R.id.article_cta);

        // set subtitle font
        mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getTitleView()
    {
        // Delegates to the title view inside mItemTitleView, so calling this before initUI throws
        // a NullPointerException.
        return mItemTitleView.getTitleView();
    }

    public GBTextView getSubtitleView()
    {
        return mSubtitle;
    }

    public GBImageView getThumbnail()
    {
        return mThumbnail;
    }

    public GBTextView getCtaView()
    {
        return mCta;
    }

    /**
     * custom params object to init the view
     */
    public static class ArticleListClassicUneCellUIParams extends CommonListCellBaseUIParameters
    {
        /**
         * Section margins, read from Settings when the params are generated.
         */
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;
        /**
         * Title and subtitle fonts for this cell, kept separate from the base params' fonts.
         */
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListClassicUneCellUIParams generateParameters(String sectionId) {

            // Base fields are filled first, then the Une fonts and margins for the same section.
            super.generateParameters(sectionId);

            //init the commun cell parameters from the settings
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returning this lets callers create and fill the params in one expression.
            return this;
        }
    }


}
