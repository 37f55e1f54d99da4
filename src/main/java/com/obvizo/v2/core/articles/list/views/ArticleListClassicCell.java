/*
 * Builds one article row for a list: each constructor inflates article_list_classic_cell into the
 * inherited mContent container, and initUI later binds the title, subtitle, call-to-action and one
 * icon view from that layout and styles them from an ArticleListClassicCellUIParams. The params
 * object is filled per section by generateParameters, which reads four margins from Settings on
 * top of the base fields. initUI must run before any getter is used, because every view field
 * stays null until it looks the views up.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * custom view to map article_list_classic_cell.xml
 */
public class ArticleListClassicCell extends CommonCell2 {

    /**
     * Title and subtitle are protected so subclasses can reach them; like every view field here,
     * they stay null until initUI runs.
     */
    protected ItemTitleView mItemTitleView;
    protected GBTextView mSubtitle;
    private GBTextView mCta;
    private GBImageView mIcon;
    private GBRelativeLayout mView;

    /**
     * mContent, inherited from CommonCell2, must already exist when super returns, since the
     * inflated children are attached to it; no view fields are bound here.
     */
    public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    public ArticleListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent,true);
    }

    public ArticleListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_list_classic_cell, mContent, true);
    }

    /**
     * Calls super.initUI with the whole params first, so the base cell is set up before the
     * minimum height and common padding are applied on top; it then looks up each child view by
     * id.
     */
    public void initUI(ArticleListClassicCellUIParams params) {
        super.initUI(params);

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height));
        addCommonPadding();

        // Root layout of the inflated cell; it is only kept so it can be told the text direction
        // further down.
        mView = (GBRelativeLayout) findViewById(R.id.classic_cell_root_layout);

        //init views
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_infos);
        //init the right gravity
        if (params.mIsRtl) {
            // Gravity is changed only for right-to-left params; otherwise the layout's own gravity
            // stays.
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // Only ThumbPosition.LEFT selects the left icon view; every other value falls to the right
        // one, so at most one of the two icon views is ever bound to mIcon.
        int iconId = (params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) ? R.id.article_icon_left : R.id.article_icon_right;
        mIcon =  (GBImageView) findViewById(iconId);
        mIcon.setGBSettingsShape(params.mThumbShape);


        mCta = (GBTextView) findViewById(R.id.article_cta);


        mView.setIsRtl(params.mIsRtl);

        //init the icon
        ViewGroup.LayoutParams iconParams = mIcon.getLayoutParams();
        if (params.mShowThumb) {
            mIcon.setVisibility(View.VISIBLE);
            //change the icon size depending on the settings
            switch (params.mThumbFormat)
            {
                case WIDE:
                    iconParams.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
                    iconParams.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
                    break;
                case SQUARE:
                    iconParams.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
                    iconParams.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
                    break;
            }

            // Setting the params back makes the view request a new layout with the edited size;
            // formats other than WIDE and SQUARE reach this point with the layout's original width
            // and height.
            mIcon.setLayoutParams(iconParams);
        } else {
            //avoid cell Minimum Height issue
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h));
            // The height floor just set equals the square icon height, so a cell with no thumbnail
            // is no shorter than one with a square thumbnail; alignContentTop is called only on
            // this path.
            alignContentTop();
        }

        //init title attributes
        mItemTitleView.initUI(params.mSectionId);
        // Titles longer than three lines are cut with an ellipsis at the end, which caps the
        // height of the text block.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        // set subtitle font
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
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

    public GBTextView getCtaView()
    {
        return mCta;
    }

    public GBImageView getIconView()
    {
        return mIcon;
    }

    /**
     * Per-section settings for this cell; generateParameters fills the base fields and then the
     * four margins.
     */
    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters
    {
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public ArticleListClassicCellUIParams generateParameters(String sectionId) {

            // The base class runs first so its fields are in place before the margins are read for
            // the same section.
            super.generateParameters(sectionId);

            //init the commun cell parameters from the settings
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            // Returning this lets callers create and fill the params in one expression.
            return this;
        }

    }


}
