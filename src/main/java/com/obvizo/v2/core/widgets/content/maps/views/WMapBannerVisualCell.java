/*
 * Lays out one card of a horizontal visual place banner. The constructors inflate the card layout
 * into the base cell's content container, and findViews binds the image, title, address and
 * distance views. initUI narrows the card so the next one peeks in, gives the content background
 * and the image their shapes, and styles the texts from the widget's base parameters.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Place card of a visual banner widget (a horizontal list of cards): the image showing the
 * distance, the title and address below it.
 */
public class WMapBannerVisualCell extends WidgetCommonCell {

    public GBImageView mImage;
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDistance;

    public WMapBannerVisualCell(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of mContent and can be found
        // from this cell with findViewById.
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // mSubtitle is bound to the address text view, so the subtitle slot shows the address.
        mImage = findViewById(R.id.cell_image);
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_address_text);
        mDistance = findViewById(R.id.cell_distance);
    }

    /**
     * Takes this cell's own UIParameters type; the base setup runs before the sizing and styling
     * below.
     */
    public void initUI(UIParameters params) {
        super.initUI(params);

        // A card takes 90% of the screen's width, so that the next one shows
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // On a 1080 px wide screen this gives 972 px. The int cast drops any fraction, so 1081 px
        // (972.9) also gives 972. The cast of the params needs mContent's parent to be a
        // FrameLayout.
        layoutParams.width = (int) (UiUtils.getScreenDimensions(getContext()).x * 0.9);
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // The content background and the image get matching shapes, the image's shaped for content
        // that lies below it.
        applyContentBackgroundShape(params);
        mImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        // One bold line at 18 sp, ellipsized and start-aligned so it follows the layout direction;
        // the settings font is applied last, so whatever it sets wins.
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mDistance.setGBSettingsFont(params.mTextsFont);
    }

    /**
     * The banner parameters of the widget (transparent widget background).
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
    }
}
