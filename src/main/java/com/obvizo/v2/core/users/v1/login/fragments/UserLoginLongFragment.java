/*
 * Builds a login landing screen inside the base login fragment's content area, styled from login
 * settings: a background image over a gradient or color, optional baseline text, a logo or else a
 * title, and login, skip and signup buttons. newInstance stores the section id and navbar flag in
 * the arguments, and recoverBundle reads the flag back. onCreateView uses that flag to hide the
 * navbar or to push the skip button below it. onScreenStateChanged keeps the content clear of the
 * bottom inset and depends on the view onCreateView looked up.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;

public class UserLoginLongFragment extends UserLoginFragment
{

	/**
	 * The navbar flag goes into both the arguments and the field, so it holds before and after
	 * recoverBundle runs; the listener is kept only in the field, so an instance rebuilt from its
	 * arguments has a null listener, which the skip handler checks for.
	 */
	public static UserLoginLongFragment newInstance(String sectionId, GBUserApiLoginListener listener,
			boolean showFragmentNavbar)
	{
		UserLoginLongFragment fragment = new UserLoginLongFragment();
		Bundle bundle = fragment.createBundle(sectionId, -1);
		bundle.putBoolean("showFragmentNavbar", showFragmentNavbar);
		fragment.setArguments(bundle);
		fragment.mShowFragmentNavbar = showFragmentNavbar;
		fragment.mGBUserApiLoginListener = listener;
		return fragment;
	}

	/**
	 * Reads the navbar flag back from the arguments, defaulting to false when the key is absent; a
	 * null bundle leaves the field as newInstance set it.
	 */
	@Override
	protected void recoverBundle(Bundle bundle)
	{
		super.recoverBundle(bundle);
		if (bundle != null)
		{
			mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
		}
	}

	/**
	 * Wrapper of the login controls; set in onCreateView and read in onScreenStateChanged, so it
	 * must be looked up before any screen state change arrives.
	 */
	private RelativeLayout mLoginContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is true, so the layout is added straight into the content container; the
		// lookups below search the view returned by the base class.
		inflater.inflate(R.layout.login_view_long, getContentView(), true);

		mLoginContentView = view.findViewById(R.id.long_login_content);

		GBButton btnLogin = view.findViewById(R.id.login_login_button);
		btnLogin.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));

		// A styling failure is only logged, and the button keeps its text and click handler.
		try
		{
			GBButtonGlobalStyleHelper.startHelperButton(btnLogin)
					.styleButtonWithLevel(1,
							Settings.getGbsettingsLoginLoginbutton());
		}
		catch (Exception e) {
			GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
		}
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is false here and true for the signup button, the only difference
				// between the two launches.
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});

		ImageView backgroundImage = mRootView.findViewById(R.id.main_background);

		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// In ARGB, 0 is fully transparent black; it is treated as unset and replaced by white,
		// which becomes the fallback for the gradient-or-color background below.
		if (backgroundColor == 0)
			backgroundColor = Color.WHITE;

		Drawable backgroundImageDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());

		// The effect image is the image content, drawn above the gradient or color set as the
		// view's background.
		backgroundImage.setImageDrawable(backgroundImageDrawable);
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

		// Baseline
		String baseline = Settings.getGbsettingsLoginBaseline();
		// The baseline view is touched only when the string passes isStringValid; the size is a
		// float in scaled pixels, the unit TextView.setTextSize(float) uses.
		if (Utils.isStringValid(baseline))
		{
			TextView baselineTextView = view.findViewById(R.id.login_baseline);
			baselineTextView.setVisibility(View.VISIBLE);
			baselineTextView.setTextSize((float) Settings.getGbsettingsLoginBaselinefontSize());
			baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baselineTextView
					.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));

			baselineTextView.setText(baseline);
		}

		// Logo or Title
		String logo = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		// A valid logo URL wins; the title is shown only when there is no valid logo, so this code
		// never shows both.
		if (Utils.isStringValid(logo))
		{
			ImageView logoImageView = view.findViewById(R.id.login_logo);
			logoImageView.setVisibility(View.VISIBLE);
			logoImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(logo));
		}
		else if (Utils.isStringValid(title))
		{
			GBTextView titleTextView = view.findViewById(R.id.login_title);
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
			GBSettingsGradient titleColorGradient = Settings.getGbsettingsLoginTitlefontColorgradient();
			if (titleColorGradient.isEnabled())
				titleTextView.setGBSettingsGradient(titleColorGradient);
			titleTextView.setText(title);
		}

		if(showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
			GBButton btnSkip = view.findViewById(R.id.login_skip_button);
			btnSkip.setVisibility(View.VISIBLE);
			btnSkip.setText(Languages.getSkip());

			try
			{
				// Skip is styled at level 3, while login and signup use level 1.
				GBButtonGlobalStyleHelper.startHelperButton(btnSkip).styleButtonWithLevel(
						3,
						Settings.getGbsettingsLoginSkipbutton());
			}
			catch (Exception e) {
				GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
			}
			btnSkip.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The skip is recorded before the listener is called, so a listener reading
					// the skipped flag already sees true.
					GBApiUserManager.instance().setHasSkipped(true);

					if (mGBUserApiLoginListener != null)
						mGBUserApiLoginListener.loginSuccessful();
				}
			});

			if (mShowFragmentNavbar) {
				// The cast requires the skip button's parent to be a RelativeLayout. The margin
				// moves the button below the navbar: a 150 px navbar plus a 48 px common_padding
				// gives a top margin of 198 px.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnSkip.getLayoutParams();
				layoutParams.topMargin = mNavbar.getNavBarHeight() +
						getResources().getDimensionPixelOffset(R.dimen.common_padding);

				btnSkip.setLayoutParams(layoutParams);
			}
		}

		if (!mShowFragmentNavbar)
		{
			// GONE rather than INVISIBLE, so the hidden navbar takes no space in the layout.
			mNavbar.setVisibility(View.GONE);
		}

		// The signup button and terms text are made visible only when signup is enabled.
		if (Settings.getGbsettingsLoginSignupenabled())
		{
			GBButton btnSignup = view.findViewById(R.id.login_signup_button);
			btnSignup.setVisibility(View.VISIBLE);
			btnSignup.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));

			try
			{
				GBButtonGlobalStyleHelper.startHelperButton(btnSignup).styleButtonWithLevel(
						1,
						Settings.getGbsettingsLoginSignUpButton());
			}
			catch (Exception e) {
				GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
			}
			btnSignup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LoginOrSignupActivity.startActivity(getActivity(),true);
				}
			});

			TextView terms = view.findViewById(R.id.login_terms_of_service);
			terms.setVisibility(View.VISIBLE);
			terms.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			// Links get the text color, so they stand out only through the span's own styling.
			terms.setLinkTextColor(Settings.getGbsettingsLoginTextfontColor());
			terms.setText(LoginUtils.getSpannableTerms(Languages.getLoginV3Terms()));
			// LinkMovementMethod lets taps reach the clickable spans in the terms text; the
			// ViewCompat call exposes those spans to accessibility services.
			terms.setMovementMethod(LinkMovementMethod.getInstance());
			ViewCompat.enableAccessibleClickableSpanSupport(terms);

		}

		return view;
	}

	@Override
	protected void onScreenStateChanged(final InsetsManager.OnScreenState newState) {
		// Bottom margin is common padding plus the inset InsetsManager reports for this section:
		// 48 px padding and a 126 px inset give 174 px.
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.common_padding) +
				InsetsManager.INSTANCE.getInsetValue(mSectionId, true,
						false, false, true);

		ViewGroup.MarginLayoutParams loginContentLayoutParams = (ViewGroup.MarginLayoutParams) mLoginContentView.getLayoutParams();
		loginContentLayoutParams.bottomMargin = paddingBottom;

		// Reassigning the params makes the view lay out again with the new margin; this line
		// throws if onCreateView has not yet set mLoginContentView.
		mLoginContentView.setLayoutParams(loginContentLayoutParams);
	}
}
