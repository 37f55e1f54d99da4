/*
 * Builds the classic login screen: onCreateView hides the soft keyboard and inflates the layout,
 * and onViewCreated restores isOptionalLogin from the arguments, then styles the title, e-mail and
 * password fields and the buttons from Settings with text from Languages. The connect button runs
 * validateLoginFields and, only when it returns true, passes the entered e-mail, password and
 * isOptionalLogin to ClassicUserAuthenticationManager.doLogin. The forgot-password button starts
 * LoginForgotPasswordV3Activity. Both lateinit fields are assigned in onViewCreated, so
 * validateLoginFields must not run before the view exists.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3Fragment:Fragment() {
    private val ID = R.layout.loginv3_fragment
    private var isOptionalLogin = false
    private val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"

    /**
     * Packs the flag into the arguments under IS_OPTIONAL_LOGIN_BUNDLE, the same key onViewCreated
     * reads.
     */
    fun newInstance(isOptionalLogin: Boolean): LoginV3Fragment {
        val fragment = LoginV3Fragment()
        val args = Bundle()
        args.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        fragment.arguments = args
        // The field is set directly as well as in the arguments; an instance recreated by the
        // system from its arguments reads the value back in onViewCreated.
        fragment.isOptionalLogin = isOptionalLogin
        return fragment
    }

    companion object {
        private val TAG = LoginV3Fragment::class.java.simpleName
    }
    private lateinit var mEmailEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Sets the soft input mode on the hosting activity's window, not just this fragment, so
        // the keyboard is not shown when the window gains focus.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field's current value is the fallback for both a missing key and null arguments:
        // arguments holding false give false even if the field was true, while no arguments keep
        // the field as it is.
        isOptionalLogin = arguments?.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin) ?: isOptionalLogin

        val login = view.findViewById<GBLinearLayout>(R.id.login_view)

        login.setIsRtl(Settings.getGbsettingsIsrtl())

        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        titleView.visibility = View.VISIBLE
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val gradientTitle = Settings.getGbsettingsLoginTitlefontColorgradient()
        // A gradient is applied only when the settings enable it; otherwise no gradient is set on
        // the title.
        if (gradientTitle.isEnabled) {
            titleView.setGBSettingsGradient(gradientTitle)
        }

        titleView.text = Languages.getLoginV3Title()

        mEmailEditText = view.findViewById(R.id.view_login_email_edit)
        val emailEditOptions = Settings.getGbsettingsLoginLoginField()
        mEmailEditText.setGBSettingsField(emailEditOptions, Settings.getGbsettingsIsrtl())
        val placeHolderEmail = Languages.getLoginV3Email()
        mEmailEditText.title = placeHolderEmail
        mEmailEditText.inputValidators.add(GBEmailInputValidator())
        // Prefilling needs the autofill setting on; getLastValidLogin is called twice, and the !!
        // below relies on the second call still returning non-null.
        if (Settings.getGbsettingsLoginAutofilllogin() &&
            GBApiUserHelper.getLastValidLogin() != null) {
            val user = GBApiUserHelper.getLastValidLogin()!!
            mEmailEditText.setText(user)
        }
        mEmailEditText.spacingEnabled = true

        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        val passwordEditOptions = Settings.getGbsettingsLoginPasswordField()
        mPasswordEditText.setGBSettingsField(passwordEditOptions, Settings.getGbsettingsIsrtl())
        mPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        
        val placeHolderPassword = Languages.getLoginV3Password()
        mPasswordEditText.title = placeHolderPassword

        val connectButton: GBButtonIcon = view.findViewById(R.id.view_login_button)
        // A styling exception is logged and swallowed, so the button still gets its text and click
        // listener below.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(connectButton)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton())
        } catch (e: java.lang.Exception) {
            GBLog.e(TAG, e.message)
        }
        connectButton.text = Languages.getLoginV3Connect()
        connectButton.setOnClickListener {
            // Nothing is sent when validation fails; validateLoginFields has already shown the
            // error by then.
            if(validateLoginFields()){
                ClassicUserAuthenticationManager.doLogin(mEmailEditText.getText(), mPasswordEditText.getText(), isOptionalLogin)
            }
        }

        val forgotPasswordButton = view.findViewById<GBButton>(R.id.view_forgot_pass_button)
        forgotPasswordButton.visibility = View.VISIBLE
        forgotPasswordButton.setTextColor(Settings.getGbsettingsLoginTextfontColor())
        // Clearing the background leaves only the italic text visible.
        forgotPasswordButton.background = null
        forgotPasswordButton.text = Languages.getLoginV3ForgotPassword()
        forgotPasswordButton.setTypeface(forgotPasswordButton.typeface, Typeface.ITALIC)
        forgotPasswordButton.setOnClickListener { LoginForgotPasswordV3Activity().startActivity(requireContext()) }
    }

    fun validateLoginFields(): Boolean {
        val login = mEmailEditText.getText()
        val password = mPasswordEditText.getText()

        // The password is only checked once the e-mail is valid
        if(!Utils.isStringValid(login) || !Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$") || Utils.containsWhiteSpace(login)){
            mEmailEditText.forceInputValidation()
            val emailError = Languages.getLoginV3InvalidEmailError()
            Toast.makeText(context, emailError, Toast.LENGTH_SHORT).show()
            return false
        }

        // The limit 8 appears both in the check and in the message argument, so changing one needs
        // the other: a 7-character password fails, an 8-character one passes.
        if(!Utils.isStringValid(password) || password.length < 8){
            mPasswordEditText.forceInputValidation()
            val passwordError = Languages.getLoginV3PasswordLengthError(8)
            Toast.makeText(context, passwordError, Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
