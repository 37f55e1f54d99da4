/*
 * A FrameLayout-based navigation-bar button shows either a one-line text title or an icon, with
 * static factories that build ready-made buttons for a section key. Each constructor inflates the
 * same layout and caches its title and icon views. The factories then call an init method, which
 * reads per-section navbar settings for the image and tint color and sets the drawable and its
 * accessibility description. Tinting is skipped when the configured image is flagged as already
 * colored.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

public class CommonNavbarButton extends FrameLayout {

	/**
	 * Both are found after inflation; initUI and initMenuButton hide whichever of the two they do
	 * not use.
	 */
	private TextView mTitle;
	private ImageView mIcon;

	public CommonNavbarButton(Context context) {
		super(context);
		inflateUI(context);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateUI(context);
	}

	public CommonNavbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateUI(context);
	}

	/**
	 * Inflating with attachToRoot true adds the layout's views as children of this button, which
	 * is why findViewById can find them right after. The button is made focusable so it can take
	 * input focus itself.
	 */
	private void inflateUI(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_navbar_button, this, true);
		mTitle = (TextView) findViewById(R.id.navbar_button_title);
		mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
		setFocusable(true);
	}

	/**
	 * A non-empty title wins: the icon is hidden and the text is shown on one line, colored by a
	 * state list built from color. A null or "" title hides the text and shows the icon scaled
	 * down to fit without upscaling. Every createButton overload passes "", so it always takes the
	 * icon branch.
	 */
	public void initUI(String title, int color, Drawable icon) {
		if(title != null && title.length() > 0) {
			mIcon.setVisibility(GONE);
			mTitle.setText(title);
			mTitle.setTextColor(UiUtils.generateColorStateList(color));
			mTitle.setLines(1);
		} else {
			mTitle.setVisibility(GONE);
			mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			mIcon.setImageDrawable(icon);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabled buttons are drawn at half opacity; enabled ones are fully opaque.
		setAlpha(enabled ? 1f : 0.5f);
		super.setEnabled(enabled);
	}
    /**
     * This overloads View.setContentDescription(CharSequence) with a String parameter. Calls with
     * a String argument resolve here and put the description on the inner icon, not on the button
     * itself.
     */
    public void setContentDescription(String contentDescription){
        mIcon.setContentDescription(contentDescription);
    }
	/**
	 * navbarImage is dereferenced without a null check, so callers such as createMenuButton check
	 * the image and its URL first. The pressed-state tint uses the menu button icon color and is
	 * applied only when the image is not flagged as colored.
	 */
	public void initMenuButton(String sectionKey) {
		GBSettingsImage navbarImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionKey);
		Drawable menuButtonIcon = DataManager.instance().getSettingsDrawable(navbarImage.getImageUrl());
		if(!navbarImage.isColored()){
			menuButtonIcon = UiUtils.createIconDrawableColorWithPressedState(menuButtonIcon, NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(sectionKey));
		}
		mIcon.setImageDrawable(menuButtonIcon);

        mIcon.setContentDescription(Languages.getAccessibilityNavbarMenuButton());

		mTitle.setVisibility(GONE);

	}

	/**
	 * Same steps as initMenuButton with the back-button settings, except the title view is left
	 * visible.
	 */
	public void initBackButton(String sectionKey) {
		GBSettingsImage navbarImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionKey);
		Drawable menuButtonIcon = DataManager.instance().getSettingsDrawable(navbarImage.getImageUrl());
		if(!navbarImage.isColored()){
			menuButtonIcon = UiUtils.createIconDrawableColorWithPressedState(menuButtonIcon, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionKey));
		}
		mIcon.setImageDrawable(menuButtonIcon);
        mIcon.setContentDescription(Languages.getAccessibilityNavbarBackButton());
	}

	/**
	 * The icon comes from an icon key instead of a URL, with the back-button color set on the
	 * GBIcon. The same color is applied again as a pressed-state tint when the settings icon for
	 * that key is not flagged as colored.
	 */
	public void initBackButtonForKey(String sectionKey, String iconkey) {
		GBIcon gbicon = new GBIcon();
		gbicon.setIconKey(iconkey);
		gbicon.setColor(NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionKey));
		Drawable menuButtonIcon =  new BitmapDrawable(DataManager.instance().getSettingsIcon(gbicon));
		if(!Settings.getGBSettingsIcon(iconkey).isColored()){
			menuButtonIcon = UiUtils.createIconDrawableColorWithPressedState(menuButtonIcon, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionKey));
		}
		mIcon.setImageDrawable(menuButtonIcon);
		mIcon.setContentDescription(Languages.getAccessibilityNavbarBackButton());
	}

	/**
	 * With the COVER detail animation the button uses the "back_arrow_down" icon key. Every other
	 * animation type falls back to createBackButton.
	 */
	public static CommonNavbarButton createDetailsBackButton(Context context, String sectionKey) {
		if(Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionKey) == SettingsConstants.DetailOpeningAnimationType.COVER){
			CommonNavbarButton button = new CommonNavbarButton(context);
			button.initBackButtonForKey(sectionKey, "back_arrow_down");
			return button;
		}else{
			return createBackButton(context, sectionKey);
		}
	}

	/**
	 * If the image is null or its URL is not valid, the button is returned with only the inflated
	 * layout's defaults: no icon or description is set.
	 */
	public static CommonNavbarButton createBackButton(Context context, String sectionKey) {
		GBSettingsImage navbarImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionKey);
		CommonNavbarButton button = new CommonNavbarButton(context);
		if (navbarImage != null && Utils.isStringValid(navbarImage.getImageUrl())) {
			button.initBackButton(sectionKey);
		}
		return button;
	}

	/**
	 * The OK text is passed as the title, so initUI shows the text and hides the left-arrow icon,
	 * which is still built.
	 */
	public static CommonNavbarButton createOkButton(Context context, String sectionKey) {
		return createButtonSVG(context, sectionKey, R.drawable.left_arrow, context.getString(R.string.ok_string));
	}

	public static CommonNavbarButton createPreviousButton(Context context, String sectionKey) {
		return createButtonSVG(context, sectionKey, R.drawable.left_arrow, null);
	}

	public static CommonNavbarButton createNextButton(Context context, String sectionKey) {
		return createButtonSVG(context, sectionKey, R.drawable.right_arrow, null);
	}

	public static CommonNavbarButton createOverflowButton(Context context, String sectionKey) {
		// createButtonSVG never sets a description, so one is put on the icon here.
		CommonNavbarButton button = CommonNavbarButton.createButtonSVG(context, sectionKey, R.drawable.toolbar_overflow_button, null);
		button.mIcon.setContentDescription(Languages.getAccessibilityToolbarShowButton());
		return button;
	}

	public static CommonNavbarButton createSettingsButton(Context context, String sectionKey) {
		return createButtonSVG(context, sectionKey, R.drawable.navbar_button_gear, Languages.getSettings());
	}

    public static CommonNavbarButton createSettingsFilledButton(Context context, String sectionKey) {
        return createButtonSVG(context, sectionKey, R.drawable.ic_profil_settings, null);
    }


	public static CommonNavbarButton createSpamButton(Context context, String sectionKey) {
		// setContentDescription receives a String, so the String overload runs and the description
		// lands on the icon.
		CommonNavbarButton button = createButtonSVG(context, sectionKey, R.drawable.spam, null);
		button.setContentDescription(Languages.getAccessibilityChatReportButton());
		return button;
	}

	/**
	 * A valid advanced-search filter image is used and color-multiplied with the search bar tint
	 * through createButton. Otherwise the built-in vector is used. Either way the description goes
	 * on the icon.
	 */
	public static CommonNavbarButton createFilterButton(Context context, String sectionKey) {
		GBSettingsImage navbarImage = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon(sectionKey);
		CommonNavbarButton button;
		if (navbarImage != null && navbarImage.isValid()){
			button = createButton(context, sectionKey, DataManager.instance().getSettingsDrawable(navbarImage.getImageUrl()), NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionKey));
		}
		else
			button = createButtonSVG(context, sectionKey, R.drawable.navbar_filter_icon, null);
		button.mIcon.setContentDescription(Languages.getAccessibilityUserListAdvancedSearchButton());
		return button;
	}

	public static CommonNavbarButton createMenuButton(Context context, String sectionKey) {
		GBSettingsImage navbarImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionKey);
		CommonNavbarButton button = new CommonNavbarButton(context);
		if (navbarImage != null && Utils.isStringValid(navbarImage.getImageUrl())) {
			button.initMenuButton(sectionKey);
		}
		return button;
	}

	/**
	 * A second TextView with id tv_title is added over the inflated children, which initUI never
	 * touches on this path. getTitleTextView finds it by that id. textSize goes to
	 * setTextSize(float), whose unit is scaled pixels.
	 */
	public static CommonNavbarButton createTextButton(Context context, String sectionKey, String text, int textSize) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		TextView title = new TextView(context);
		title.setId(R.id.tv_title);
		title.setText(text);
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionKey)));
		title.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionKey));
		title.setTextSize(textSize);
		title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		title.setGravity(Gravity.CENTER);
		button.addView(title);
		return button;
	}

	public static CommonNavbarButton createShareButton(Context context, String sectionKey) {
		CommonNavbarButton button = CommonNavbarButton.createButtonSVG(context, sectionKey, R.drawable.ic_share_navbar, null);
		button.setContentDescription(Languages.getAccessibilityToolbarShareButton());
		return button;
	}

	public static CommonNavbarButton createCloseButton(Context context, String sectionKey) {
		// "close_big" is passed as the image URL to the String overload of createButton.
		CommonNavbarButton button = CommonNavbarButton.createButton(context, sectionKey, "close_big");
		button.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());
		return button;
	}

	private static CommonNavbarButton createButtonSVG(Context context, String sectionKey, int svgResId, String text) {
		return createButtonSVG(context, sectionKey, svgResId, text, null);
	}

	/**
	 * A svgResId of -1 leaves icon null. A non-null extraView is pinned at the top-right corner
	 * above the button's content; the only shown caller passes null.
	 */
	private static CommonNavbarButton createButtonSVG(Context context, String sectionKey, int svgResId, String text, View extraView) {
		CommonNavbarButton button = new CommonNavbarButton(context);
		Drawable icon = null;
		if (svgResId != -1){
			int color = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionKey);
			icon = UiUtils.createIconDrawableColorWithPressedState(DataManager.getVectorDrawableFromResource(svgResId), color);
		}
		button.initUI(text, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionKey), icon);
		if (extraView != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			button.addView(extraView, params);
		}
		return button;
	}
	
	public static CommonNavbarButton createButton(Context context, String sectionKey, Drawable drawable, int customIconColor) {
		CommonNavbarButton button = new CommonNavbarButton(context);

		// MULTIPLY scales each pixel's channels by customIconColor, so white areas take that color
		// and black stays black. The color passed to initUI below is not used in the icon branch.
		drawable.setColorFilter(customIconColor, PorterDuff.Mode.MULTIPLY);
		
		button.initUI("", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionKey), drawable);
		return button;
	}

	/**
	 * createTextButton is the only shown code that adds a view with this id.
	 */
	public TextView getTitleTextView() {
		return (TextView) findViewById(R.id.tv_title);
	}

	public static CommonNavbarButton createButton(Context context, String sectionKey, String imageUrl) {
		return createButton(context, sectionKey, imageUrl, "");
	}

	/**
	 * StateListDrawable uses the first entry that matches the view's state. The selected entry
	 * therefore goes first, and the empty state set, which matches anything, goes last as the
	 * fallback. The selected entry is added only when its bitmap could be generated.
	 */
	public static CommonNavbarButton createButton(Context context, String sectionKey, String iconUrl, String selectedIconUrl) {
		CommonNavbarButton button = new CommonNavbarButton(context);

		int iconTint = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionKey);
		Bitmap normalIconBitmap = UiUtils.generateSettingsColoredIconBitmap(iconUrl, iconTint);
		Bitmap selectedIconBitmap = UiUtils.generateSettingsColoredIconBitmap(selectedIconUrl, iconTint);

		StateListDrawable states = new StateListDrawable();
		if (selectedIconBitmap != null)
			states.addState(new int[]{android.R.attr.state_selected}, UiUtils.createIconDrawableColorWithPressedState(new BitmapDrawable(context.getResources(), selectedIconBitmap), iconTint, false));
		states.addState(new int[]{}, UiUtils.createIconDrawableColorWithPressedState(new BitmapDrawable(context.getResources(), normalIconBitmap), iconTint, false));

		// The "" title picks the icon branch, so the 0 color has no effect. setEnabled(true) then
		// sets full opacity.
		button.initUI("", 0, states);
		button.setEnabled(true);
		return button;
	}
}
