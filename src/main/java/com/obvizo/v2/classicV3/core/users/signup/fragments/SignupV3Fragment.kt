/*
 * Builds and runs a sign-up screen with an email field, a password field, a register button and a
 * terms checkbox, all styled and labelled from Settings and Languages. newInstance stores the
 * optional-login flag in the arguments, and onViewCreated reads it back. onViewCreated then binds
 * the views, applies layout direction, fonts and validators, and sets up the terms row. Tapping
 * the register button runs validateSignupFields, which checks the email, then the password, then
 * the checkbox. It stops at the first failure with a toast, and only on success passes the typed
 * values to ClassicUserAuthenticationManager.doCreate.
 */
package com.obvizo.v2.classicV3.core.users.signup.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsField
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.data.Settings

class SignupV3Fragment : Fragment() {

    // Class Name
    private val TAG: String = SignupV3Fragment::class.java.simpleName

    // Resources
    private val ID = R.layout.signupv3_fragment

    // Model
    private val mIsRtl: Boolean = Settings.getGbsettingsIsrtl()
    /**
     * Defaults to false and is passed unchanged as the last argument of doCreate.
     */
    private var isOptionalLogin = false

    // Views
    private lateinit var mSignupView: GBLinearLayout
    private lateinit var mEmailEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField
    private lateinit var mTitle: GBTextViewExtraSpacing
    private lateinit var mSignupButton: GBButtonIcon
    private lateinit var mTermsContainer: GBLinearLayout
    private lateinit var mTOSText: TextView
    private lateinit var mTOSCheckbox: CheckBox

    // Bundles
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"

    /**
     * Declared on the instance rather than a companion, so it is called on an existing fragment
     * and returns a separate new one.
     */
    fun newInstance(isOptionalLogin: Boolean): SignupV3Fragment {
        val fragment = SignupV3Fragment()
        val args = Bundle()
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args
        // The flag is also put into the arguments bundle, which is read back when the view is
        // created, so a fragment rebuilt by the system from its arguments keeps it.
        fragment.isOptionalLogin = isOptionalLogin
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Keeps the soft keyboard hidden when the screen opens; the mode is set on the whole
        // activity window, not just this fragment.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to the current field value both when there are no arguments and when the key
        // is absent, so a fragment created without newInstance stays false.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin
        // Views
        mSignupView = view.findViewById(R.id.signup_view)
        mTitle = view.findViewById(R.id.view_signup_title)
        mEmailEditText = view.findViewById(R.id.view_signup_email_edit)
        mPasswordEditText = view.findViewById(R.id.view_signup_password_edit)
        mSignupButton = view.findViewById(R.id.view_signup_button)
        mTermsContainer = view.findViewById(R.id.view_signup_terms_container)
        mTOSCheckbox = view.findViewById(R.id.view_signup_terms_checkbox)
        mTOSText = view.findViewById(R.id.view_signup_terms_text)

        // Layout directions
        mSignupView.setIsRtl(mIsRtl)

        // The outer view and the terms row get the same direction flag, which is read once from
        // Settings when the fragment is constructed.
        mTermsContainer.setIsRtl(mIsRtl)


        // Text views
        mTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titlefontColorgradient: GBSettingsGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient is applied only when Settings marks it enabled; otherwise the title keeps
        // just the font settings.
        if (titlefontColorgradient.isEnabled()) {
            mTitle.setGBSettingsGradient(titlefontColorgradient)
        }

        mTitle.setText(Languages.getLoginV3Signup())

        // Edit texts
        val fieldEmail: GBSettingsField = Settings.getGbsettingsLoginSignUpLoginField()
        mEmailEditText.setGBSettingsField(fieldEmail)
        // These validators belong to the field itself, and the register click does not rely on
        // them alone, since validateSignupFields repeats the email and password checks.
        mEmailEditText.inputValidators.add(GBEmailInputValidator())
        mEmailEditText.title = Languages.getLoginV3Email()
        mEmailEditText.spacingEnabled = true


        val fieldPassword: GBSettingsField = Settings.getGbsettingsLoginSignUpPasswordField()
        mPasswordEditText.setGBSettingsField(fieldPassword)
        mPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mPasswordEditText.title = Languages.getLoginV3Password()

        // Buttons
        try {
            // Styles
            val helper =
                GBButtonGlobalStyleHelper.startHelperButton(mSignupButton)
            // Styling failures are logged and swallowed, so the button still gets its label and
            // click listener even when the settings can't be applied.
            helper.styleButtonWithLevel(
                1,
                Settings.getGbsettingsLoginSignUpButton()
            )
        } catch (e: Exception) {
            GBLog.e(
                TAG,
                e.message
            )
        }
        mSignupButton.setText(Languages.getLoginV3Register())
        mSignupButton.setOnClickListener {
            if (validateSignupFields()) {
                val email: String = mEmailEditText.getText().toString()
                val password: String = mPasswordEditText.getText().toString()
                // The first argument is always an empty string. By the time this runs, validation
                // has required the checkbox to be ticked, so the terms flag passed here is true.
                ClassicUserAuthenticationManager.doCreate(
                    "",
                    email,
                    password,
                    mTOSCheckbox.isChecked,
                    isOptionalLogin
                )

            }
        }

        // CGV
        addAgreeTermsCheckBox()
    }


    // CHECKBOX
    private fun addAgreeTermsCheckBox() {

        // Unhides the terms row each time the view is created.
        mTermsContainer.visibility = View.VISIBLE

        val checkboxSize = UiUtils.convertDpToPixel(25f, GBApplication.getAppContext())
        val textColor: Int = Settings.getGbsettingsLoginTextfontColor()
        val buttonColor: Int = Color.parseColor("#333333")
        // Only the checkbox drawable swaps a text color of -1 for #333333; the terms text below
        // still uses the raw textColor, including -1.
        mTOSCheckbox.buttonDrawable = LoginV3Utils.createCheckboxDrawable(
            GBApplication.getAppContext(), if (textColor == -1) Color.parseColor("#333333") else textColor,
            buttonColor,
            checkboxSize
        )

        mTOSText.setTextSize(14f)
        mTOSText.setTextColor(textColor)
        mTOSText.setLinkTextColor(textColor)

        // Without LinkMovementMethod the clickable spans in the terms text would render but would
        // not react to taps.
        mTOSText.movementMethod = LinkMovementMethod.getInstance()
        mTOSText.setText(LoginV3Utils.getLoginSpannableTerms())

        // Exposes those clickable spans to accessibility services so they can be activated without
        // touch.
        ViewCompat.enableAccessibleClickableSpanSupport(mTOSText)
    }


    // VALIDATION
    private fun validateSignupFields(): Boolean {
        val email: String = mEmailEditText.getText().toString()
        val password: String = mPasswordEditText.getText().toString()

        // The email must be valid per Utils.isStringValid, match the pattern (no leading dot, a
        // local part, an @, a domain and a 2 to 10 letter ending) and contain no whitespace.
        // Failing any of these sends control to the final else.
        if (Utils.isStringValid(email)
            && (Utils.isRegexValid(email, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"))
            && !Utils.containsWhiteSpace(email)
        ) {
            // This is checked before length, so "ab cdefghij" fails here and the field is cleared,
            // while "abc" passes this test and fails the next one. A colon is rejected together
            // with whitespace and shows the whitespace message.
            if (password.contains(":") || Utils.containsWhiteSpace(password)) {
                mPasswordEditText.forceInputValidation()
                mPasswordEditText.setText("")
                Toast.makeText(context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT)
                    .show()
                return false
            } else if (!Utils.isStringValid(password) || password.length < 8) {
                mPasswordEditText.forceInputValidation()
                Toast.makeText(
                    context,
                    Languages.getLoginV3PasswordLengthError(8),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }

            // Terms and conditions
            if (!mTOSCheckbox.isChecked()) {
                Toast.makeText(
                    GBApplication.getAppContext(),
                    Languages.getLoginV3MustAgreeWithTerms(),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }

            return true
        } else {
            // Email errors take priority: with a bad email, the password and checkbox are not
            // examined at all.
            mEmailEditText.forceInputValidation()
            Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT)
                .show()
            return false
        }
    }

}
