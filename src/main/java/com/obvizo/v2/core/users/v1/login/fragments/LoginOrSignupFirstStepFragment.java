/*
 * Shows the first step of either login or signup, picked by the "isSignUp" flag, and "hasNextStep"
 * decides whether signup and social login finish here or hand off to a later step. The flags are
 * stored as fragment arguments, read back in onCreate and saved again in onSaveInstanceState;
 * onCreateView then builds one of the two screens. Both screens share the "or" separator and the
 * Apple, Facebook and Twitter buttons. Button clicks check the typed fields and call
 * GBApiUserManager, which reports to the host activity through listeners captured in onAttach.
 * Twitter results are picked up in onResume through a one-shot flag.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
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
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

public class LoginOrSignupFirstStepFragment extends Fragment implements IAccessibilityInterface{
    private final static String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();
    /**
     * Selects the signup layout over the login layout in onCreateView and the accessibility title.
     */
    private boolean mIsSignUp = false;
    /**
     * When true, signup only checks email availability and social logins use the mandatory-fields
     * variants that report to mSocialLoginListener.
     */
    private boolean mHasNextStep = false;
    /**
     * Set by the Twitter button and consumed exactly once by checkSocialConnectionState on the
     * next resume.
     */
    private boolean mSignUpWithTwitter = false;
    /**
     * Assigned only by initSignupUI, so it stays null on the login screen.
     */
    private GBTextField mRegisterName;
    private GBTextField mLogOrRegisterEmail;
    private GBTextField mPassword;
    private CheckBox mTermsCheckBox;
    /**
     * Both listeners are the host activity itself, cast in onAttach; onDetach clears only this
     * one.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;

    /**
     * The framework re-creates fragments through this constructor. Arguments are not yet set while
     * a constructor runs, so the flags keep their false defaults until onCreate reads them.
     */
    public LoginOrSignupFirstStepFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Stores the flags as arguments rather than only in fields, so they survive re-creation
     * through the no-argument constructor.
     */
    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
        Bundle args = createOrGetBundle();
        args.putBoolean("isSignUp", isSignUp);
        args.putBoolean("hasNextStep", hasNextStep);
        setArguments(args);
    }

    /**
     * A null bundle leaves the fields unchanged; a bundle without the keys yields false, since
     * Bundle.getBoolean defaults to false.
     */
    protected void recoverBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsSignUp = savedInstanceState.getBoolean("isSignUp");
            mHasNextStep = savedInstanceState.getBoolean("hasNextStep");
        }
    }

    public Bundle createOrGetBundle() {
        // Reuses existing arguments so the put calls add to them instead of replacing other keys.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A saved state takes priority over the arguments. onSaveInstanceState writes both keys
        // into it.
        if (savedInstanceState != null) {
            recoverBundle(savedInstanceState);
        } else {
            recoverBundle(getArguments());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current flags so onCreate prefers them over the original arguments after
        // re-creation.
        outState.putBoolean("isSignUp", mIsSignUp);
        outState.putBoolean("hasNextStep", mHasNextStep);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);

        // Exactly one of the two init methods runs, so only that mode's fields and click handler
        // are bound.
        if (mIsSignUp) {
            initSignupUI(mView);
        } else {
            initLoginUI(mView);
        }
        UiUtils.hideSoftKeyboard(getActivity());

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gives a pending Twitter login its chance to run once the app comes back from the Twitter
        // flow.
        checkSocialConnectionState();
    }

    private void initLoginUI(View mView) {
        // Without an activity the inflated view is returned unpopulated, and the field references
        // stay null.
        if(getActivity() == null){
            return;
        }

        // Sets up the separator and social buttons, and hides them when no provider is available,
        // before the mode-specific fields are bound.
        initCommonUIParts(mView);

        boolean isRtl = Settings.getGbsettingsIsrtl();
        String loginString = Languages.getLogin();

        GBTextView mTitle = mView.findViewById(R.id.login_title);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());

        GBSettingsGradient gbsettingsGradient = Settings.getGbsettingsLoginTitlefontColorgradient();

        // The gradient is applied only when the settings enable it; otherwise only the font
        // settings apply.
        if (gbsettingsGradient.isEnabled())
        {
            mTitle.setGBSettingsGradient(gbsettingsGradient);
        }

        mTitle.setText(loginString);


        mLogOrRegisterEmail = (GBTextField) mView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), isRtl);
        mLogOrRegisterEmail.setTitle(Languages.getUserNameOrEmail());
        mLogOrRegisterEmail.getInputValidators().add(new GBMandatoryFieldInputValidator());
        // Pre-fills the field with the last login GBApiUserManager recorded as valid.
        if(Settings.getGbsettingsLoginAutofilllogin()) {
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        // The cast requires the field's parent in this layout to be a LinearLayout; only the top
        // margin is changed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLogOrRegisterEmail.getLayoutParams();
        int margin = getResources().getDimensionPixelSize(R.dimen.text_field_margin);
        layoutParams.topMargin = margin;
        mLogOrRegisterEmail.setLayoutParams(layoutParams);

        mPassword = (GBTextField) mView.findViewById(R.id.login_password_edit);
        mPassword.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(), isRtl);
        mPassword.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mPassword.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
        mPassword.setTitle(Languages.getPassword());

        GBButton mConnect = mView.findViewById(R.id.login_login_or_register_button);
        mConnect.setText(Languages.getConnect());
        // A styling failure is logged and setup continues, leaving the button with its unstyled
        // look but still clickable.
        try
        {
            GBButtonGlobalStyleHelper.startHelperButton(mConnect).styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage());
        }

        mConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();
                // Login only checks that both strings pass Utils.isStringValid; any other
                // credential check happens in doInternLogin, which reports to the host activity.
                if (Utils.isStringValid(email) && Utils.isStringValid(password)) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    GBApiUserManager.instance().doInternLogin(v.getContext(), email, password, mInternLoginListener);
                } else {
                    // Forces validation only on the failing fields so each one shows its own
                    // error, then adds a general toast.
                    if (!Utils.isStringValid(email)) {
                        mLogOrRegisterEmail.forceInputValidation();
                    }
                    if (!Utils.isStringValid(password)) {
                        mPassword.forceInputValidation();
                    }
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Looked up as a GBButton but then styled as a plain text link: no background, the login
        // text color and an italic face.
        Button mForgotPass = (GBButton) mView.findViewById(R.id.login_forgot_pass_button);
        mForgotPass.setVisibility(View.VISIBLE);

        mForgotPass.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        mForgotPass.setBackground(null);
        mForgotPass.setText(Languages.getForgotPassword());
        mForgotPass.setTypeface(mForgotPass.getTypeface(), Typeface.ITALIC);
        mForgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }

    private void initSignupUI(View mView) {
        if(getActivity() == null){
            return;
        }

        initCommonUIParts(mView);

        boolean isRtl = Settings.getGbsettingsIsrtl();

        String signupString = Languages.getSignup();

        // The signup title is styled from size, color and font URL settings directly, while the
        // login title uses setGBSettingsFont and an optional gradient.
        TextView mTitle = (TextView) mView.findViewById(R.id.login_title);
        mTitle.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        mTitle.setTextColor(Settings.getGbsettingsLoginTitlefontColor());

        mTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));

        mTitle.setText(signupString);

        mRegisterName = (GBTextField) mView.findViewById(R.id.login_name_edit);
        mRegisterName.setGBSettingsField(Settings.getGbsettingsLoginSignUpLoginField(), isRtl);
        mRegisterName.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mRegisterName.setTitle(Languages.getName());
        mRegisterName.setVisibility(View.VISIBLE);
        mRegisterName.setSpacingEnabled(true);

        mLogOrRegisterEmail = (GBTextField) mView.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setGBSettingsField(Settings.getGbsettingsLoginSignUpNameField(), isRtl);
        mLogOrRegisterEmail.getInputValidators().add(new GBMandatoryFieldInputValidator());
        mLogOrRegisterEmail.setTitle(Languages.getEmail());
        mLogOrRegisterEmail.setSpacingEnabled(true);

        mPassword = (GBTextField) mView.findViewById(R.id.login_password_edit);
        mPassword.setGBSettingsField(Settings.getGbsettingsLoginSignUpPasswordField(), isRtl);
        // The signup password gets a length validator instead of the mandatory validator used on
        // login.
        mPassword.getInputValidators().add(new GBPasswordLengthInputValidator());
        mPassword.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
        mPassword.setTitle(Languages.getPassword());

        GBButton mRegister = mView.findViewById(R.id.login_login_or_register_button);

        // With a next step the button reads "next" and no terms checkbox is added here. Otherwise
        // the checkbox appears only when LoginUtils.mustAcceptTerms() is true.
        if(mHasNextStep) {
            mRegister.setText(Languages.getNextStep());
        } else {
            mRegister.setText(Languages.getRegister());
            //Terms
            if(LoginUtils.mustAcceptTerms()){
                addAgreeTermsCheckBox(mView);
            }
        }

        try
        {
            // A styling failure is logged and setup continues, leaving the button unstyled but
            // still clickable.
            GBButtonGlobalStyleHelper.startHelperButton(mRegister).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        }
        catch (Exception e)
        {
            GBLog.e(TAG, e.getMessage());
        }

        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mLogOrRegisterEmail.getText().toString();
                String password = mPassword.getText().toString();
                String name = mRegisterName.getText().toString();
                if (Utils.isStringValid(email) && Utils.isStringValid(password) && Utils.isStringValid(name)) {
                    if (!Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(email)) {
                        mLogOrRegisterEmail.forceInputValidation();
                        Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                    } else if (password.contains(":") || Utils.containsWhiteSpace(password)) {
                        mPassword.forceInputValidation();
                        // Clears the rejected password so the user retypes it, while name and
                        // email are kept.
                        mPassword.setText("");
                        Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                    } else if (mPassword.getInputValidators().hasError(password)) {
                        // true if error
                        int mPasswordLength = 8;
                        Toast.makeText(mPassword.getContext(), Languages.getPasswordLengthError(mPasswordLength), Toast.LENGTH_SHORT).show();
                    } else {
                        UiUtils.hideSoftKeyboard(getActivity());
                        if (mHasNextStep) {
                            // The next-step path sends only the email to the availability check.
                            // Name and password stay in the fields for the host to read through
                            // the getters.
                            GBApiUserManager.instance().doIsAvailable(v.getContext(), email, mInternLoginListener);
                        } else if((LoginUtils.mustAcceptTerms() && mTermsCheckBox != null && !mTermsCheckBox.isChecked())){
                            Toast.makeText(GBApplication.getAppContext(), Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                        } else {
                            GBApiUserManager.instance().doInternCreate(v.getContext(), name, email, password, mInternLoginListener);
                        }
                    }
                } else {
                    // Unlike the login handler, no toast is shown here; only the empty fields are
                    // forced to show their validation errors.
                    if (!Utils.isStringValid(email)) {
                        mLogOrRegisterEmail.forceInputValidation();
                    }
                    if (!Utils.isStringValid(password)) {
                        mPassword.forceInputValidation();
                    }
                    if (!Utils.isStringValid(name)) {
                        mRegisterName.forceInputValidation();
                    }
                }
            }
        });
    }

    private void addAgreeTermsCheckBox(View mView){
        mView.findViewById(R.id.signup_terms_container).setVisibility(View.VISIBLE);
        // The checkbox drawable is sized at 29dp, converted to pixels for the current screen
        // density.
        int buttonDrawableSize = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());
        mTermsCheckBox = mView.findViewById(R.id.signup_terms_checkbox);
        int color = Settings.getGbsettingsLoginTextfontColor();
        int colorDefault = Color.parseColor("#333333");

        // A white text color falls back to the default color for the checkbox only
        int checkBoxColor = color;
        if(checkBoxColor == Color.WHITE){
            checkBoxColor = colorDefault;
        }

        // Create the Checkbox LayerDrawable
        Drawable checkBoxLayerDrawable = LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), checkBoxColor, colorDefault, buttonDrawableSize);
        //Apply the drawable
        mTermsCheckBox.setButtonDrawable(checkBoxLayerDrawable);

        // Add terms of service
        TextView signupTermsTextView = mView.findViewById(R.id.signup_terms_text);
        signupTermsTextView.setText(Languages.getAgreeWithTermsOfService());
        // TextView.setTextSize(float) interprets 14 as scaled pixels.
        signupTermsTextView.setTextSize(14);
        signupTermsTextView.setTextColor(color);
        signupTermsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks arriving after the fragment detached are ignored instead of starting an
                // activity without a context.
                if(getActivity() != null)
                {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * The Apple button is explicitly shown or hidden. The Facebook and Twitter buttons are only
     * changed when their provider is enabled, and otherwise keep their layout visibility.
     * checkOrAndSocialContainerVisibility hides the whole container when none applies.
     */
    private void initSocialButtons(View mView) {
        // Apple Login
        if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {
            GBAppleLoginButton appleButton = (GBAppleLoginButton) mView.findViewById(R.id.view_apple_signin);
            appleButton.setVisibility(View.VISIBLE);
            appleButton.initUI(Settings.getGbsettingsLoginLoginapplebuttontype(), Settings.getGbsettingsLoginLoginApplebuttonborderenabled());
            appleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sandbox builds show a notice instead of starting Apple sign-in.
                    if (GBApplication.isSandboxApp()) {
                        Utils.showSandboxDisableFeatureToast();
                    } else {
                        // Observing with the fragment as lifecycle owner means callbacks are
                        // delivered only while the fragment is active and stop when it is
                        // destroyed.
                        GBAppleSigninManager.getInstance().startAppleSignin(mHasNextStep).observe(LoginOrSignupFirstStepFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
                            @Override
                            public void onChanged(GBAppleSigninManager.AppleSigninState state) {
                                // Only SUCCESS counts as success; every other state goes to the
                                // failure callback of the listener matching the current mode.
                                if (state == GBAppleSigninManager.AppleSigninState.SUCCESS) {
                                    if (mHasNextStep) {
                                        // The next-step listener also receives the current value
                                        // of the needs-update LiveData, so the host can tell
                                        // whether more fields must be collected.
                                        mSocialLoginListener.onSocialRequestSuccess(GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue());
                                    } else {
                                        mInternLoginListener.onRequestSuccess();
                                    }
                                } else if (mHasNextStep) {
                                    mSocialLoginListener.onSocialRequestFailed();
                                } else {
                                    mInternLoginListener.onRequestFailed(GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue());
                                }
                            }
                        });
                    }
                }
            });
        } else {
            ((GBAppleLoginButton) mView.findViewById(R.id.view_apple_signin)).setVisibility(View.GONE);
        }

        // Initialize Facebook button
        if (LoginHelper.Companion.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled()) {
            GBButtonIcon facebookButton = (GBButtonIcon) mView.findViewById(R.id.login_facebook_button);
            facebookButton.setVisibility(View.VISIBLE);
            facebookButton.getTextView().setTypeface(facebookButton.getTextView().getTypeface(), Typeface.BOLD);
            facebookButton.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login, -1, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            facebookButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            facebookButton.setText(Languages.ContinueWithFacebook());
            facebookButton.setAllCaps(false);
            facebookButton.setIconOnLeftWithTextCentered();
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Facebook login runs against the current activity. Only a successful login
                    // reaches GBApiUserManager; cancel and failure are logged with no message to
                    // the user.
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile profile) {
                            if (mHasNextStep) {
                                // The next-step variant passes the profile on so the host can ask
                                // for mandatory fields before the account is finished.
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener, profile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), mInternLoginListener, profile);
                            }
                        }

                        @Override
                        public void onCancelled() {
                            GBLog.important(TAG, "Facebook login callback - onCancelled");
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + errorMessage);
                        }
                    });
                }
            });
        }

        // Initialize Twitter button
        if (LoginHelper.Companion.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled()) {
            GBButtonIcon twitterButton = (GBButtonIcon) mView.findViewById(R.id.login_twitter_button);
            twitterButton.setVisibility(View.VISIBLE);
            twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
            twitterButton.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter, -1, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
            twitterButton.setText(Languages.ContinueWithTwitter());
            twitterButton.setAllCaps(false);
            twitterButton.setIconOnLeftWithTextCentered();
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login result is handled in onResume
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    private void initOrLayoutPart(View mView) {
        // The separator lines and the "or" label all take the login text color, so they match the
        // other login text.
        mView.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        mView.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());

        TextView orText = (TextView) mView.findViewById(R.id.login_or_text);
        orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        orText.setText(Languages.getOr());
    }

    private void initCommonUIParts(View mView) {
        // The visibility check must follow initSocialButtons, since it can hide the whole social
        // area those buttons live in.
        initOrLayoutPart(mView);
        initSocialButtons(mView);
        checkOrAndSocialContainerVisibility(mView);
    }

    private void checkOrAndSocialContainerVisibility(View mView) {
        // Uses the same three availability tests as initSocialButtons, so the separator and
        // container are hidden exactly when no social button is shown.
        if (!((LoginHelper.Companion.isFacebookLoginEnabled() && FacebookManager.hasValidCredentialsAndAuthEnabled())
                || (LoginHelper.Companion.isTwitterLoginEnabled() && TwitterSharer.hasValidCredentialsAndAuthEnabled())
                || GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled())) {
            mView.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            mView.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");

        // Runs on every resume but acts only after a Twitter click. The flag is cleared first, so
        // later resumes do not repeat the login.
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;
            if (mHasNextStep) {
                // The mode decides between the mandatory-fields Twitter flow with the social
                // listener and a direct Twitter login with the intern listener.
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), mSocialLoginListener);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
            }
        }
    }

    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        // The casts run in order. If the activity lacks the first interface, neither listener is
        // set. If it lacks only the second, the intern listener is set and the social listener
        // stays null. The exception is logged, not rethrown.
        try {
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) mActivity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener) mActivity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mInternLoginListener = null;
    }

    public String getName() {
        // Reads the live field text; it needs a view built by initSignupUI, the only place
        // mRegisterName is assigned.
        return mRegisterName.getText().toString();
    }

    public String getLogin() {
        // Reads the live field text; it needs a view built by either init method.
        return mLogOrRegisterEmail.getText().toString();
    }

    public String getPassword() {
        // Reads the live field text; it needs a view built by either init method.
        return mPassword.getText().toString();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // Follows the same flag as onCreateView, so the announced title matches the screen that
        // was built.
        return mIsSignUp ? Languages.getSignup() : Languages.getLogin();
    }
}
