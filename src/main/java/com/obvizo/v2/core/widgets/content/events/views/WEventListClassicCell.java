/*
 * Builds the classic event list row: a title, a texts line, an address with a location icon and a
 * date badge. initUI applies fonts and colors from a WEventListClassicUIParameters. setDateText
 * chooses between the all-day icon, the today bullet and day plus month. onPreDraw adjusts the
 * address so that title and address together use at most three lines. Callers fill the texts
 * through the getters.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class WEventListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {
	private static final String TAG = WEventListClassicCell.class.getSimpleName();

	private ItemTitleView mItemTitleView;
	private GBTextView viewTextTexts;

	private ImageView viewImageAddessIcon;
	private GBTextView viewTextAddress;
    private ViewGroup viewAddressContainer;

	private ViewGroup viewDateContainer;
	private GBTextView viewTextDateDay, viewTextDateTodayBullet;
	private ImageView viewImageAllDayIcon;
	private GBTextView viewTextDateMonth;

    public WEventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The classic layout is inflated into the base cell's mContent with attachToRoot true.
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }

    public WEventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }

    public WEventListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_list_classic_layout, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast must match the view type declared in widget_event_list_classic_layout, or a
        // ClassCastException is thrown.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListClassicTitle);
        viewTextTexts = (GBTextView)findViewById(R.id.tvWEventListClassicTexts);
        
        viewImageAddessIcon = (ImageView)findViewById(R.id.ivWEventListClassicAddressIcon);
        viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListClassicAddress);
        
        viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicAddressContainer);
        
        viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicDateContainer);
        viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListClassicDateDay);
        viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListClassicDateMonth);
        viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListClassicDateTodayBullet);
        
        viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListClassicDateAllDayIcon);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        // The cast throws ClassCastException unless the parameters come from
        // WEventListClassicUIParameters.
        WEventListClassicUIParameters ps = (WEventListClassicUIParameters)params;

        // The title is limited to two lines with an ellipsis and set to 18 sp bold; this two-line
        // limit is what onPreDraw counts on when sharing lines with the address.
        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // mTitleFont, mTextsFont and mSubtitleFont are inherited from the base parameters; this
        // class's generateWidgetParameters does not assign them.
        mItemTitleView.getTitleView().setGBSettingsFont(ps.mTitleFont);

        viewTextTexts.setGBSettingsFont(ps.mTextsFont);

        viewTextDateDay.setTextColor(ps.mDateColor);
        viewTextDateMonth.setTextColor(ps.mDateColor);
        viewTextDateTodayBullet.setTextColor(ps.mDateColor);
        
        GBIcon allDayIcon = new GBIcon("all_day", ps.mDateColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));
        
        // The whole date container gets the oval background, whatever the date background color
        // is.
        viewDateContainer.setBackground(UiUtils.createOvalBackground(ps.mDateBackgroundColor, ps.mDateBackgroundColor));
        
        viewTextAddress.setGBSettingsFont(ps.mSubtitleFont);
        
        GBIcon addressIcon = new GBIcon("location", ps.mSubtitleFont.getColor());
        viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));
        
        // With a date background of 0 the date texts use 20, 15 and 13 sp; with any other color
        // they shrink to 17, 12 and 11 sp.
        viewTextDateDay.setTextSize(ps.mDateBackgroundColor == 0 ? 20 : 17);
        viewTextDateMonth.setTextSize(ps.mDateBackgroundColor == 0 ? 15 : 12);
        viewTextDateTodayBullet.setTextSize(ps.mDateBackgroundColor == 0 ? 13 : 11);
    }
    
    /**
     * Uses the same priority as the card cell: all-day icon, then today bullet, then day plus
     * month, else the container is GONE. Texts are checked with Utils.isStringValid.
     */
    public void setDateText(String dayText, String monthText, String todayBulletText, boolean isAllDay){
        if(isAllDay){
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        }else{
            if(Utils.isStringValid(todayBulletText)){
                viewDateContainer.setVisibility(View.VISIBLE);
                viewTextDateDay.setVisibility(View.GONE);
                viewTextDateMonth.setVisibility(View.GONE);
                viewTextDateTodayBullet.setVisibility(View.VISIBLE);
                viewTextDateTodayBullet.setText(todayBulletText);
                viewImageAllDayIcon.setVisibility(View.GONE);
            }else{
                if(Utils.isStringValid(dayText) && Utils.isStringValid(monthText)){
                    viewTextDateDay.setVisibility(View.VISIBLE);
                    viewTextDateMonth.setVisibility(View.VISIBLE);
                    viewTextDateTodayBullet.setVisibility(View.GONE);
                    viewDateContainer.setVisibility(View.VISIBLE);
                    viewImageAllDayIcon.setVisibility(View.GONE);
                    viewTextDateDay.setText(dayText);
                    viewTextDateMonth.setText(monthText);
                }else{
                    viewDateContainer.setVisibility(View.GONE);
                }
            }
        }
    }

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}
	
	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}
	
	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}
	
	public ImageView getViewImageAddessIcon() {
		return viewImageAddessIcon;
	}
	
	public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}

	@Override
	public boolean onPreDraw() {
	    if (mItemTitleView != null && viewTextAddress != null) {
	        // Title and address share at most 3 lines, address keeps at least one
	        int addrMaxLines = 3 - mItemTitleView.getTitleView().getLineCount();
	        if (addrMaxLines <= 0) {
	            addrMaxLines = 1;
	        }
	        
	        // Setting maxLines only when the value changes avoids invalidating on every frame;
	        // returning true lets the current draw go ahead.
	        if (addrMaxLines != viewTextAddress.getMaxLines()) {
	            viewTextAddress.setMaxLines(addrMaxLines);
	            viewTextAddress.invalidate();
	        }
        }
        return true;
	}

    /**
     * Adds the date colors and bullet display setting to the base parameters for the classic cell;
     * mShowInfos is overwritten from the widget's show-infos setting.
     */
    public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters {
        public int mDateColor;
        public int mDateBackgroundColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        
        @Override
        public WEventListClassicUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            
            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetId);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetId);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            return this;
        }
    }
}
