/*
 * Styles one place cell of a visual list widget. The constructor inflates the layout into the
 * inherited content container, findViews caches its children, and initUI styles them. initUI needs
 * the nested UIParameters type, because the title font comes from its une fields while the address
 * and distance use the base fonts. The image is shaped for texts placed below it and filled with
 * the default thumbnail color.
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
import com.obvizo.v2.core.widgets.WidgetUneUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Place row of a visual list widget: a large image showing the distance, the title and address
 * below it.
 */
public class WMapListVisualCell extends WidgetCommonCell {

    /**
     * These fields are public so the binding code can fill the address, distance and image
     * directly.
     */
    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mAddressText;
    public GBTextView mDistance;
    public GBImageView mImage;
    private ImageView mAddressIcon;

    public WMapListVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    public WMapListVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    public WMapListVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_list_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mAddressText = findViewById(R.id.cell_address_text);
        mDistance = findViewById(R.id.cell_distance);
        mImage = findViewById(R.id.cell_image);
    }

    /**
     * initUI casts params to UIParameters, so passing any other parameter type throws
     * ClassCastException.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        UIParameters ps = (UIParameters) params;

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(ps.mUneTitleFont);

        mAddressText.setGBSettingsFont(params.mSubtitleFont);
        // The location icon is drawn in the subtitle font's color so it matches the address text.
        mAddressIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("location", params.mSubtitleFont.getColor()));
        mDistance.setGBSettingsFont(params.mTextsFont);

        // BOTTOM_OF_IMAGE tells the shape that the texts sit under the image, unlike the classic
        // row's LEFT_OF_IMAGE.
        mImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mImage.setBackgroundColor(params.mDefaultThumbColor);
    }

    /**
     * The une parameters, by this name for the place list.
     */
    public static class UIParameters extends WidgetUneUIParameters {

        /**
         * Returns this with the narrower type, so a caller can chain generation and pass the
         * result where UIParameters is needed without a cast.
         */
        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }
    }
}
