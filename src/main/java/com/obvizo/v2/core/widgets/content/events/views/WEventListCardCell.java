/*
 * Builds one event list cell that shows an event as a card: a thumbnail with a title, a date badge
 * and an address, laid out either as a plain card or as a split variant that shows a triangle
 * shape. initUI applies per-widget fonts and colors from a WEventListCardUIParameters filled by
 * its generateWidgetParameters. setDateText picks which date element is visible.
 * initUnderNavbarMode or initStandardMode sets the minimum height and re-lays the cell for the
 * stored CardViewType, which must already be set through setCurrentCardViewType. Callers fill the
 * texts and images through the getters.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class WEventListCardCell extends WidgetUnderNavbarCommonCell {
	private static final String TAG = WEventListCardCell.class.getSimpleName();

	private ViewGroup viewContainerThumbnail;
	private GBImageView viewImageThumbnail;

	private ViewGroup viewInfosContainer;
	private ViewGroup viewListInfos;
	private ItemTitleView mItemTitleView;
	
	private ViewGroup viewDateContainer;
	private ViewGroup viewDateDayMonthContainer;
	/**
	 * The hours text only gets its font here; its content is set by callers through
	 * getViewTextDateHours.
	 */
	private GBTextView viewTextDateHours, viewTextDateDay, viewTextDateTodayBullet;
	private ImageView viewImageAllDayIcon;
	private GBTextView viewTextDateMonth;
	
	private ViewGroup viewAddressContainer;
	private ImageView viewImageAddressIcon;
	private GBTextView viewTextAddress;
	
	private TriangleShapeView viewTriangleShape;
	
	/**
	 * Holds the layout last applied by switchCardViewType, or the one set by
	 * setCurrentCardViewType. It is null until one of them runs, and the mode methods switch on
	 * it, so a null here makes them throw NullPointerException.
	 */
	private CardViewType currentCardViewType = null;
	
	public WEventListCardCell(Context context) {
		super(context);
		// The card layout is inflated into mContent, the base cell's content container, with
		// attachToRoot true so its views become children of mContent.
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
	}
	
	public WEventListCardCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
	}
	
	public WEventListCardCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_card_layout, mContent, true);
	}
	
	@Override
    protected void findViews() {
		// The casts must match the view types declared in widget_event_list_card_layout, or a
		// ClassCastException is thrown.
		viewContainerThumbnail = (ViewGroup)findViewById(R.id.frameWEventListCardThumbnailContainer);
		viewImageThumbnail = (GBImageView)findViewById(R.id.ivWEventListCardThumbnailImage);
		
		viewTriangleShape = (TriangleShapeView)findViewById(R.id.viewWEventListCardTriangleShape);
		
		viewInfosContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfoContainer);
		
		viewListInfos = (ViewGroup)findViewById(R.id.layoutWEventListCardListInfos);
		
		mItemTitleView = (ItemTitleView)findViewById(R.id.tvWEventListCardInfosTitle);
		
		viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDateContainer);
		viewDateDayMonthContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosDayMonthContainer);
		viewTextDateHours = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateHours);
		viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateDay);
		viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListCardDateTodayBullet);
		viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListCardInfosDateMonth);
		
        viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListCardInfosAddressContainer);
        viewImageAddressIcon = (ImageView)findViewById(R.id.ivWEventListCardInfosAddressIcon);
		viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListCardInfosAddress);
		
		viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListCardDateAllDayIcon);
    }

	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
	    super.initUI(params);
	    // The parameters must be a WEventListCardUIParameters built by its
	    // generateWidgetParameters, otherwise this cast throws ClassCastException.
	    WEventListCardUIParameters ps = (com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell.WEventListCardUIParameters)params;

	    // The title is limited to two lines with a trailing ellipsis, start-aligned so it follows
	    // the layout direction, and set to 26 sp bold before the configured title font is applied.
	    mItemTitleView.initWidgetUI(params.mWidgetId);
	    mItemTitleView.getTitleView().setMaxLines(2);
	    mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
	    mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
	    mItemTitleView.getTitleView().setTextSize(26);
	    mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(ps.mUneTitleFont);

        viewTextDateHours.setGBSettingsFont(ps.mUneTextsFont);
        
        viewTextAddress.setGBSettingsFont(ps.mUneSubtitleFont);
        // The location icon is tinted with the subtitle font color so it matches the address text
        // beside it.
        Bitmap addressIcon = UiUtils.generateSettingsColoredIconBitmap("location", ps.mUneSubtitleFont.getColor()); 
        viewImageAddressIcon.setImageBitmap(addressIcon);
        
        viewTextDateDay.setTextColor(ps.mUneDateColor);
        viewTextDateMonth.setTextColor(ps.mUneDateColor);
        viewTextDateTodayBullet.setTextColor(ps.mUneDateColor);
        // Day, month and today bullet share the date color, while only the day/month block gets
        // the oval background, with both of its colors set to the date background color.
        viewDateDayMonthContainer.setBackground(UiUtils.createOvalBackground(ps.mUneDateBackgroundColor, ps.mUneDateBackgroundColor));
        
        GBIcon allDayIcon = new GBIcon("all_day", ps.mUneDateColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));
        
        // When mShowInfos is false the address row is GONE, so it takes no space in the layout.
        viewAddressContainer.setVisibility(ps.mShowInfos ? View.VISIBLE : View.GONE);
        
        int circlePadding = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_padding);
        int circleWidth = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_circle_size);
        // A date background color of 0 (fully transparent as an Android ARGB int) gives the block
        // no padding and wrap-content size. Any other color gives it a fixed square of circle_size
        // with circle_padding on every side, so the oval background is drawn in a square box.
        if(ps.mUneDateBackgroundColor != 0){
	       	viewDateDayMonthContainer.setPadding(circlePadding, circlePadding, circlePadding, circlePadding);
	        ViewGroup.LayoutParams params1 = viewDateDayMonthContainer.getLayoutParams();
           	params1.height = circleWidth;
           	params1.width= circleWidth;
	       	viewDateDayMonthContainer.setLayoutParams(params1);
        }else{
        	viewDateDayMonthContainer.setPadding(0, 0, 0, 0);
	       	ViewGroup.LayoutParams params1 = viewDateDayMonthContainer.getLayoutParams();
	       	params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	       	params1.width= ViewGroup.LayoutParams.WRAP_CONTENT;
	       	viewDateDayMonthContainer.setLayoutParams(params1);
        }
        
        // The same split card color paints the content background and the triangle, so the two
        // match; the triangle's direction follows the widget's RTL setting.
        int bgColor = getSplitCardColor(params);
        mContent.setBackgroundColor(bgColor);
        viewTriangleShape.setColor(bgColor);
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(ps.mWidgetId));
	}

	@Override
	public void initUnderNavbarMode() {
		// Minimum height is the screen height minus the status bar, computed with the flags for
		// this mode. The current card type is then re-applied with isUnderNavbarMode true, so the
		// thumbnail height is recomputed for this mode as well.
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
		switchCardViewType(currentCardViewType, true);
	}

	@Override
	public void initStandardMode() {
		// Same steps as initUnderNavbarMode but with the standard-mode flags, so switching modes
		// recomputes both the minimum height and the thumbnail height.
		mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
		switchCardViewType(currentCardViewType, false);
	}
	
	/**
	 * Picks one date display in priority order: the all-day icon, then the today bullet, then day
	 * plus month, and otherwise hides the whole date container. For example, isAllDay false, an
	 * empty bullet, dayText "12" and monthText "MAR" show day and month and hide the bullet and
	 * icon. If either text fails Utils.isStringNonNull, the container is GONE.
	 */
	public void setDateText(String dayText, String monthText, String todayBulletText, boolean isAllDay){
		if(isAllDay){
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
		}else{
			if(Utils.isStringNonNull(todayBulletText)){
				viewDateContainer.setVisibility(View.VISIBLE);
				viewTextDateDay.setVisibility(View.GONE);
				viewTextDateMonth.setVisibility(View.GONE);
				viewTextDateTodayBullet.setVisibility(View.VISIBLE);
				viewTextDateTodayBullet.setText(todayBulletText);
				viewImageAllDayIcon.setVisibility(View.GONE);
			}else{
				if(Utils.isStringNonNull(dayText) && Utils.isStringNonNull(monthText)){
					viewTextDateDay.setVisibility(View.VISIBLE);
					viewTextDateMonth.setVisibility(View.VISIBLE);
					viewTextDateTodayBullet.setVisibility(View.GONE);
					viewDateContainer.setVisibility(View.VISIBLE);
					viewImageAllDayIcon.setVisibility(View.GONE);
					viewTextDateDay.setText(dayText);
					viewTextDateMonth.setText(monthText);
				}else{
				    // Only the container is hidden here. Each branch that shows it sets all four
				    // children's visibility, so the child states left behind here never show up
				    // later.
				    viewDateContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * CARD hides the triangle, places the infos below the thumbnail with the card top margin and
	 * uses the card thumbnail height. SPLIT shows the triangle, aligns the infos to the triangle's
	 * top with the split margin and uses the split thumbnail height. Both heights come from
	 * WidgetUtils for the given mode and section.
	 */
	private void switchCardViewType(CardViewType newType, boolean isUnderNavbarMode) {
		switch (newType) {
		case CARD:
			// Hide triangle shape
			getViewTriangleShape().setVisibility(View.GONE);
			
			// Update infos container layout params
			RelativeLayout.LayoutParams infosContainerLayoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
			// addRule only adds a rule, so the rule added by the other case is removed first.
			infosContainerLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
			infosContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWEventListCardThumbnailContainer);
			infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
			viewInfosContainer.setLayoutParams(infosContainerLayoutParams);

			// Update thumbnailcontainer h
			ViewGroup.LayoutParams thumbnailContainerLayoutParams = viewContainerThumbnail.getLayoutParams();
			thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
			viewContainerThumbnail.setLayoutParams(thumbnailContainerLayoutParams);
			break;
		case SPLIT:
			// Show triangle shape
			getViewTriangleShape().setVisibility(View.VISIBLE);
			
			// Update infos container layout params
			infosContainerLayoutParams = (RelativeLayout.LayoutParams) viewInfosContainer.getLayoutParams();
			infosContainerLayoutParams.removeRule(RelativeLayout.BELOW);
			infosContainerLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWEventListCardTriangleShape);
			infosContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
			viewInfosContainer.setLayoutParams(infosContainerLayoutParams);

			// Update thumbnailcontainer h
			thumbnailContainerLayoutParams = viewContainerThumbnail.getLayoutParams();
			thumbnailContainerLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavbarMode, mSectionId);
			viewContainerThumbnail.setLayoutParams(thumbnailContainerLayoutParams);
			break;
		}
		
		// The type is stored after the layout changes so the next mode switch re-applies the same
		// variant.
		currentCardViewType = newType;
	}
	
	public ViewGroup getViewListInfos() {
		return viewListInfos;
	}
	
	public ViewGroup getViewDateContainer() {
		return viewDateContainer;
	}
	
    public GBImageView getViewImageThumbnail() {
		return viewImageThumbnail;
	}
    
    public TriangleShapeView getViewTriangleShape() {
		return viewTriangleShape;
	}

    public ViewGroup getViewInfosContainer() {
		return viewInfosContainer;
	}
    
    public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}
    
    public GBTextView getViewTextDateHours() {
		return viewTextDateHours;
	}
    
    public GBTextView getViewTextDateDay() {
		return viewTextDateDay;
	}
    
    public GBTextView getViewTextDateMonth() {
		return viewTextDateMonth;
	}

    public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}
    
    public ImageView getViewImageAddressIcon() {
		return viewImageAddressIcon;
	}
    
    public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}

    public CardViewType getCurrentCardViewType() {
		return currentCardViewType;
	}
    
    /**
     * Only stores the type; nothing is laid out again until initUnderNavbarMode or
     * initStandardMode runs.
     */
    public void setCurrentCardViewType(CardViewType currentCardViewType) {
		this.currentCardViewType = currentCardViewType;
	}

	public static enum CardViewType {
        CARD, SPLIT
    }
	
	/**
	 * Per-widget settings read for the card cell; initUI reads the three fonts, the two date
	 * colors and mShowInfos from it.
	 */
	public static class WEventListCardUIParameters extends WidgetCommonBaseUIParameters {
	    public GBSettingsFont mUneTitleFont;
	    public GBSettingsFont mUneSubtitleFont;
	    public GBSettingsFont mUneTextsFont;
	    
	    public int mOverlayColor;
	    public SettingsConstants.BulletDisplayType mBulletDisplay;
	    
	    public int mUneDateColor;
	    public int mUneDateBackgroundColor;
	    
	    @Override
	    public WEventListCardUIParameters generateWidgetParameters(String sectionId, String widgetId) {
	        // Base fields are filled first; the rest are read from the widget's settings keyed by
	        // widgetId.
	        super.generateWidgetParameters(sectionId, widgetId);
	        
	        mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
	        mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
	        mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            
            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
            
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
            // mShowInfos is declared in the base parameters and is overwritten here from the
            // widget's show-infos setting.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
            
	        // Returns itself, typed as the subclass, so the result can be passed straight to
	        // initUI.
	        return this;
	    }
	}

}
