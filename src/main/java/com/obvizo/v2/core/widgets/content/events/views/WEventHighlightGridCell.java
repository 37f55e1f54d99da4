/*
 * Renders one event as a grid tile over a square image, with a title of up to two lines, a
 * subtitle and two date badges. One badge sits inside the info container; the other is bound to
 * the ids ending in Above. findViews binds both badge copies, and initUI styles them alike from a
 * WEventHighlightGridUIParameters, whose generateWidgetParameters loads per-instance settings from
 * WidgetsSettings. setDateText puts both badges into the same state in every branch, so the two
 * copies never disagree. Callers fill the title, subtitle and image through the getters.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventHighlightGridCell extends WidgetCommonCell {

    private ItemTitleView mItemTitleView;
    private SquareImageView viewImageBackground;//Square!
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextDay;
    private GBTextView viewTextMonth;
    private GBTextView viewTextTodayBullet;
    private ImageView viewImageAllDayIcon;
    private LinearLayout viewLinearContainer;
    private LinearLayout viewTitleContainer;
    private ViewGroup viewContainerDate;

    private GBTextView viewTextDayAbove;
    private GBTextView viewTextMonthAbove;
    private GBTextView viewTextTodayBulletAbove;
    private ImageView viewImageAllDayIconAbove;
    private ViewGroup viewContainerDateAbove;

    public WEventHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    public WEventHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    public WEventHighlightGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_highlight_grid_cell_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.tvWEventHighlightTitle);
        viewTextSubtitle = findViewById(R.id.tvWEventHighlightSubtitle);
        viewImageBackground = findViewById(R.id.ivWEventHighlightGridBackgroundImage);
        viewLinearContainer = findViewById(R.id.layoutWEventHighlightGridInfosContainer);
        viewTitleContainer = findViewById(R.id.layoutTitleContainer);

        viewTextDay = findViewById(R.id.tvWEventHighlightGridDateDay);
        viewTextMonth = findViewById(R.id.tvWEventHighlightGridDateMonth);
        viewTextTodayBullet = findViewById(R.id.tvWEventHighlightDateTodayBullet);
        viewImageAllDayIcon = findViewById(R.id.ivWEventHighlightDateAllDayIcon);
        viewContainerDate = findViewById(R.id.layoutWEventHighlightGridDateContainer);

        viewTextDayAbove = findViewById(R.id.tvWEventHighlightGridDateDayAbove);
        viewTextMonthAbove = findViewById(R.id.tvWEventHighlightGridDateMonthAbove);
        viewTextTodayBulletAbove = findViewById(R.id.tvWEventHighlightDateTodayBulletAbove);
        viewImageAllDayIconAbove = findViewById(R.id.ivWEventHighlightDateAllDayIconAbove);
        viewContainerDateAbove = findViewById(R.id.layoutWEventHighlightGridDateContainerAbove);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        // The cast runs before super.initUI, so parameters of any other class throw
        // ClassCastException before any styling is applied.
        final WEventHighlightGridUIParameters params = (WEventHighlightGridUIParameters)uiParameters;
        super.initUI(uiParameters);

        //Title
        mItemTitleView.initWidgetUI(params.mWidgetId);
        // The title allows up to two lines, ellipsized at the end, at 20 sp bold. The settings
        // font applied last can override the size, typeface or color.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(20f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        //Subtitle
        viewTextSubtitle.setGBSettingsFont(params.mSubtitleFont);

        //Date
        viewTextDay.setTextColor(params.mDateColor);
        viewTextMonth.setTextColor(params.mDateColor);
        viewTextTodayBullet.setTextColor(params.mDateColor);
        // Only the in-cell icon gets this MULTIPLY filter on top of its date-colored bitmap; the
        // copy above receives the bitmap alone.
        viewImageAllDayIcon.setColorFilter(params.mDateColor, PorterDuff.Mode.MULTIPLY);

        GBIcon gbIcon = new GBIcon("all_day", params.mDateColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        viewTextDayAbove.setTextColor(params.mDateColor);
        viewTextMonthAbove.setTextColor(params.mDateColor);
        viewTextTodayBulletAbove.setTextColor(params.mDateColor);
        // The same GBIcon key is requested again, so the upper badge gets an icon of the same name
        // and color.
        viewImageAllDayIconAbove.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        //Date background
        viewContainerDate.setBackground(UiUtils.createOvalBackground(params.mDateBackgroundColor,params.mDateBackgroundColor));
        // Both badges get the same oval, built with the date background color passed for both
        // arguments.
        viewContainerDateAbove.setBackground(UiUtils.createOvalBackground(params.mDateBackgroundColor,params.mDateBackgroundColor));

        // mEffectImage selects the overlay effect; it stays 0 unless settings supply another
        // value. The overlay is applied to the info container, not the image.
        UiUtils.generateEffectImageOverlay(params.mEffectImage, viewLinearContainer);

    }

    /**
     * The priority is all-day icon, then bullet, then day and month, otherwise both badges are
     * hidden. Every branch writes the upper badge and the in-cell badge alike. The checks here use
     * isStringNonNull.
     */
    public void setDateText(String day, String month, String todayBullet, boolean isAllDay){
        if(isAllDay){
            viewContainerDate.setVisibility(VISIBLE);
            viewTextDay.setVisibility(GONE);
            viewTextMonth.setVisibility(GONE);
            viewTextTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(VISIBLE);

            viewContainerDateAbove.setVisibility(VISIBLE);
            viewTextDayAbove.setVisibility(GONE);
            viewTextMonthAbove.setVisibility(GONE);
            viewTextTodayBulletAbove.setVisibility(GONE);
            viewImageAllDayIconAbove.setVisibility(VISIBLE);
        }else if(Utils.isStringNonNull(todayBullet)){
            //Above
            viewContainerDateAbove.setVisibility(VISIBLE);
            // The bullet text is written to both copies; their day and month texts keep stale
            // values while hidden.
            viewTextDayAbove.setVisibility(GONE);
            viewTextMonthAbove.setVisibility(GONE);
            viewTextTodayBulletAbove.setVisibility(VISIBLE);
            viewTextTodayBulletAbove.setText(todayBullet);
            viewImageAllDayIconAbove.setVisibility(GONE);
            //In cell
            viewContainerDate.setVisibility(VISIBLE);
            viewTextDay.setVisibility(GONE);
            viewTextMonth.setVisibility(GONE);
            viewTextTodayBullet.setVisibility(VISIBLE);
            viewTextTodayBullet.setText(todayBullet);
            viewImageAllDayIcon.setVisibility(GONE);
        }else if(Utils.isStringNonNull(day) && Utils.isStringNonNull(month)){
            //Above
            viewTextDayAbove.setVisibility(VISIBLE);
            // A day without a month, or the reverse, skips this branch and hides both badges.
            viewTextMonthAbove.setVisibility(VISIBLE);
            viewTextTodayBulletAbove.setVisibility(GONE);
            viewContainerDateAbove.setVisibility(VISIBLE);
            viewTextDayAbove.setText(day);
            viewTextMonthAbove.setText(month);
            viewImageAllDayIconAbove.setVisibility(GONE);
            //In cell
            viewTextDay.setVisibility(VISIBLE);
            viewTextMonth.setVisibility(VISIBLE);
            viewTextTodayBullet.setVisibility(GONE);
            viewContainerDate.setVisibility(VISIBLE);
            viewTextDay.setText(day);
            viewTextMonth.setText(month);
            viewImageAllDayIcon.setVisibility(GONE);
        }else{
            // Only the two containers are hidden. Their children keep the last call's visibility
            // until a branch that shows the badge resets them.
            viewContainerDateAbove.setVisibility(GONE);
            viewContainerDate.setVisibility(GONE);
        }
    }

    /**
     * No method here sets the title, subtitle or image content, so callers bind them through these
     * getters.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextDay() {
        return viewTextDay;
    }

    public GBTextView getViewTextMonth() {
        return viewTextMonth;
    }

    /**
     * If a caller hides either date container, it is shown again by any later setDateText call
     * that reaches one of the first three branches.
     */
    public ViewGroup getViewContainerDate() {
        return viewContainerDate;
    }

    public ViewGroup getViewContainerDateAbove() {
        return viewContainerDateAbove;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public LinearLayout getTitleContainer(){
        return viewTitleContainer;
    }

    /**
     * mTitleFont, mSubtitleFont and mShowInfos are assigned but not declared here, so they are
     * fields inherited from WidgetCommonBaseUIParameters.
     */
    public static class WEventHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        public int mDateColor;
        public int mDateBackgroundColor;
        public int mContentAlignGravity;
        public int mTextAlign;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public int mEffectImage = 0;

        @Override
        public WEventHighlightGridUIParameters generateWidgetParameters(String widgetType, String widgetInstanceId) {
            // The base class fills its fields first; the values below are then read for the same
            // instance id.
            super.generateWidgetParameters(widgetType, widgetInstanceId);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetInstanceId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetInstanceId);
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetInstanceId, Gravity.LEFT | Gravity.TOP);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetInstanceId, View.TEXT_ALIGNMENT_VIEW_START);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetInstanceId);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetInstanceId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetInstanceId);

            // Fonts come from the highlight-specific getters, not the generic title and subtitle
            // getters the banner cell uses.
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetInstanceId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetInstanceId);

            // Returning this lets the result go straight to initUI, which casts it back to this
            // class.
            return this;
        }
    }

}
