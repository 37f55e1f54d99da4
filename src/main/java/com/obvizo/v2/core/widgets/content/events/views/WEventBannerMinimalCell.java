/*
 * Builds a full-width event banner cell. The constructors inflate a fixed layout into the
 * inherited mContent, findViews caches its subviews, and initUI styles them from a UIParameters
 * object that generateWidgetParameters fills from per-section widget settings. The styling in
 * initUI does not depend on any one event. setDateText then changes only the visibility and text
 * of the date badge, choosing an all-day icon, a bullet text, a day-and-month pair or no badge.
 * The getters hand the image, overlay, title, time and address views to the code that binds event
 * data, so a cell can be styled once and refilled many times.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class WEventBannerMinimalCell extends WidgetCommonCell {

	private GBImageView mImage;
	private ViewGroup mImageOverlay;
	private GBTextView mTime;
	private ItemTitleView mItemTitleView;
	private LinearLayout mContainerInfos;

	private ImageView mAddressIcon;
	private GBTextView mAddressText;
	private ViewGroup mAddressContainer;

	private ViewGroup mDateContainer;
	private GBTextView mDateMonth;
	private GBTextView mDateDay;
	private GBTextView mDateTodayBullet;
	private ImageView mDateAllDayIcon;



	/**
	 * Inflation has to follow super(...), and the layout is attached into the inherited mContent
	 * with attachToRoot true, so findViewById on this cell reaches the inflated views.
	 */
	public WEventBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);

	}

	public WEventBannerMinimalCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
	}

	public WEventBannerMinimalCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_event_banner_minimal_cell, mContent, true);
	}

	/**
	 * Caches the inflated children by id. Each cast throws ClassCastException if the layout
	 * declares a different view type for that id, and an id absent from the layout leaves its
	 * field null.
	 */
	@Override
	protected void findViews() {
		mImage = (GBImageView) findViewById(R.id.cell_image);
		mImageOverlay = (ViewGroup) findViewById(R.id.cell_image_overlay);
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
		mContainerInfos = (LinearLayout) findViewById(R.id.layoutWEventBannerMinimalInfosContainer);
	}

	/**
	 * Holds per-section styling that is read once in generateWidgetParameters and consumed by
	 * initUI. Both date colours start as Color.TRANSPARENT until settings are loaded.
	 */
	public static class UIParameters extends WidgetCommonBaseUIParameters {

		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneTextsFont;
		public GBSettingsFont mUneSubtitleFont;

		public int mUneDateColor = Color.TRANSPARENT;
		public int mUneDateBackgroundColor = Color.TRANSPARENT;

		public int mEffectImage;
		public SettingsConstants.BulletDisplayType mBulletDisplay;
		public int mContentAlignGravity;
		public int mTextAlignment;

		/**
		 * Runs the base version first so the inherited fields are filled, then reads the
		 * banner-minimal fonts and the shared date, effect and bullet settings for sectionId. It
		 * overwrites the inherited mShowInfos and returns this, so creating and loading can be
		 * chained in one expression.
		 */
		@Override
		public UIParameters generateWidgetParameters(String widgetId, String sectionId) {
			super.generateWidgetParameters(widgetId, sectionId);

			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(sectionId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(sectionId);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(sectionId);

			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(sectionId);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(sectionId);

			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(sectionId);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(sectionId);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(sectionId);

			// Gravity.CENTER and View.TEXT_ALIGNMENT_CENTER are passed to the lookups along with
			// sectionId. The results drive the gravity and text-alignment calls in initUI.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(sectionId, Gravity.CENTER);
			mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(sectionId, View.TEXT_ALIGNMENT_CENTER);

			return this;
		}
	}

	/**
	 * Every cached view is dereferenced here, so findViews must already have filled the fields
	 * before this runs.
	 */
	public void initUI(UIParameters parameters) {

		super.initUI(parameters);

		// The cast requires mContent's layout params to be FrameLayout.LayoutParams. Only the
		// width is forced to the screen width, so the height stays whatever the layout gives.
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mContent.getLayoutParams();
		params.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(params);

		invalidate();

		// The effect overlay chosen by mEffectImage is generated on the info container, not on the
		// image view.
		UiUtils.generateEffectImageOverlay(parameters.mEffectImage, mContainerInfos);

		mItemTitleView.initWidgetUI(parameters.mWidgetId);
		// setTextSize(30) uses the default sp unit. The bold typeface is set before the settings
		// font, so setGBSettingsFont runs last and whatever it sets takes precedence.
		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);





		//TEXTS
		mTime.setGBSettingsFont(parameters.mUneTextsFont);


		//restauration de defaut data color
		mDateDay.setTextColor(parameters.mUneDateColor);
		// The day, month and bullet texts share one colour, and the all-day icon below is fetched
		// tinted with that same colour, so every badge variant matches.
		mDateMonth.setTextColor(parameters.mUneDateColor);
		mDateTodayBullet.setTextColor(parameters.mUneDateColor);

		GBIcon icon = new GBIcon("all_day", parameters.mUneDateColor);
		mDateAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));

		//date background color
		Drawable circle = UiUtils.createOvalBackground(parameters.mUneDateBackgroundColor, parameters.mUneDateBackgroundColor);
		// Both arguments are the date background colour. When it is Color.TRANSPARENT the oval
		// draws nothing, and the pill-size block below switches to its without_bg dimensions.
		mDateContainer.setBackground(circle);





		//ADDRESS
		mAddressText.setGBSettingsFont(parameters.mUneSubtitleFont);


		//restoration de l'icone d'adresse
		GBIcon iconAddress = new GBIcon();

		// The location icon takes the subtitle font's colour so it matches the address text. With
		// no subtitle font configured it falls back to white.
		iconAddress.setIconKey("location");
		if (parameters.mUneSubtitleFont != null){
			iconAddress.setColor(parameters.mUneSubtitleFont.getColor());
		} else{
			iconAddress.setColor(Color.WHITE);
		}


		mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(iconAddress));

		// The content gravity is applied to the info container and to each text view, so both the
		// blocks and the text inside them line up the same way.
		mContainerInfos.setGravity(parameters.mContentAlignGravity);
		mItemTitleView.setGravity(parameters.mContentAlignGravity);
		mTime.setGravity(parameters.mContentAlignGravity);
		mAddressText.setGravity(parameters.mContentAlignGravity);


		//text Align 
		mItemTitleView.getTitleView().setTextAlignment (parameters.mTextAlignment);
		mTime.setTextAlignment (parameters.mTextAlignment);
		mAddressText.setTextAlignment (parameters.mTextAlignment);



//PILL SIZE
		if (parameters.mUneDateBackgroundColor == Color.TRANSPARENT){
			// Only an exact match with Color.TRANSPARENT (0) selects the without_bg sizes; any
			// other value, including a non-zero colour with zero alpha, selects with_bg. Width and
			// height get the same dimension, so the oval background renders as a circle.
			ViewGroup.LayoutParams paramsC = mDateContainer.getLayoutParams();
			paramsC.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);
			paramsC.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_without_bg);
			mDateContainer.setLayoutParams(paramsC);

			// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps setTextSize
			// from scaling the value by density a second time.
			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_without_bg));
			mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_without_bg));
			mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_without_bg));

		} else{
			// The with_bg dimensions make a larger circle and larger date texts, so the coloured
			// badge has room around its text.
			ViewGroup.LayoutParams paramsC = mDateContainer.getLayoutParams();
			paramsC.height = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);
			paramsC.width = getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_circle_size_with_bg);
			mDateContainer.setLayoutParams(paramsC);

			mDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_day_size_with_bg));
			mDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_month_size_with_bg));
			mDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_banner_minimal_bullet_size_with_bg));
		}
	}

	/**
	 * Chooses the badge content by precedence: all-day first, then a bullet, then day and month,
	 * and otherwise no badge. For example, ("12", "JAN", "Today", false) shows only the bullet
	 * "Today", while ("12", "JAN", null, false) shows 12 over JAN if Utils.isStringNonNull rejects
	 * null.
	 */
	public void setDateText(String dayNumber, String month, String bullet, boolean isAllDay) {


		if (isAllDay){
			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setVisibility(GONE);
			mDateMonth.setVisibility(GONE);
			mDateTodayBullet.setVisibility(GONE);
			// The all-day icon is turned visible here; the bullet and day/month branches hide it
			// again when a reused cell moves to a dated event.
			mDateAllDayIcon.setVisibility(VISIBLE);
		} else if (Utils.isStringNonNull(bullet)){
			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setVisibility(GONE);
			mDateMonth.setVisibility(GONE);
			mDateTodayBullet.setVisibility(VISIBLE);
			mDateAllDayIcon.setVisibility(GONE);
			mDateTodayBullet.setText(bullet);
		} else if (Utils.isStringNonNull(dayNumber) && Utils.isStringNonNull(month)){
			// Both dayNumber and month must pass the check. If either one fails, the call falls
			// through and hides the whole container.
			mDateDay.setVisibility(VISIBLE);
			mDateMonth.setVisibility(VISIBLE);
			mDateTodayBullet.setVisibility(GONE);
			mDateAllDayIcon.setVisibility(GONE);

			mDateContainer.setVisibility(VISIBLE);
			mDateDay.setText(dayNumber);
			mDateMonth.setText(month);
		}else {
			// Only the container is hidden, so the children keep their earlier visibility. Each
			// visible branch sets all four children, so that leftover state never shows on the
			// next call.
			mDateContainer.setVisibility(GONE);
		}

	}


	/**
	 * The getters expose the cached views so binding code can fill them. This class itself never
	 * changes the overlay or the address container after findViews.
	 */
	public GBImageView getImage() {
		return this.mImage;
	}
	public ViewGroup getImageOverlay() {
		return this.mImageOverlay;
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
