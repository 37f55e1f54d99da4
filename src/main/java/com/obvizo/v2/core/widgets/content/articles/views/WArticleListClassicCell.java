/*
 * Lays out one article row of a classic list, with the texts to the left of the thumbnail. Each
 * constructor inflates the row layout into mContent, findViews binds the title, subtitle and
 * image, and initUI styles them. initUI makes no cast, so it accepts any
 * WidgetCommonBaseUIParameters.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Article row of a classic list widget: the title and infos beside a thumbnail.
 */
public class WArticleListClassicCell extends WidgetCommonCell {

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    public WArticleListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_article_list_classic_cell, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_article_list_classic_cell, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_article_list_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // The visual cell uses the same ids, but here they are looked up in this cell's own
        // inflated layout.
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mImage = findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // Both the title and the subtitle truncate with an ellipsis at the end.
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The title takes the base title font, whereas the card and visual cells use the une title
        // font.
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mSubtitle.setEllipsize(TextUtils.TruncateAt.END);

        // The shape is set for texts placed to the left of the image, and the default thumbnail
        // colour fills the image's background.
        mImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.LEFT_OF_IMAGE);
        mImage.setBackgroundColor(params.mDefaultThumbColor);
    }
}
