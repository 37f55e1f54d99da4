/*
 * Lays out one full-screen page of a polaroid place banner, with the image above the texts. The
 * constructors inflate the cell layout into the base cell's content container, and findViews binds
 * the child views by id. initUI then sizes the page to the visible screen and styles the title,
 * header, address and distance from a UIParameters made by generateWidgetParameters. The views are
 * public so the place's data can be set on them from outside the cell.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Place page of a polaroid banner widget: the image on top of a full screen page, the place's text, title, address and distance below it.
 */
public class WMapBannerPolaroidCell extends WidgetCommonCell {

    public GBImageView mBackground;
    public GBTextView mHeader;
    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mAddress;
    public GBTextView mDistance;
    private ImageView mAddressIcon;

    public WMapBannerPolaroidCell(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of mContent and can be found
        // from this cell with findViewById.
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_banner_polaroid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each lookup only succeeds once the layout has been inflated into mContent; an id absent
        // from the layout leaves its field null.
        mBackground = findViewById(R.id.cell_image);
        mHeader = findViewById(R.id.cell_header);
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mAddress = findViewById(R.id.cell_address_text);
        mDistance = findViewById(R.id.cell_distance);
    }

    /**
     * Takes this cell's own UIParameters, so callers must pass one built for this widget; the base
     * setup runs before the sizing below.
     */
    public void initUI(UIParameters parameters) {
        super.initUI(parameters);

        // One page of the banner fills the screen's width
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // The height is the screen minus the status bar for this section and the width is the
        // screen width, so each page covers the visible screen. The cast needs mContent's parent
        // to be a FrameLayout, and both values take effect only once the params are set again.
        params.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, parameters.mSectionId);
        params.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(params);
        invalidate();

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        // Up to three centered lines, cut with an ellipsis at the end; 30 is in scaled pixels, the
        // TextView default unit.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(30);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // The settings font is applied after the fixed size and bold typeface, so whatever it sets
        // replaces them.
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);

        mHeader.setGBSettingsFont(parameters.mTextsFont);
        mAddress.setGBSettingsFont(parameters.mSubtitleFont);
        // The location icon is tinted with the subtitle font's color so it matches the address
        // beside it; mSubtitleFont must not be null here.
        mAddressIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("location", parameters.mSubtitleFont.getColor()));
        mDistance.setGBSettingsFont(parameters.mTextsFont);
    }

    /**
     * The banner's title font, and whether the page shows the place's text and infos (address).
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            // Polaroid banners take the generic title font setting, where the minimal banner reads
            // its own.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
            return this;
        }
    }
}
