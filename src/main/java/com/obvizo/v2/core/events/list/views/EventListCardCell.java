/*
 * Inflates the event_list_card_cell layout into mContent in each constructor, but its child views
 * are only looked up in initUI. Every getter therefore returns null until initUI has run. initUI
 * applies section-wide styling from EventsListCellUIParameters: colors, date bullet text sizes,
 * title line limits, location icon, buy button style, RTL gravity and the divider drawable. The
 * indicator then reuses the cell by calling the getters and the show or hide helpers for each
 * event. EventsListCellUIParameters adds the date colors, infos font, bullet display mode, buy
 * button settings and four margins, all read from Settings for one section id.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class EventListCardCell extends CommonCell2 {
    private final static String TAG = EventListCardCell.class.getSimpleName();

    private ViewGroup mDateContainer;
    private GBImageView mImage;
    private ItemTitleView mItemTitleView;
    private GBTextView mSubtitle;
    private ImageView mSubTitleIcon;
    private GBTextView mInfos;
    private GBButton mBuyButton;
    private ImageView mCustomDivider;
    private GBLinearLayout mSubTitleContainer;
    private AppCompatImageView mAllDayIcon;
    private GBRelativeLayout mCellContainer;

    public EventListCardCell(Context context) {
        super(context);
        // Attaches the inflated layout to mContent, the content container provided by CommonCell2,
        // instead of to the cell itself.
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public void initUI(EventsListCellUIParameters params) {

        // Lets CommonCell2 apply the shared base styling before this cell looks up and styles its
        // own views.
        super.initUI(params);

        getResources();
        mDateContainer = findViewById(R.id.event_date_indicator);
        mImage = findViewById(R.id.event_image);
        mItemTitleView = findViewById(R.id.event_title);
        mSubTitleContainer = findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = findViewById(R.id.event_subtitle_icon);
        mSubtitle = findViewById(R.id.event_subtitle);
        mInfos = findViewById(R.id.event_infos);
        mBuyButton = findViewById(R.id.event_action_button);
        mCustomDivider = findViewById(R.id.custom_cell_divider);
        mCellContainer = findViewById(R.id.event_list_cell_container);
        // The all-day icon is searched inside the date container, which must already be assigned
        // on the line before.
        mAllDayIcon = mDateContainer.findViewById(R.id.event_date_all_day_icon);

        setBackgroundColor(params.mCellBackgroundColor);

        // The oval background uses the date background color. A value of 0 or the cell color makes
        // the circle invisible, which the next check handles.
        mDateContainer.setBackground(UiUtils.createOvalBackground(params.mDateBackgroundColor, params.mDateBackgroundColor));
        // With no visible bullet circle, the day, month and today texts use the larger sizes. The
        // pixel dimensions are passed with COMPLEX_UNIT_PX so they are not scaled a second time.
        if (params.mDateBackgroundColor == 0 || params.mDateBackgroundColor == params.mCellBackgroundColor) {
            GBTextView day = mDateContainer.findViewById(R.id.event_date_day);
            GBTextView month = mDateContainer.findViewById(R.id.event_date_month);
            GBTextView now = mDateContainer.findViewById(R.id.event_date_today_bullet);
            day.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_day_textsize_big));
            month.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_month_textsize_big));
            now.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_now_mention_textsize_big));
        }

        // Only makes the image visible. When thumbnails are off, the image is hidden per row in
        // the indicator's refresh.
        if (params.mShowThumb)
            mImage.setVisibility(View.VISIBLE);

        mImage.setGBSettingsShape(Settings.getGbsettingsSectionsShape(params.mSectionId));

        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        // Long titles wrap to at most three lines and end with an ellipsis.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // With infos on, the location pin bitmap is tinted with the subtitle font color so it
        // matches the address text. With infos off, the hour view and the whole subtitle container
        // are hidden.
        if (params.mShowInfos) {
            mInfos.setGBSettingsFont(params.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);

            mSubtitle.setGBSettingsFont(params.mSubtitleFont);
            GBIcon pinLocationIcon = new GBIcon();
            pinLocationIcon.setIconKey("location");
            pinLocationIcon.setColor(params.mSubtitleFont.getColor());
            mSubTitleIcon.setImageBitmap(DataManager.instance().getSettingsIcon(pinLocationIcon));
            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(View.GONE);
        }

        // Styles the buy button with level 1 of the global button style and the section's buy
        // button settings.
        GBButtonGlobalStyleHelper.startHelperButton(mBuyButton).styleButtonWithLevel(1, params.mBuyButtonSettings);

        mSubTitleContainer.setIsRtl(params.mIsRtl);
        mCellContainer.setIsRtl(params.mIsRtl);
        // Right gravity aligns the title, subtitle and infos text to the right for right-to-left
        // sections. The LTR branch does not set gravity, leaving what the layout defines.
        if (params.mIsRtl) {
            mItemTitleView.getTitleView().setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        //manage the custom divider with the section divider type and color
        Drawable drawable = UiUtils.getListSeparator(getContext(), params.mDividerType, params.mDividerColor);
        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The divider drawable depends on the section's divider type and color.
        mCustomDivider.setImageDrawable(drawable);
    }


    @Override
    public void showDivider(boolean showDivider) {
        // GONE removes the divider's space entirely, so the last row has no trailing gap.
        mCustomDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getDateContainer() {
        return mDateContainer;
    }

    public ImageView getImageV() {
        return mImage;
    }

    public GBTextView getTitleV() {
        return mItemTitleView.getTitleView();
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getSubtitleV() {
        return mSubtitle;
    }

    public ViewGroup getSubtitleContainerV() {
        return mSubTitleContainer;
    }

    public GBTextView getInfosV() {
        return mInfos;
    }

    public GBButton getBuyButton() {
        return mBuyButton;
    }

    public AppCompatImageView getAllDayIcon() {
        return mAllDayIcon;
    }

    /**
     * The all-day icon takes the place of the day, month and today texts by hiding all three.
     */
    public void showAllDayIcon() {
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(View.GONE);
        mAllDayIcon.setVisibility(View.VISIBLE);
    }

    public void hideAllDayIcon() {
        mAllDayIcon.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the bullet's space so text stays aligned with rows that show a date. Calls
     * made before initUI are ignored.
     */
    public void toggleDateContainer(boolean visible) {
        if (mDateContainer != null)
            mDateContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Requires RelativeLayout.LayoutParams on the date container, or the cast throws. true pins
     * the bullet to the parent's bottom. false clears that rule with 0, restores the fixed width
     * and height and sets only a right margin.
     */
    public void toggleMoveDateContainerToBottom(boolean showDateBorderAndBullet) {
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mDateContainer.getLayoutParams());
        if (showDateBorderAndBullet) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right), 0);
        }
        mDateContainer.setLayoutParams(layoutParams);
    }

    public void setOnActionButtonClickListener(View.OnClickListener listener) {
        // Ignored if initUI has not yet assigned the button.
        if (mBuyButton != null) mBuyButton.setOnClickListener(listener);
    }

    /**
     * Per-section settings for card cells, filled only by generateParameters. Until then the int
     * fields are 0 and the object fields are null.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters {
        public int mDateColor;
        public int mDateBackgroundColor;
        public GBSettingsFont mInfosFont;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public GBSettingsButton mBuyButtonSettings;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public EventsListCellUIParameters generateParameters(String sectionId) {
            // Fills the base fields first, then the card-specific ones, and returns this so a call
            // can be chained right after construction.
            super.generateParameters(sectionId);
            mBuyButtonSettings = Settings.getGbsettingsSectionsBuyButton(sectionId);
            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);
            // Every margin getter is called with true. The indicator only checks whether each
            // margin is above 0 to decide which borders to show.
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }
}
