/*
 * Builds a login landing screen inside the base login fragment's content area from login settings:
 * background image over a gradient or color, optional baseline, a logo or else a title, and login,
 * skip and signup buttons, with login and signup set to the selected state. The section id and
 * navbar flag travel in the arguments from newInstance to recoverBundle. onCreateView reads the
 * flag to hide the navbar or to offset the skip button beneath it. onScreenStateChanged then sets
 * a bottom margin on the content view found in onCreateView.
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

public class UserLoginShortFragment extends UserLoginFragment
{
	/**
	 * The navbar flag is stored both in the arguments and in the field; the listener lives only in
	 * the field, so it is null after the fragment is rebuilt from its arguments, and the skip
	 * click guards against that.
	 */
	public static UserLoginShortFragment newInstance(String sectionId, GBUserApiLoginListener listener,
			boolean showFragmentNavbar)
	{
		UserLoginShortFragment fragment = new UserLoginShortFragment();
		Bundle bundle = fragment.createBundle(sectionId, -1);
		bundle.putBoolean("showFragmentNavbar", showFragmentNavbar);

		fragment.setArguments(bundle);
		fragment.mShowFragmentNavbar = showFragmentNavbar;
		fragment.mGBUserApiLoginListener = listener;
		return fragment;
	}

	/**
	 * Missing key yields false; with a null bundle the field keeps the value newInstance gave it.
	 */
	@Override
	protected void recoverBundle(Bundle bundle)
	{
		super.recoverBundle(bundle);

		if (bundle != null)
			mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);

	}

	/**
	 * Container whose bottom margin onScreenStateChanged adjusts; it is null until onCreateView
	 * runs.
	 */
	private RelativeLayout mLoginContentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with attachToRoot true into the content container; later lookups go through the
		// view the base class returned.
		inflater.inflate(R.layout.login_view_short, getContentView(), true);

		mLoginContentView = view.findViewById(R.id.short_login_content);

		GBButton btnLogin = view.findViewById(R.id.login_login_button);
		btnLogin.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));

		// Errors from styling are logged and otherwise ignored, so the button still works
		// unstyled.
		try
		{
			GBButtonGlobalStyleHelper.startHelperButton(btnLogin)
					.styleButtonWithLevel(1,
							Settings.getGbsettingsLoginLoginbutton());
		}
		catch (Exception e) {
			GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
		}

		// Sets the view's selected state, which state-list drawables and colors of the button can
		// react to.
		btnLogin.setSelected(true);

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes false, where the signup button passes true to the same launcher.
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});

		ImageView backgroundImage = mRootView.findViewById(R.id.main_background);

		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// An ARGB value of 0 is fully transparent black; it counts as unset and falls back to
		// white for the background below.
		if (backgroundColor == 0)
			backgroundColor = Color.WHITE;

		Drawable backgroundImageDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());

		// The effect image sits in front; the gradient or color drawable is the view background
		// behind it.
		backgroundImage.setImageDrawable(backgroundImageDrawable);
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

		// Baseline
		String baseline = Settings.getGbsettingsLoginBaseline();
		// Nothing changes on the baseline view unless the string is valid; the float size is in
		// scaled pixels.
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
		// The logo has priority: the title branch runs only when the logo URL is not valid, so the
		// two are never both shown here.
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
			// A disabled gradient is skipped, and the title gets only the settings font.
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
				// Skip is styled at level 3, unlike the level 1 of login and signup.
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
					// The skipped flag is set first, so the listener already sees it when
					// loginSuccessful runs.
					GBApiUserManager.instance().setHasSkipped(true);

					if (mGBUserApiLoginListener != null)
						mGBUserApiLoginListener.loginSuccessful();
				}
			});

			if (mShowFragmentNavbar) {
				// Requires a RelativeLayout parent for the skip button. Example: navbar height 150
				// px plus common_padding 48 px makes a 198 px top margin, placing the button below
				// the navbar.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnSkip.getLayoutParams();
				layoutParams.topMargin = mNavbar.getNavBarHeight() +
						getResources().getDimensionPixelOffset(R.dimen.common_padding);

				btnSkip.setLayoutParams(layoutParams);
			}
		}

		if (!mShowFragmentNavbar)
		{
			// GONE removes the navbar from layout entirely instead of leaving an empty gap.
			mNavbar.setVisibility(View.GONE);
		}

		// Signup button and terms are revealed only when signup is enabled in settings.
		if (Settings.getGbsettingsLoginSignupenabled())
		{
			GBButton btnSignup = view.findViewById(R.id.login_signup_button);
			btnSignup.setVisibility(View.VISIBLE);
			btnSignup.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));
			btnSignup.setSelected(true);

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
			// Using the text color for links means they are set apart only by the span styling.
			terms.setLinkTextColor(Settings.getGbsettingsLoginTextfontColor());
			terms.setText(LoginUtils.getSpannableTerms(Languages.getLoginV3Terms()));
			// Without LinkMovementMethod the spans in the terms would not respond to taps; the
			// ViewCompat call makes them reachable by accessibility services.
			terms.setMovementMethod(LinkMovementMethod.getInstance());
			ViewCompat.enableAccessibleClickableSpanSupport(terms);

		}

		return view;
	}

	@Override
	protected void onScreenStateChanged(final InsetsManager.OnScreenState newState) {
		// Common padding plus the section's inset from InsetsManager: e.g. 48 px + 126 px = 174 px
		// of bottom margin.
		int paddingBottom = getResources().getDimensionPixelSize(R.dimen.common_padding) +
				InsetsManager.INSTANCE.getInsetValue(mSectionId, true,
						false, false, true);

		ViewGroup.MarginLayoutParams loginContentLayoutParams = (ViewGroup.MarginLayoutParams) mLoginContentView.getLayoutParams();
		loginContentLayoutParams.bottomMargin = paddingBottom;

		// Setting the params again triggers a new layout with the margin; mLoginContentView must
		// already be assigned by onCreateView.
		mLoginContentView.setLayoutParams(loginContentLayoutParams);
	}
}
