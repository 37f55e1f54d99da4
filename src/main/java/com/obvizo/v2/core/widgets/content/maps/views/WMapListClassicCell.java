/*
 * Styles one place row of a list widget from the widget's parameters. The constructor inflates the
 * row layout into the inherited content container. findViews caches the row's children, and initUI
 * styles them: title and address fonts, a location icon tinted to the address color, and the
 * thumbnail shape and placeholder color. The show-thumb flag decides where the distance appears,
 * on the image or beside the texts. The place's own data is filled in by whatever code reads the
 * public fields.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Place row of a classic list widget: the title and address beside a thumbnail; the distance
 * shows on the thumbnail, or beside the texts when there is none.
 */
public class WMapListClassicCell extends WidgetCommonCell {

    /**
     * These fields are public so the code that binds a place can set the texts and images
     * directly; mSubtitle holds the address text.
     */
    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public GBTextView mImageDistance;
    public GBTextView mNoImageDistance;
    private ImageView mAddressIcon;

    /**
     * Each of the three constructors inflates into mContent after the super call, because the
     * superclass provides that container.
     */
    public WMapListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    public WMapListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_classic_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mSubtitle = findViewById(R.id.cell_address_text);
        mImage = findViewById(R.id.cell_image);
        mImageDistance = findViewById(R.id.cell_image_distance);
        mNoImageDistance = findViewById(R.id.cell_distance);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        // The icon takes the subtitle font's color so it matches the address text beside it.
        mAddressIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("location", params.mSubtitleFont.getColor()));
        mNoImageDistance.setGBSettingsFont(params.mTextsFont);

        // Exactly one distance view is visible. When mShowThumb is true, the image and its
        // distance show and the side distance is gone; when it is false, the reverse holds.
        mImage.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);
        mImageDistance.setVisibility(params.mShowThumb ? View.VISIBLE : View.GONE);
        mNoImageDistance.setVisibility(params.mShowThumb ? View.GONE : View.VISIBLE);
        mImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.LEFT_OF_IMAGE);
        mImage.setBackgroundColor(params.mDefaultThumbColor);
    }
}
