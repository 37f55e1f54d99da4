/*
 * Builds a grid cell variant from article_list_gridune_cell_1, inflated into mContent by each
 * constructor. initUI makes the outer cell transparent and paints mContent, the text container and
 * the call-to-action container with the params cell colour. It then binds and styles the title,
 * subtitle and thumbnail with the Une fonts from ArticleListGridUneCell1UIParams, using one fixed
 * minimum height whether or not a thumbnail shows. setPadding gives a fixed double margin on top
 * and sides, independent of position.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * custom view to map article_list_gridune_cell_1.xml
 */
public class ArticleListGridUneCell1 extends CommonCell2 {

    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    /**
     * Public, unlike the other views, so callers can reach the thumbnail directly as well as
     * through getThumbnail; it is null until initUI.
     */
    public GBImageView mThumbnail;
    private GBTextView mCta;
    private View mCtaContainer;
    protected RelativeLayout mTextContainer;

    public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent, true);
    }

    public ArticleListGridUneCell1(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent,true);
    }

    public ArticleListGridUneCell1(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_gridune_cell_1, mContent,true);
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getTitle()
    {
        return mItemTitleView.getTitleView();
    }
    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public GBImageView getThumbnail()
    {
        return mThumbnail;
    }


    public GBTextView getCtaView() { return mCta; }
    public View getCtaContainerView() { return mCtaContainer; }

    public void initUI(ArticleListGridUneCell1UIParams params) {
        // Base initUI gets the whole params object; the transparent cell background set after it
        // replaces any background colour the base call applied.
        super.initUI(params);

        setCellBackgroundColor(Color.TRANSPARENT);

        // The visible colour lives on mContent, not on the outer cell, so the padding area around
        // the content stays transparent.
        mContent.setBackgroundColor(params.mCellBackgroundColor);

        //set minimum height
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h));

        //init the UI elements
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
        mCtaContainer = findViewById(R.id.article_cta_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);
        // In this layout the thumbnail is the view with id article_icon.
        mThumbnail = (GBImageView) findViewById(R.id.article_icon);
        applyBackgroundShape(params, true);
        mThumbnail.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        // The default thumb colour is the image view's background, visible wherever no picture
        // covers it.
        mThumbnail.setBackgroundColor(params.mDefaultThumbColor);

        //init title attributes
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Only the subtitle gets right gravity for right-to-left params; the title is left to
        // ItemTitleView.
        if (params.mIsRtl) {
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        //hide/show the picture depending on the settings
        mThumbnail.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);

        //init some gridune1 optional background colors
        mTextContainer.setBackgroundColor(params.mCellBackgroundColor);
        // Both containers repeat the content colour, so the text and call-to-action areas match
        // the cell body.
        mCtaContainer.setBackgroundColor(params.mCellBackgroundColor);

        // set the texts font from the settings
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        // Uses the Une fonts from the params rather than the base title and subtitle fonts.
        mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
    }

    /**
     * double margin on the top and the sides, single margin at the bottom
     */
    public void setPadding() {
        // Example: a margin of 8 px gives padding 16, 16, 16 and 8; this no-argument overload
        // calls View.setPadding with the four values.
        int margin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        setPadding(
                2 * margin,
                2 * margin,
                2 * margin,
                margin
        );
    }

    /**
     * Adds the Une title and subtitle fonts to the base parameters.
     */
    public static class ArticleListGridUneCell1UIParams extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public ArticleListGridUneCell1UIParams generateParameters(String sectionId) {
            // Base fields are filled first, then the Une fonts for the same section.
            super.generateParameters(sectionId);
            //init the commun cell parameters from the settings
            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            return this;
        }
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }


    }
}
