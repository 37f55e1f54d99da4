/*
 * A login screen that builds its whole look from Settings and Languages values when its view is
 * created. That covers the background, a logo or title, the login and password fields, the styled
 * login and skip buttons and an optional signup area with terms links. onCreateView inflates the
 * layout into the base class's contentView, so onViewCreated can then find and fill every child
 * view. Tapping login runs validateLoginFields and calls ClassicUserAuthenticationManager.doLogin
 * only when it returns true, passing both field texts and the optional-login flag.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3SocialFragment : LoginV3BaseFragment() {

    /**
     * Layout resource inflated into the base fragment's contentView, not returned as the root
     * view.
     */
    private val ID: Int = R.layout.loginv3_social_view

    /**
     * Assigned in onViewCreated; touching these three fields earlier, for example by calling
     * ajustViewWithNavbar or validateLoginFields first, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoginContainer: FrameLayout
    private lateinit var mLoginEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField

    /**
     * An instance method that returns a new fragment. Both flags are written into the arguments
     * bundle and also set directly on the new instance's fields.
     */
    public fun newInstance(title: String, showNavbar: Boolean, isOptionalLogin: Boolean): LoginV3SocialFragment {
        val ret = LoginV3SocialFragment()
        val bundle = ret.createBundle(title, -1)
        with(bundle) {
            putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showNavbar)
            putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        }
        ret.arguments = bundle
        ret.mShowFragmentNavbar = showNavbar
        ret.mIsOptionalLogin = isOptionalLogin
        return ret
    }

    /**
     * super builds the base view and its contentView first. The layout is attached into
     * contentView, and the base root v is what gets returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        inflater.inflate(ID, contentView, true)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Layout orientation
        val viewLoginFields = view.findViewById<GBLinearLayout>(R.id.view_login_fields)
        // The RTL setting is applied to the fields container so its children follow the configured
        // direction.
        viewLoginFields.setIsRtl(Settings.getGbsettingsIsrtl())

        // mLoginContainer must be assigned before ajustViewWithNavbar runs, because that method
        // pads it.
        mLoginContainer = view.findViewById(R.id.view_login_container)

        //Ajust the view to head the navigation bar
        ajustViewWithNavbar()

        mLoginEditText = view.findViewById(R.id.view_login_edit)
        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        val loginBackgroundImageView = view.findViewById<ImageView>(R.id.view_login_background)
        val loginLogoImageView = view.findViewById<ImageView>(R.id.view_login_logo)
        val loginTitleTextView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        val loginBaselineTextView = view.findViewById<GBTextView>(R.id.view_login_baseline)
        val loginButton = view.findViewById<GBButtonIcon>(R.id.view_login_button)
        val loginForgotPassword = view.findViewById<Button>(R.id.view_login_forgot_pass_button)
        val loginLeftLine = view.findViewById<View>(R.id.view_login_left_line)
        val loginRightLine = view.findViewById<View>(R.id.view_login_right_line)
        val loginOrView = view.findViewById<TextView>(R.id.view_login_or_text)
        val loginSignupButton = view.findViewById<Button>(R.id.view_login_signup_button)
        val loginTermsOfServiceTextView = view.findViewById<TextView>(R.id.view_login_terms_of_service)
        val loginSkipButton = view.findViewById<GBButton>(R.id.view_login_skip_button)

        //Effect background
        val effectBackground = Settings.getGbsettingsLoginBackgroundcolor().let { if (it == 0) Color.WHITE else it }
        // A stored background colour of 0 is treated as unset and replaced by white, so 0 becomes
        // Color.WHITE. That colour is then passed with the gradient setting to build the view's
        // background drawable, and the effect image is drawn on top of it.
        val background: Drawable? = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
        loginBackgroundImageView.setImageDrawable(background)
        loginBackgroundImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), effectBackground)

        //Baseline
        val baseline = Settings.getGbsettingsLoginBaseline()
        // The baseline view keeps its layout visibility unless the baseline string is valid.
        if (Utils.isStringValid(baseline)) {
            loginBaselineTextView?.visibility = View.VISIBLE
            loginBaselineTextView?.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
            loginBaselineTextView?.text = baseline
        }


        val logoPath = Settings.getGbsettingsLoginLogoImageurl()
        val title = Settings.getGbsettingsLoginTitle()
        // The logo wins over the title: if both are valid, only the logo is shown. If neither is
        // valid, both views keep their layout visibility.
        if (Utils.isStringValid(logoPath)) { //Add logo
            loginLogoImageView.visibility = View.VISIBLE
            loginLogoImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoPath))
        } else if (Utils.isStringValid(title)) { //add title view
            loginTitleTextView?.visibility = View.VISIBLE
            loginTitleTextView?.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
            val gradient = Settings.getGbsettingsLoginTitlefontColorgradient()
            // The title gradient is applied only when it is enabled; otherwise the font colour
            // from setGBSettingsFont stays.
            if (gradient.isEnabled) {
                loginTitleTextView?.setGBSettingsGradient(gradient)
            }
            loginTitleTextView?.text = title
        }

        //Login edit text
        val loginField = Settings.getGbsettingsLoginLoginField()
        mLoginEditText.setGBSettingsField(loginField, Settings.getGbsettingsIsrtl())
        val emailField = Languages.getLoginV3Email()
        mLoginEditText.title = emailField
        // The field's own email validator is added here, but validateLoginFields also runs a
        // separate regex and whitespace check.
        mLoginEditText.inputValidators.add(GBEmailInputValidator())

        // Autofill fills the field only when the setting is on and a last valid login exists.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            GBApiUserHelper.getLastValidLogin()?.let { mLoginEditText.setText(it) }
        }

        mLoginEditText.spacingEnabled = true

        //Password edit text
        val passwordField = Settings.getGbsettingsLoginPasswordField()
        mPasswordEditText.setGBSettingsField(passwordField, Settings.getGbsettingsIsrtl())
        val passwordTitle = Languages.getLoginV3Password()
        mPasswordEditText.title = passwordTitle
        mPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())

        //Login button
        try {
            // Styling errors are logged under SimpleNavbarFragment.TAG and do not stop setup, so
            // the text and click listener below are still set. Style level 1 is used here, while
            // the skip button uses level 3.
            val button = GBButtonGlobalStyleHelper.startHelperButton(loginButton)
            button.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }


        // The Languages text is passed in as the default for the configured login button label.
        val loginStr = Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect())
        loginButton.text = loginStr
        loginButton.setOnClickListener {
            // On failed validation, validateLoginFields has already shown a toast and forced the
            // field errors, so nothing more is done here.
            if (validateLoginFields()) {
                ClassicUserAuthenticationManager.doLogin(mLoginEditText.getText(), mPasswordEditText.getText(), mIsOptionalLogin)
            }
        }

        // The colour from this font is shared by the forgot-password link, the two divider lines,
        // the "or" text and the signup button.
        val textFont = Settings.getGbsettingsLoginTextfont()

        //Forgot password button
        loginForgotPassword.setTextColor(textFont.color)
        // Clearing the background makes the button look like a plain text link.
        loginForgotPassword.background = null
        loginForgotPassword.text = Languages.getLoginV3ForgotPassword()

        val forgotPasswordFont = loginForgotPassword.typeface
        // Only the style becomes italic; the button's current typeface family is kept.
        loginForgotPassword.setTypeface(forgotPasswordFont, Typeface.ITALIC)
        loginForgotPassword.setOnClickListener {
            LoginForgotPasswordV3Activity().startActivity(requireContext())
        }

        loginLeftLine.setBackgroundColor(textFont.color)
        loginRightLine.setBackgroundColor(textFont.color)
        loginOrView.setTextColor(textFont.color)
        loginOrView.text = Languages.getOr()

        val loginBreakContainer = view.findViewById<LinearLayout>(R.id.view_login_break_container)

        // With signup enabled, the divider row, signup button and terms text are shown. Otherwise
        // only the divider row is hidden, and the signup button and terms keep their layout
        // visibility.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            loginBreakContainer.visibility = View.VISIBLE

            loginSignupButton.visibility = View.VISIBLE
            loginSignupButton.setTextColor(textFont.color)
            loginSignupButton.typeface = textFont.typeFace
            loginSignupButton.text = Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
            loginSignupButton.background = null
            loginSignupButton.setOnClickListener {
                SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin)
            }

            //Terms of services
            val termsColor = Settings.getGbsettingsLoginTextfontColor()

            loginTermsOfServiceTextView?.visibility = View.VISIBLE
            loginTermsOfServiceTextView?.setTextColor(termsColor)
            loginTermsOfServiceTextView.setLinkTextColor(termsColor)
            // LinkMovementMethod is what makes the clickable spans in the terms text respond to
            // taps.
            loginTermsOfServiceTextView.setMovementMethod(LinkMovementMethod.getInstance())
            loginTermsOfServiceTextView.text = LoginV3Utils.getLoginSpannableTerms()

            // This lets accessibility services reach the clickable spans in the terms text.
            ViewCompat.enableAccessibleClickableSpanSupport(loginTermsOfServiceTextView)
        } else {
            loginBreakContainer.visibility = View.GONE
        }

        // Whether the skip button appears is decided by the base class's showSkipButton, from the
        // module type of the current section.
        val moduleType = Settings.getGbsettingsSectionsType(mSectionId)
        if (showSkipButton(moduleType)) {
            try {
                val helper = GBButtonGlobalStyleHelper.startHelperButton(loginSkipButton)
                helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton())
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            loginSkipButton.visibility = View.VISIBLE
            loginSkipButton.text = Languages.getLoginV3Skip()

            loginSkipButton.setOnClickListener {
                // Skipping hands control to the authentication manager with the skipped flag set
                // to true.
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }
        }

        // The soft keyboard is kept hidden when the screen opens, even though it has text fields.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * With the navbar shown, the container's top padding is the navbar height plus common_padding,
     * for example 56 + 16 = 72 px, so content starts below the bar. Otherwise the navbar is hidden
     * and the padding is left unchanged.
     */
    fun ajustViewWithNavbar() {
        if (mShowFragmentNavbar) {
            mLoginContainer.setPadding(0, mNavbar.getNavBarHeight() + resources.getDimensionPixelOffset(com.obvizo.blockislandx.R.dimen.common_padding), 0, 0)
        } else {
            mNavbar.visibility = View.GONE
        }
    }

    /**
     * Checks the login first, then the password, and stops at the first failure. On failure it
     * forces that field's validators to show their error, shows a short toast and returns false.
     * It returns true only if both checks pass.
     */
    fun validateLoginFields(): Boolean {

        //Validate login
        val textLog = mLoginEditText.getText()
        val POSignUpRegexValidationEmail = "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"
        val isEmailValid = Utils.isStringValid(textLog) && Utils.isRegexValid(textLog, POSignUpRegexValidationEmail) && !Utils.containsWhiteSpace(textLog)

        if (!isEmailValid) {
            mLoginEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            return false
        }

        // Validate password
        val textPwd = mPasswordEditText.getText()

        // Only presence and length are checked here: a 7-character password fails and an
        // 8-character one passes. The same 8 is passed into the error text.
        if (!Utils.isStringValid(textPwd) || textPwd.length < 8) {
            mPasswordEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
