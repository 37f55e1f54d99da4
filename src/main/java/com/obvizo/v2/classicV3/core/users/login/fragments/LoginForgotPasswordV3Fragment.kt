/*
 * Lets a user request a password reset by entering an e-mail address. onCreateView subscribes to
 * the user store before inflating the layout, so that a successful StartResetPassword response
 * finishes the hosting activity. onViewCreated styles the title, subtitle, e-mail field, buttons
 * and terms text from Settings and Languages. The send button checks the address locally and calls
 * doStartResetPassword only when it passes, otherwise it forces the field's validation and shows a
 * toast; the cancel button finishes the activity directly.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * A [androidx.fragment.app.Fragment] that lets the user request a password reset link by e-mail.
 *
 */
internal class LoginForgotPasswordV3Fragment: Fragment()
{
    private val ID: Int = R.layout.login_forgot_passwordv3_fragment
    private val TAG = LoginForgotPasswordV3Fragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // The hosting context is the lifecycle owner; only a successful StartResetPassword
        // response closes the activity, so a failed request leaves the form open.
        UserV3StoreManagement.onActionDispatched().observe(context as LifecycleOwner, { state ->
            if(state is Actions.OnAPIResponse){
                with(state){
                    //if we are successfully send the start reset password api call,
                    // finish the activity aka go back to initial state
                    if(apiRequestType == APIRequestType.StartResetPassword && requestSuccess)
                        requireActivity().finish()
                }
            }
        })
        // Inflate the layout for this fragment
        return inflater.inflate(ID, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val containerLayout = view.findViewById<GBLinearLayout>(R.id.view_container)
        // Applies the RTL setting to the container so its children follow the same direction.
        containerLayout.setIsRtl(Settings.getGbsettingsIsrtl())

        val titleFont = Settings.getGbsettingsLoginTitlefont()
        val textFont = Settings.getGbsettingsLoginBaselinefont()

        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleView.setGBSettingsFont(titleFont)
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        if (titleGradient.isEnabled)
        {
            titleView.setGBSettingsGradient(titleGradient)
        }
        titleView.text = Languages.getLoginV3ForgotPassword()

        val subtitleView = view.findViewById<GBTextView>(R.id.view_subtitle)
        subtitleView.setGBSettingsFont(textFont)
        subtitleView.text = Languages.getLoginV3ForgotPasswordDescription()

        val emailEditText = view.findViewById<GBTextField>(R.id.view_email_edit)
        emailEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        emailEditText.inputValidators.add(GBEmailInputValidator())
        emailEditText.title = Languages.getLoginV3Email()
        emailEditText.simpleEditText.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Shows a Done key on the keyboard for this single-field form.
        emailEditText.simpleEditText.imeOptions = EditorInfo.IME_ACTION_DONE

        val cancelButton = view.findViewById<GBButtonIcon>(R.id.view_btn_cancel)
        // A styling failure is only logged, leaving the button with its default look while its
        // text and click handler are still set.
        try
        {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(cancelButton)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordcancelbutton())
        }
        catch (e: Exception)
        {
            GBLog.e(TAG, e.message)
        }
        cancelButton.text = Languages.getGenericCancel()
        cancelButton.setOnClickListener{
            requireActivity().finish();
        }
        // The 8dp gap is set as marginStart when the RTL setting is on and as marginEnd otherwise,
        // with UiUtils converting dp to pixels for the margin fields.
        if (Settings.getGbsettingsIsrtl())
        {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginStart = UiUtils.convertDpToPixel(8f)
        }
        else
        {
            (cancelButton.layoutParams as ViewGroup.MarginLayoutParams).marginEnd = UiUtils.convertDpToPixel(8f)
        }

        val sendButton = view.findViewById<GBButtonIcon>(R.id.view_btn_send)
        try
        {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(sendButton)
            helper.styleButtonWithLevel(1, Settings.getGbsettingsLoginPasswordsavebutton())
        }
        catch (e: Exception)
        {
            GBLog.e(TAG, e.message)
        }
        sendButton.text = Languages.getLoginV3SendLink()
        sendButton.setOnClickListener{
            val emailString = emailEditText.getText()
            //validate email before trying to make an API call
            if (Utils.isStringValid(emailString) && Utils.isRegexValid(emailString, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$"))
            {
                // Only starts the request; the activity closes later through the observer from
                // onCreateView when the store reports success.
                ClassicUserAuthenticationManager.doStartResetPassword(emailString)
            }
            else
            {
                emailEditText.forceInputValidation()
                Toast.makeText(context, Languages.getLoginV3InvalidEmailError(), Toast.LENGTH_SHORT).show()
            }
        }

        val tosTextView = view.findViewById<GBTextView>(R.id.view_terms_of_service)
        val baseTextColor = Settings.getGbsettingsLoginTextfontColor()
        // Text and links share one color, and the transparent highlight means a tapped link shows
        // no colored box.
        tosTextView.textSize = 14f
        tosTextView.setTextColor(baseTextColor)
        tosTextView.setLinkTextColor(baseTextColor)
        tosTextView.let {
            // LinkMovementMethod lets the clickable spans from getLoginSpannableTerms react to
            // taps, and enableAccessibleClickableSpanSupport exposes them to accessibility
            // services.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.highlightColor = Color.TRANSPARENT
            it.text = LoginV3Utils.getLoginSpannableTerms()
            ViewCompat.enableAccessibleClickableSpanSupport(it)
        }
    }
}
