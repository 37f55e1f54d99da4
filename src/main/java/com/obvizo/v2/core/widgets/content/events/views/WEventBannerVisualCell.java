/*
 * Builds one event card inside a widget: a shaped image, a one-line bold title, a times line, an
 * address row with a location icon, and a round date badge. Each constructor inflates the same
 * layout into the inherited mContent container. findViews binds the children that every other
 * method dereferences, so it must have run before initUI or setDateText. initUI styles the card
 * from a UIParameters, whose generateWidgetParameters reads its values from WidgetsSettings for
 * one widget instance id. For each item, callers choose the badge content with setDateText and
 * fill the title, times and address through the getters.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventBannerVisualCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextTexts;
    private ImageView viewImageAddessIcon;
    public GBImageView mImage;
    private GBTextView viewTextAddress;
    private ViewGroup viewAddressContainer;

    private ViewGroup viewDateContainer;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;
    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;
    private ViewGroup viewInfosContainer;

    public WEventBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        viewTextTexts = findViewById(R.id.cell_hour);
        viewImageAddessIcon = findViewById(R.id.cell_address_icon);
        mImage = findViewById(R.id.cell_image);
        viewTextAddress = findViewById(R.id.cell_address_text);
        viewAddressContainer = findViewById(R.id.cell_address_container);

        viewDateContainer = findViewById(R.id.cell_date_container);
        viewTextDateDay = findViewById(R.id.cell_date_day);
        viewTextDateMonth = findViewById(R.id.cell_date_month);
        viewTextDateTodayBullet = findViewById(R.id.cell_date_mention);
        viewImageAllDayIcon = findViewById(R.id.cell_date_all_day_icon);

        viewInfosContainer = findViewById(R.id.cell_infos_container);
    }

    public void initUI(UIParameters params) {
        super.initUI(params);

        //Widget size
        int widgetSize = (int)(UiUtils.getScreenDimensions(getContext()).x * 0.9); //Use 90% of screen width

        //Apply width to cell parent
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)mContent.getLayoutParams();
        // The width comes from the truncating cast above. A 1080 px screen gives 972 px; a 1081 px
        // screen gives 972.9, cut to 972. The cast assumes mContent already holds
        // FrameLayout.LayoutParams: any other type throws ClassCastException, and absent params
        // throw NullPointerException.
        layoutParams.width = widgetSize;
        // The changed params must be handed back through setLayoutParams to request a new layout
        // pass; editing the width field alone would not remeasure the card.
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Shape
        applyContentBackgroundShape(params);
        mImage.setGBSettingsShape(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        //Title
        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // This font is applied after the fixed 18 sp bold, one-line setup, so any size, typeface
        // or color it sets replaces those values.
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        //Date + - hours
        viewTextTexts.setGBSettingsFont(params.mTextsFont);
        // The day, month and bullet texts share the date color, so the badge matches whichever
        // branch of setDateText is shown.
        viewTextDateDay.setTextColor(params.mDateColor);
        viewTextDateMonth.setTextColor(params.mDateColor);
        viewTextDateTodayBullet.setTextColor(params.mDateColor);

        GBIcon gbIcon = new GBIcon("all_day", params.mDateColor);
        // The all-day icon bitmap is requested by name together with the date color, so it matches
        // the badge text.
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        //Date background
        viewDateContainer.setBackground(UiUtils.createOvalBackground(params.mDateBackgroundColor,params.mDateBackgroundColor));

        //Address
        viewTextAddress.setGBSettingsFont(params.mSubtitleFont);
        GBIcon gbIcon2 = new GBIcon("location", params.mSubtitleFont.getColor());
        // The location icon takes its color from the subtitle font, which is also the address
        // text's font. This needs mSubtitleFont to be non-null.
        viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon2));

        //Padding for text items
        int textPadding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // A color of 0 is fully transparent and is treated as no text background. In that case the
        // left inset is dropped so text lines up with the card edge. With a 16 px dimension the
        // padding becomes 0,16,16,16 instead of 16 on all sides.
        if(params.mCellBackgroundColor == 0){
            // no text background
            viewInfosContainer.setPadding(0, textPadding, textPadding, textPadding);
        }else{
            viewInfosContainer.setPadding(textPadding, textPadding, textPadding, textPadding);
        }
        //Date items sizes
        if(params.mDateBackgroundColor == 0){
            //Don't use background during size calculation
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_without_bg));
            // getDimensionPixelSize already converts and rounds these sizes to pixels, so they are
            // passed as COMPLEX_UNIT_PX. Passing them as sp would scale them a second time.
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_without_bg));
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_without_bg));
        }else{
            //Use background for size
            viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_day_size_with_bg));
            // A non-zero date background switches all three texts to the with_bg dimension set,
            // sized for the oval drawn behind them.
            viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_month_size_with_bg));
            viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_visual_bullet_size_with_bg));
        }
    }

    /**
     * Priority order is all-day icon, then bullet text, then day and month. If none applies, the
     * whole badge is hidden. Each branch that shows the badge also hides the views it does not
     * use, including the all-day icon.
     */
    public void setDateText(String day, String month, String todayBullet, boolean isAllDay){
        if(isAllDay){
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(VISIBLE);
        }else if(Utils.isStringValid(todayBullet) ){
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(VISIBLE);
            viewImageAllDayIcon.setVisibility(GONE);
            // Only the bullet text is written here; the day and month keep their previous text
            // while hidden.
            viewTextDateTodayBullet.setText(todayBullet);
        }else if(Utils.isStringValid(day) && Utils.isStringValid(month)){
            // Both day and month must pass the check. A day with a missing month falls through to
            // the last branch and hides the badge.
            viewTextDateDay.setVisibility(VISIBLE);
            viewTextDateMonth.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(GONE);
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setText(day);
            viewTextDateMonth.setText(month);
        }else{
            // Only the container is hidden, and its children keep the visibility from the last
            // call. Whichever branch shows the badge next resets every one of them.
            viewDateContainer.setVisibility(GONE);
        }
    }

    /**
     * No method here sets the title, times or address text, so callers bind them through these
     * getters.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public ViewGroup getViewAddressContainer(){
        return viewAddressContainer;
    }

    /**
     * Holds the settings for one widget instance. initUI also reads mWidgetId, mTextsFont and
     * mCellBackgroundColor, which are not declared here and so are inherited from the base
     * parameters.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont; //Font use for address here
        public GBSettingsFont mTextFont;
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mOverlayColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;

        @Override
        public WEventBannerVisualCell.UIParameters generateWidgetParameters(String widgetType, String widgetInstanceId) {
            // The base class fills its own fields first; the lines below then read this cell's
            // values for the same instance id.
            super.generateWidgetParameters(widgetType, widgetInstanceId);

            //Fonts
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetInstanceId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(widgetInstanceId);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetInstanceId);

            //Date colors/bullets
            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetInstanceId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetInstanceId);
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetInstanceId);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetInstanceId);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetInstanceId);

            // Returning this lets new UIParameters().generateWidgetParameters(type, id) be passed
            // straight to initUI.
            return this;
        }

        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }


}
