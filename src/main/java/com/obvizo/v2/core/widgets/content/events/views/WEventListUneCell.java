/*
 * Renders one event cell of a widget list: a background image under a colored overlay, a centered
 * bold title, a text block, an address row with a location icon, and a round date badge. Each
 * constructor inflates the layout; findViews caches the child views and the address's starting
 * layout width; initUI styles every view from a WEventListUneUIParameters and registers the cell
 * as a pre-draw listener on the address text. Getters expose the child views, and setDateText
 * picks which badge contents show. notifyDataSetChanged restores the address width and raises a
 * flag so that the next onPreDraw narrows a two-line address to its widest line.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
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
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Implements OnPreDrawListener so the address can be resized after layout has measured its lines,
 * but before drawing.
 */
public class WEventListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell
{
	private static final String TAG = WEventListUneCell.class.getSimpleName();
	
	private ViewGroup viewCellContainer;
	private GBImageView viewImageBackground;
	private ViewGroup viewFrameImageOverlay;
	
	private GBTextView viewTextTexts;
	
	private ItemTitleView mItemTitleView;
	
	private GBTextView viewTextAddress;
	private ImageView viewImageAddessIcon;
	private ViewGroup viewAddressContainer;
	
	private ViewGroup viewDateContainer;
	private GBTextView viewTextDateDay;
	private ImageView viewImageAllDayIcon;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;
	
	/**
	 * Set by notifyDataSetChanged and cleared by the next onPreDraw, so the address is measured
	 * once per data change rather than on every frame.
	 */
	private boolean isDataChanged = false;
	
	/**
	 * The address width from the inflated layout, kept so that a width narrowed by onPreDraw can
	 * be put back before new text is laid out.
	 */
	private int addressDefaultWidth;
	
	public WEventListUneCell(Context context)
	{
		super(context);
		// Inflates straight into mContent, the content group supplied by the base cell, with
		// attachToRoot set to true; the other two constructors do the same.
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	@Override
	protected void findViews()
	{
		viewCellContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneContainer);
		
		viewImageBackground = (GBImageView) findViewById(R.id.ivWEventListUneBackgroundImage);
		
		viewFrameImageOverlay = (ViewGroup) findViewById(R.id.frameWEventListUneOverlay);
		
		viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListUneTexts);
		
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListUneTitle);
		
		viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListUneAddressIcon);
		viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListUneAddress);
		// Read here, before onPreDraw can change the width, so it holds the layout's own value.
		addressDefaultWidth = viewTextAddress.getLayoutParams().width;
		
		viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneAddressContainer);
		
		viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListUneDateContainer);
		viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListUneDateDay);
		viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListUneDateMonth);
		viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListUneDateTodayBullet);
		viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListUneDateAllDayIcon);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters)
	{
		super.initUI(parameters);
		
		// The cast throws ClassCastException if a caller passes any other parameters type.
		WEventListUneUIParameters params = (WEventListUneUIParameters) parameters;

		viewImageBackground.setGBSettingsShape(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
		
        // Clipping the overlay to the background image's outline keeps the tint inside the same
        // shape as the image.
        viewFrameImageOverlay.setClipToOutline(true);
        viewFrameImageOverlay.setOutlineProvider(viewImageBackground.getOutlineProvider());
		
		mItemTitleView.initWidgetUI(parameters.mWidgetId);
		// The title is capped at two centered, ellipsized lines. Its settings font is applied
		// last, so any size or typeface it sets replaces the bold typeface and size 30 set here.
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setTextSize(30);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
		
		viewTextTexts.setGBSettingsFont(params.mUneTextsFont);
		
		viewTextDateDay.setTextColor(params.mUneDateColor);
		viewTextDateMonth.setTextColor(params.mUneDateColor);
		viewTextDateTodayBullet.setTextColor(params.mUneDateColor);
		// The all-day icon is tinted with the date color; the icon variable is reused below for
		// the location icon.
		GBIcon icon = new GBIcon("all_day", params.mUneDateColor);
		viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));
		
		int color = params.mUneDateBackgroundColor;
		// The same color is passed for both arguments, so the badge is a single-color oval.
		viewDateContainer.setBackground(UiUtils.createOvalBackground(color, color));
		
		viewTextAddress.setGBSettingsFont(params.mUneSubtitleFont);

		icon = new GBIcon("location", params.mUneSubtitleFont.getColor());
		viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));
		
		viewFrameImageOverlay.setBackgroundColor(params.mOverlayColor);
		
		// A background color of 0, fully transparent, selects the smaller without_bg circle and
		// text sizes; any other value selects the with_bg sizes. getDimensionPixelSize returns
		// pixels, which is why the text sizes use COMPLEX_UNIT_PX.
		if (params.mUneDateBackgroundColor == 0)
		{
			ViewGroup.LayoutParams dateContainerParams = viewDateContainer.getLayoutParams();
			dateContainerParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			dateContainerParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			viewDateContainer.setLayoutParams(dateContainerParams);
			
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_without_bg));
		}
		else
		{
			ViewGroup.LayoutParams dateContainerParams = viewDateContainer.getLayoutParams();
			dateContainerParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			dateContainerParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			viewDateContainer.setLayoutParams(dateContainerParams);
			
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_with_bg));
		}
		// The listener sits on the address's view tree observer, so onPreDraw runs before every
		// frame drawn in that tree, not only after data changes.
		viewTextAddress.getViewTreeObserver().addOnPreDrawListener(this);
		
		// Forces left-to-right layout for this cell.
		setIsRtl(false);
	}
	
	/**
	 * Restores the address default width and sets a flag; the address width is recomputed at the
	 * next pre-draw.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		// Restores the default width so that the next layout wraps the new address against the
		// full width. Without this, a width narrowed for the previous address would also constrain
		// the new text.
		isDataChanged = true;
		if (viewTextAddress != null && viewTextAddress.getLayoutParams().width != addressDefaultWidth)
		{
			ViewGroup.LayoutParams addressParams = viewTextAddress.getLayoutParams();
			addressParams.width = addressDefaultWidth;
			viewTextAddress.setLayoutParams(addressParams);
		}
	}
	
	@Override
	public void initUnderNavbarMode()
	{
		// Both modes make the same call with the common visual cell height, so the cell looks the
		// same under the navbar and in standard mode.
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}
	
	@Override
	public void initStandardMode()
	{
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}
	
	
	

	/**
	 * Priority is all-day icon first, then bullet, then day with month; the badge is hidden when
	 * none applies. For example, isAllDay false with a bullet given shows only the bullet, even if
	 * day and month are also passed. The all-day branch leaves the texts unchanged and only hides
	 * them.
	 */
	public void setDateText(String dateDay, String dateMonth, String dateBullet, boolean isAllDay)
	{
		if (isAllDay)
		{
			viewDateContainer.setVisibility(View.VISIBLE);
			viewTextDateDay.setVisibility(View.GONE);
			viewTextDateMonth.setVisibility(View.GONE);
			viewTextDateTodayBullet.setVisibility(View.GONE);
			viewImageAllDayIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			if (Utils.isStringNonNull(dateBullet))
			{
				viewDateContainer.setVisibility(View.VISIBLE);
				viewTextDateDay.setVisibility(View.GONE);
				viewTextDateMonth.setVisibility(View.GONE);
				viewTextDateTodayBullet.setVisibility(View.VISIBLE);
				
				viewTextDateTodayBullet.setText(dateBullet);
				viewImageAllDayIcon.setVisibility(View.GONE);
			}
			else if (Utils.isStringNonNull(dateDay) && Utils.isStringNonNull(dateMonth))
			{
				viewTextDateDay.setVisibility(View.VISIBLE);
				viewTextDateMonth.setVisibility(View.VISIBLE);
				viewTextDateTodayBullet.setVisibility(View.GONE);
				
				viewDateContainer.setVisibility(View.VISIBLE);
				viewImageAllDayIcon.setVisibility(View.GONE);
				
				viewTextDateDay.setText(dateDay);
				viewTextDateMonth.setText(dateMonth);
			}
			else
			{
				// Only the container is hidden; its children keep their last visibility until a
				// later call sets them again.
				viewDateContainer.setVisibility(View.GONE);
			}
		}
	}
	


	public GBImageView getViewImageBackground()
	{
		return viewImageBackground;
	}

	public ViewGroup getViewFrameImageOverlay()
	{
		return viewFrameImageOverlay;
	}

	public GBTextView getViewTextTexts()
	{
		return viewTextTexts;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}

	public GBTextView getViewTextAddress()
	{
		return viewTextAddress;
	}

	public ImageView getViewImageAddessIcon()
	{
		return viewImageAddessIcon;
	}

	public ViewGroup getViewAddressContainer()
	{
		return viewAddressContainer;
	}

	public ViewGroup getViewDateContainer()
	{
		return viewDateContainer;
	}

	public GBTextView getViewTextDateDay()
	{
		return viewTextDateDay;
	}

	public GBTextView getViewTextDateMonth()
	{
		return viewTextDateMonth;
	}

	@Override
	public boolean onPreDraw()
	{
		if (isDataChanged && viewTextAddress != null)
		{
			// Pre-draw runs after layout, so the line count reflects the text wrapped at the
			// restored default width.
			int nbLine = viewTextAddress.getLineCount();
			
			// Only an address of exactly two lines is narrowed; one line, or three or more, keeps
			// the default width.
			if (nbLine == 2)
			{
				int maxWidth = 0;
				// Each line width is a float that is truncated after adding 1, so the new width
				// never falls below the widest line and the text does not rewrap. Widths 180.4 and
				// 120.7 give 181 and 121, so the width becomes 181 px.
				for (int i=0; i < nbLine; ++i)
					maxWidth = Math.max(maxWidth, (int) (viewTextAddress.getLayout().getLineWidth(i)+1));
				
				// The cast requires the address's parent in the layout to be a RelativeLayout.
				RelativeLayout.LayoutParams currParams = (RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams();
				currParams.width = maxWidth;
		        viewTextAddress.setLayoutParams(currParams);
			}
			// Cleared even when nothing was resized. The setLayoutParams call above triggers
			// another layout and pre-draw, and the cleared flag stops that pass from resizing
			// again.
			isDataChanged = false;
		}
		
		// Returning true lets the current frame draw; the new width takes effect on the following
		// layout.
		return true;
	}
	
	
//	===========================================================================================================================================
//	=====================================================PARAMETERS============================================================================
//	=	===========================================================================================================================================
	
	public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters
	{
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public GBSettingsFont mUneTextsFont;
		
		public int mUneDateColor;
		
		/**
		 * Zero means the date badge has no background and selects the smaller sizes in initUI.
		 */
		public int mUneDateBackgroundColor;
		
		public int mOverlayColor;
		
		public SettingsConstants.BulletDisplayType mBulletDisplay;
		
		@Override
		public WEventListUneUIParameters generateWidgetParameters(String widgetUid, String parentUid)
		{
			// The base class fills the shared fields first. Every setting here is looked up by
			// parentUid, not widgetUid, and mShowInfos is an inherited field that is overwritten
			// here. Returning this lets a caller chain the call.
			super.generateWidgetParameters(widgetUid, parentUid);
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(parentUid);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(parentUid);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(parentUid);
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(parentUid);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(parentUid);
			mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(parentUid);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(parentUid);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(parentUid);
			
			return this;
		}
	}
}
