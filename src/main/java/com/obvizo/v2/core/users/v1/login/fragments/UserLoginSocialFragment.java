/*
 * Builds a sign-in screen that combines username and password login with Apple, Facebook and
 * Twitter sign-in, with text, colours and visibility taken from Settings. onCreateView inflates
 * the layout into the parent's content view, styles every part and wires each button to
 * GBApiUserManager or a social manager. It hides the social area when no provider is usable.
 * Social results come back through the GBSocialLoginApiUserListener callbacks. hasNextStep, which
 * depends on the profile section's required fields, decides between a plain social login and one
 * with mandatory fields. Twitter login is split in two: a click sets mSignUpWithTwitter, and
 * onResume finishes the API login through checkSocialConnectionState.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.LoginHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAppleLoginButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBNotEmptyInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Allows to sign in with email AND to sign in with social network
 * (Facebook / Twitter)
 */
public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener {
	
    /**
     * Assigned in onCreateView and read by the login click listener, so it is only usable once the
     * view exists.
     */
    private GBTextField mEmailOrUsernameField;
    private GBTextField mPasswordField;
	/**
	 * Read from Settings in onCreateView; hasNextStep depends on it, so any call to hasNextStep
	 * before onCreateView sees null.
	 */
	private String mProfileSectionId;
    private ScrollView mScrollView;
    /**
     * Set by the Twitter button and consumed (reset to false) by checkSocialConnectionState, so
     * the API login runs at most once per Twitter click.
     */
    private boolean mSignUpWithTwitter = false;

    
	/**
	 * The navbar flag is stored both in the arguments and on the field. The listener is only set
	 * on the instance and is not put in the Bundle.
	 */
	public static UserLoginSocialFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
		UserLoginSocialFragment userLoginSocialFragment = new UserLoginSocialFragment();
		Bundle args = userLoginSocialFragment.createBundle(sectionId, -1);
		args.putBoolean("showFragmentNavbar", showFragmentNavbar);
		userLoginSocialFragment.setArguments(args);
        userLoginSocialFragment.mShowFragmentNavbar = showFragmentNavbar;
        userLoginSocialFragment.mGBUserApiLoginListener = listener;
		return userLoginSocialFragment;
	}
	
	/**
	 * Restores the navbar flag from the arguments, using false when the key is absent; a null
	 * Bundle leaves the current field value unchanged.
	 */
	@Override
    protected void recoverBundle(Bundle args){
		super.recoverBundle(args);
        if (args != null) {
            mShowFragmentNavbar = args.getBoolean("showFragmentNavbar",false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root view and navbar, and the login layout is then inflated and
        // attached into getContentView().
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.login_view_social, getContentView(), true);

		final boolean isRtl = Settings.getGbsettingsIsrtl();

        mScrollView = (ScrollView) contentView.findViewById(R.id.login_scrollview);
        mScrollView.setClipToPadding(false);
        mProfileSectionId = Settings.getProfileSectionId();

        GBButton loginButton = (GBButton) contentView.findViewById(R.id.login_login_button);
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
        // If styling throws, the error is only logged, and the button keeps its text and click
        // listener.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginButton)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
        }

		loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String userName = mEmailOrUsernameField.getText().toString();
                String password = mPasswordField.getText().toString();

                // Both fields must pass isStringValid before doLogin runs. Otherwise only the
                // failing fields are forced to show their validator errors, and a toast asks for
                // credentials.
                if (Utils.isStringValid(userName) && Utils.isStringValid(password)) {
                    doLogin(userName, password);
                } else {
                    // Force edittextview check
                    if (!Utils.isStringValid(userName)) {
                        mEmailOrUsernameField.forceInputValidation();
                    }
                    if (!Utils.isStringValid(password)) {
                        mPasswordField.forceInputValidation();
                    }
                    Toast.makeText(view.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // Add navbar if needed && manage padding
        if (mShowFragmentNavbar) {
           // With a navbar, the container's top padding is the navbar height plus the common
           // padding, so the form starts below it; the other sides are set to zero.
           contentView.findViewById(R.id.login_container).setPadding(0, mNavbar.getNavBarHeight()+getResources().getDimensionPixelOffset(R.dimen.common_padding), 0,0);
        }
        else {
            // Without a navbar it is removed from layout entirely rather than just made invisible.
            mNavbar.setVisibility(View.GONE);
        }
      
      //Background image
      ImageView backgroundView = (ImageView) mRootView.findViewById(R.id.main_background);

      int backColor = Settings.getGbsettingsLoginBackgroundcolor();
      // A transparent setting is replaced by white, so the colour passed to
      // getGradientOrColorDrawable below is never transparent.
      if (backColor == Color.TRANSPARENT) { backColor = Color.WHITE; }

      Drawable backgroundDraw  = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());

      backgroundView.setImageDrawable(backgroundDraw);
      backgroundView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backColor));


		//Baseline
		String baselineString = Settings.getGbsettingsLoginBaseline();
		// The baseline view stays hidden unless the setting holds a valid string.
		if (Utils.isStringValid(baselineString)) {
			TextView baseline = (TextView) contentView.findViewById(R.id.login_baseline);
			baseline.setVisibility(View.VISIBLE);
			baseline.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baseline.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baseline.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baseline.setText(baselineString);
		}
		
        // Logo
		String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
		String titleString = Settings.getGbsettingsLoginTitle();

		// A logo URL takes priority: the title is shown only when there is no valid logo URL and
		// the title string is valid.
		if (Utils.isStringValid(logoUrl)) {
			ImageView loginLogo = (ImageView) contentView.findViewById(R.id.login_logo);
			loginLogo.setVisibility(View.VISIBLE);
			loginLogo.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
		}
        else if (Utils.isStringValid(titleString)) {
            GBTextView loginTitle = (GBTextView) contentView.findViewById(R.id.login_title);
            loginTitle.setVisibility(View.VISIBLE);
            loginTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // The gradient is applied only when enabled; otherwise the title keeps the colour from
            // setGBSettingsFont.
            if (gradient.isEnabled()) {
                loginTitle.setGBSettingsGradient(gradient);
            }
            loginTitle.setText(titleString);
        }

        mEmailOrUsernameField = (GBTextField) contentView.findViewById(R.id.login_username_edit);
        mEmailOrUsernameField.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), isRtl);
        mEmailOrUsernameField.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mEmailOrUsernameField.setTitle(Languages.getUserNameOrEmail());
        // When autofill is on, the field is prefilled with the last login that GBApiUserManager
        // recorded as valid.
        if(Settings.getGbsettingsLoginAutofilllogin()) {
            mEmailOrUsernameField.setText(GBApiUserManager.instance().getLastValidLogin());
        }
        mEmailOrUsernameField.setSpacingEnabled(true);

        mPasswordField = (GBTextField) contentView.findViewById(R.id.login_password_edit);
        mPasswordField.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(), isRtl);
        // Both validators are attached to the password field, so forceInputValidation in the login
        // listener runs each of them.
        mPasswordField.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
        mPasswordField.getInputValidators().add(new GBNotEmptyInputValidator());
        mPasswordField.setTitle(Languages.getPassword());

        
		//Button forgot password
		GBButton forgotPassButton = (GBButton) contentView.findViewById(R.id.login_forgot_pass_button);
		forgotPassButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		// Clearing the background leaves a text-only button coloured with the login text colour.
		forgotPassButton.setBackground(null);
		forgotPassButton.setText(Languages.getForgotPassword());
		
		forgotPassButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
			}
		});

        //OR field
        contentView.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        contentView.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView orText = (TextView) contentView.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());

        //Apple login - in a sandbox app, a click only shows a toast
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton appleLoginButton = contentView.findViewById(R.id.view_apple_signin);
            appleLoginButton.setVisibility(View.VISIBLE);
            appleLoginButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());
            appleLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(GBApplication.isSandboxApp()){
                        Utils.showSandboxDisableFeatureToast();
                    }  else {
                        // The fragment is the lifecycle owner, so updates stop when it is
                        // destroyed; each click calls startAppleSignin again and registers another
                        // observer.
                        GBAppleSigninManager.getInstance().startAppleSignin(hasNextStep()).observe(UserLoginSocialFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                            @Override
                            public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                                // SUCCESS with a next step passes the needs-update LiveData value
                                // as the hasNextStep argument; any other state is handled as a
                                // failure.
                                if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                    if (hasNextStep()) {
                                        onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                    } else {
                                        onRequestSuccess();
                                    }
                                } else {
                                    if (hasNextStep()) {
                                        onSocialRequestFailed();
                                    } else {
                                        // Without a next step, the error LiveData value becomes
                                        // the message for onRequestFailed, which only reacts to
                                        // one specific key.
                                        onRequestFailed(GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue());
                                    }
                                }

                            }
                        });
                    }
                }
            });
        } else {
            GBAppleLoginButton appleLoginButton = contentView.findViewById(R.id.view_apple_signin);
            appleLoginButton.setVisibility(View.GONE);
        }
        LoginHelper.Companion loginHelper = LoginHelper.Companion;
        // This condition matches the Facebook test in checkOrAndSocialContainerVisibility; the two
        // must stay in sync or the social container may be hidden while a button is visible.
        if (loginHelper.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            //Facebook login
            GBButtonIcon facebookButton = (GBButtonIcon) contentView.findViewById(R.id.login_facebook_button);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.getTextView().setTypeface(facebookButton.getTextView().getTypeface(), Typeface.BOLD);
            facebookButton.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login, Color.WHITE,
                    GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            facebookButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));

            facebookButton.setText(Languages.ContinueWithFacebook());
            facebookButton.setAllCaps(false);
            facebookButton.setIconOnLeftWithTextCentered();

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {

                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile userProfile) {
                            if (hasNextStep()) {
                                // With required profile fields, the mandatory-fields variant is
                                // used; both variants report back through this fragment's social
                                // listener callbacks.
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this, userProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), UserLoginSocialFragment.this, userProfile);

                            }
                        }

                        @Override
                        public void onFailed(String msg) {

                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                }
            });

        }

        if (loginHelper.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
            GBButtonIcon twitterButton = (GBButtonIcon) contentView.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
            twitterButton.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter, Color.WHITE,
                    GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));


            twitterButton.setText(Languages.ContinueWithTwitter());
            twitterButton.setAllCaps(false);
            twitterButton.setIconOnLeftWithTextCentered();
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before Twitter login starts, because the API login is only
                    // completed when the fragment resumes.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(view.getContext());
                }
            });
        }

        // Runs after the provider checks above and uses the same conditions, deciding whether the
        // "or" row and the social container stay visible.
        checkOrAndSocialContainerVisibility();

		// The signup button and the terms text appear only when signup is enabled;
		// checkOrAndSocialContainerVisibility also keeps the break row in that case.
		if(Settings.getGbsettingsLoginSignupenabled()){
            //Signup button
			Button signupButton = (GBButton) contentView.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
			signupButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
            signupButton.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
            signupButton.setBackground(null);

			//Click listener
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            TextView termsOfServiceTextView = (TextView) contentView.findViewById(R.id.login_terms_of_service);
            termsOfServiceTextView.setVisibility(View.VISIBLE);
            termsOfServiceTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
            termsOfServiceTextView.setLinkTextColor(Settings.getGbsettingsLoginTextfontColor());
            termsOfServiceTextView.setText(LoginUtils.getSpannableTerms(Languages.getLoginV3Terms()));
            // LinkMovementMethod makes the spans from getSpannableTerms clickable; without it the
            // links would display but not respond.
            termsOfServiceTextView.setMovementMethod(LinkMovementMethod.getInstance());

            // A11y
            ViewCompat.enableAccessibleClickableSpanSupport(termsOfServiceTextView);
		}

        //Skip button
        if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
            GBButton skipButton = (GBButton) contentView.findViewById(R.id.login_skip_button);
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(Languages.getSkip());
            try {
                GBButtonGlobalStyleHelper.startHelperButton(skipButton)
                        .styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            } catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }
        // Hides any keyboard left open by a previous screen when the login view is created.
        UiUtils.hideSoftKeyboard(getActivity());
        return contentView;
	}

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // The bottom inset becomes the scroll view's bottom padding, and clipToPadding(false) set
        // earlier lets content scroll into that padded area.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, true);
        mScrollView.setPadding( mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(), mScrollView.getPaddingRight(), bottomInset);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming after the Twitter flow is where the Twitter API login gets finished.
        checkSocialConnectionState();
    }

    /**
     * Returns early when at least one provider is usable. Otherwise it always hides the social
     * button container, and also hides the break row unless signup is enabled. For example, with
     * all three providers unavailable and signup enabled, only the social container is hidden.
     */
    private void checkOrAndSocialContainerVisibility() {
        LoginHelper.Companion loginHelper = LoginHelper.Companion;
        if ((loginHelper.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled())
            || (loginHelper.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled())
            || GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            //One at least mean we need 'or' and social button container
            return;
        }

        if (!Settings.getGbsettingsLoginSignupenabled()) {
            getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
        }
        getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
    }

    /**
     * Resets the flag before calling the manager, so a later resume does not start a second login.
     * Like the Facebook path, it picks the mandatory-fields variant when hasNextStep is true.
     */
    public void checkSocialConnectionState() {
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;
            if (hasNextStep()) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
            }
        }
    }

    @Override
    public void onRequestFailed(String message) {
        // Only the "GB_TXT_USER_DO_NEEDED" key shows a dialog, compared ignoring case; any other
        // message gets no UI here, and a null message would throw on equalsIgnoreCase.
        if (message.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(Languages.getUserDoNeeded());
            builder.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private boolean hasNextStep() {
        // True only when a valid profile section id is configured and that section has at least
        // one qualifying required field.
        return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
    }
    private boolean hasRequiredFields(String sectionId) {
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
        // Scans fields from index 0 and stops at the first one that is required, not of NAME type
        // and not HIDDEN. For example, with three fields where field 0 is a required NAME, field 1
        // is optional and field 2 is required and visible, it returns true at index 2. With zero
        // fields it returns false.
        for (int i = 0; i < fieldsCount; i++) {
            if(Settings.getGbsettingsSectionsFieldsRequired(sectionId, i) &&Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME && Settings.getGbsettingsSectionsFieldsState(sectionId,i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSocialRequestSuccess(boolean hasNextStep) {
        // The argument comes from the social login result, not from hasNextStep(). True opens
        // LoginOrSignupActivity with true; false falls through to the normal success handling.
        if (hasNextStep) {
            LoginOrSignupActivity.startActivity(getActivity(), true);
        } else {
            onRequestSuccess();
        }
    }

    /**
     * Social failures get no handling here, so the screen stays as it is.
     */
    @Override
    public void onSocialRequestFailed() { }
}
