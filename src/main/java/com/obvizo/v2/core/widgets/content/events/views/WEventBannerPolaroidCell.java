/*
 * Builds a screen-sized event banner cell with a bold title whose gravity and text alignment are
 * always centred. The constructors inflate the polaroid layout into the inherited mContent,
 * findViews caches its subviews, and initUI styles them from a UIParameters object filled by
 * generateWidgetParameters. setDateText then shows an all-day icon, a bullet text, a day-and-month
 * pair or no badge, and the getters expose views for binding event data.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

public class WEventBannerPolaroidCell extends WidgetCommonCell {

	private GBImageView mImage;

	private GBTextView mTime;
	private ItemTitleView mItemTitleView;

	private ImageView mAddressIcon;
	private GBTextView mAddressText;
	private ViewGroup mAddressContainer;



	private ViewGroup mDateContainer;
	private GBTextView mDateMonth;
	private GBTextView mDateDay;
	private GBTextView mDateTodayBullet;
	private ImageView mDateAllDayIcon;


	/**
	 * The layout is inflated after super(...) and attached into the inherited mContent, so
	 * findViewById can resolve its views.
	 */
	public WEventBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);

	}

	public WEventBannerPolaroidCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
	}

	public WEventBannerPolaroidCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
	}

	/**
	 * Caches the children by id. A type mismatch in the layout throws ClassCastException, and an
	 * id absent from the layout leaves its field null.
	 */
	@Override
	protected void findViews() {
		mImage = (GBImageView) findViewById(R.id.cell_image);
		mTime = (GBTextView) findViewById(R.id.cell_time);
		mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);

		mAddressIcon = (ImageView) findViewById(R.id.cell_address_icon);
		mAddressText = (GBTextView) findViewById(R.id.cell_address_text);
		mAddressContainer = (ViewGroup) findViewById(R.id.cell_address_container);

		mDateContainer = (ViewGroup) findViewById(R.id.cell_date_container);
		mDateDay = (GBTextView) findViewById(R.id.cell_date_day);
		mDateMonth = (GBTextView) findViewById(R.id.cell_date_day_month);
		mDateTodayBullet = (GBTextView) findViewById(R.id.cell_date_today_bullet);
		mDateAllDayIcon = (ImageView) findViewById(R.id.cell_date_allday_icon);
	}

	/**
	 * Carries the section's fonts, date colours, effect and bullet settings from
	 * generateWidgetParameters to initUI. Both date colours default to Color.TRANSPARENT.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneTextsFont;
		public GBSettingsFont mUneSubtitleFont;

		public int mUneDateColor = Color.TRANSPARENT;
		public int mUneDateBackgroundColor = Color.TRANSPARENT;

		public int mEffectImage;
		public SettingsConstants.BulletDisplayType mBulletDisplay;

		/**
		 * Runs the base version first, then reads the general Une title, subtitle and text fonts
		 * rather than banner-minimal ones. It overwrites mShowInfos and returns this so the call
		 * can be chained.
		 */
		@Override
		public UIParameters generateWidgetParameters(String widgetId, String sectionId) {
			super.generateWidgetParameters(widgetId, sectionId);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(sectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(sectionId);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(sectionId);

			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(sectionId);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(sectionId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(sectionId);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(sectionId);

			return this;
		}
	}

	public void initUI(UIParameters parameters) {

		super.initUI(parameters);

		android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mContent.getLayoutParams();

		// The height comes from a helper that subtracts the status bar for this section, and the
		// width from the screen width, so the content fills the screen area that helper reports.
		// The cast requires FrameLayout.LayoutParams.
		params.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, parameters.mSectionId);
		params.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(params);

		invalidate();


		mItemTitleView.initWidgetUI(parameters.mWidgetId);
		// The title is capped at two lines with an end ellipsis. Its gravity and text alignment
		// are fixed to centre here instead of being read from settings.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);

		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		// The settings font is applied after the bold typeface, so whatever it sets takes
		// precedence.
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);


		//TXT
		mTime.setGBSettingsFont(parameters.mUneTextsFont);


				//restauration de defaut data color
				mDateDay.setTextColor(parameters.mUneDateColor);
				// The date texts and the all-day icon share the date colour so every badge variant
				// matches.
				mDateMonth.setTextColor(parameters.mUneDateColor);
				mDateTodayBullet.setTextColor(parameters.mUneDateColor);

				GBIcon icon = new GBIcon("all_day", parameters.mUneDateColor);
				mDateAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));

		//date background color
		Drawable circle = UiUtils.createOvalBackground(parameters.mUneDateBackgroundColor, parameters.mUneDateBackgroundColor);
			// The badge keeps its layout-defined size because no pill resizing happens here. A
			// Color.TRANSPARENT background leaves the oval invisible.
			mDateContainer.setBackground(circle);

				//ADDRESS
				mAddressText.setGBSettingsFont(parameters.mUneSubtitleFont);


		//restoration de l'icone d'adresse
		GBIcon iconAddress = new GBIcon("location", parameters.mUneSubtitleFont.getColor());


		// The location icon is tinted with the subtitle font's colour, so it matches the address
		// text.
		mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(iconAddress));





	}

	/**
	 * Uses the same precedence as the minimal banner: all-day, then bullet, then day and month,
	 * then hidden. For example, isAllDay true with dayNumber "12" shows only the all-day icon.
	 */
	public void setDateText(String dayNumber, String month, String bullet, boolean isAllDay) {


		if (isAllDay){
			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setVisibility(GONE);
			mDateMonth.setVisibility(GONE);
			mDateTodayBullet.setVisibility(GONE);
			// The other branches hide the all-day icon again, so a reused cell does not keep it.
			mDateAllDayIcon.setVisibility(VISIBLE);
		} else if (Utils.isStringNonNull(bullet)){
			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setVisibility(GONE);
			mDateMonth.setVisibility(GONE);
			mDateAllDayIcon.setVisibility(GONE);
			mDateTodayBullet.setVisibility(VISIBLE);
			mDateTodayBullet.setText(bullet);
		} else if (Utils.isStringNonNull(dayNumber) && Utils.isStringNonNull(month)){
			// Both dayNumber and month are required. If one fails the check, the container is
			// hidden instead.
			mDateDay.setVisibility(VISIBLE);
			mDateMonth.setVisibility(VISIBLE);
			mDateTodayBullet.setVisibility(GONE);
			mDateAllDayIcon.setVisibility(GONE);

			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setText(dayNumber);
			mDateMonth.setText(month);
		}else {
			// Only the container is hidden here. Each visible branch resets all four children, so
			// stale visibility from a reused cell does not show.
			mDateContainer.setVisibility(GONE);
		}

	}


	/**
	 * The getters expose the cached views so external code can bind the event's image, time, title
	 * and address.
	 */
	public GBImageView getImage() {
		return this.mImage;
	}
	public GBTextView getTime() {
		return this.mTime;
	}
	public ItemTitleView getItemTitleView() {
		return this.mItemTitleView;
	}
	public GBTextView getAddressText() {
		return this.mAddressText;
	}
	public ViewGroup getAddressContainer() {
		return this.mAddressContainer;
	}







}
