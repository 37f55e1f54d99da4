/*
 * Lets a user whose identity arrives as a user id and JWT in the fragment arguments choose a new
 * password. onCreate reads both values and logs out any signed-in user. onCreateView adds the
 * layout under the base fragment's content view and subscribes to the user store, so that a
 * successful ResetPassword response finishes the hosting activity. onViewCreated styles the screen
 * from Settings and wires the save button, which submits only after validatePasswords passes; the
 * activity then closes asynchronously once the store reports success.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.lifecycle.LifecycleOwner

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

/**
 * A [SimpleNavbarFragment] that lets the user set a new password, using the user id and JWT passed in its arguments.
 *
 */
internal class LoginChangePasswordV3Fragment: SimpleNavbarFragment()
{
    private val ID: Int = R.layout.login_change_passwordv3_fragment
    private val TAG: String = LoginChangePasswordV3Fragment::class.java.simpleName

    /**
     * Argument keys written by newInstance and read back in onCreate; changing only one side would
     * leave userId and jwt null.
     */
    private val EXTRA_USER_ID = "JWT-USER-ID"
    private val EXTRA_JWT = "JWT"

    /**
     * Assigned in onViewCreated, so reading them earlier, as validatePasswords would, throws
     * because they are lateinit.
     */
    lateinit var newPasswordEditText: GBTextField
    lateinit var confirmPasswordEditText: GBTextField

    //jwt data
    private var userId: String? = null
    private var jwt: String? = null

    /**
     * Builds the base bundle through createBundle with the profile section id and -1, then adds
     * the user id and JWT under the keys above for onCreate to restore.
     */
    fun newInstance(userId: String, jwt: String): LoginChangePasswordV3Fragment
    {
        val fragment = LoginChangePasswordV3Fragment()
        val args = fragment.createBundle(Settings.getProfileSectionId(), -1)
        args.putString(EXTRA_USER_ID, userId)
        args.putString(EXTRA_JWT, jwt)
        fragment.arguments = args

        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getString(EXTRA_USER_ID)
            jwt = it.getString(EXTRA_JWT)
        }

        //log out the current user, if any
        if (GBApiUserHelper.isLoggedIn())
        {
            ClassicUserAuthenticationManager.doLogout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Attaches the layout to the base fragment's contentView instead of returning it, so
        // rootView keeps the base frame; the navbar is then hidden.
        inflater.inflate(ID, contentView, true)
        mNavbar.visibility = View.GONE

        // Only OnAPIResponse actions for ResetPassword with requestSuccess true close the
        // activity; a failed response leaves the screen open for another try.
        UserV3StoreManagement.onActionDispatched().observe(context as LifecycleOwner, { state ->
            if(state is Actions.OnAPIResponse){
                with(state){
                    //if we are changing the password and were changed successfully, finish the activity
                    if(apiRequestType == APIRequestType.ResetPassword && requestSuccess)
                        requireActivity().finish()
                }
            }
        })
        return rootView
	}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val backgroundView = view.findViewById<ImageView>(R.id.view_background)
        // A stored color of 0 is treated as unset and replaced by white before the
        // gradient-or-color background is built.
        var backgroundColorSolid = Settings.getGbsettingsLoginBackgroundcolor()
        if (backgroundColorSolid == 0)
        {
            backgroundColorSolid = Color.WHITE
        }
        backgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColorSolid)

        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_title)
        titleView.visibility = View.VISIBLE
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont())
        val titleGradient = Settings.getGbsettingsLoginTitlefontColorgradient()
        // The gradient applies only when enabled; otherwise the font settings alone decide the
        // title look.
        if (titleGradient.isEnabled)
        {
            titleView.setGBSettingsGradient(titleGradient)
        }
        titleView.text = Languages.getLoginV3ChangePassword()

        newPasswordEditText = view.findViewById(R.id.view_password_edit)
        newPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        // Both fields get the same two validators; the 8 matches the minimum checked in
        // validatePasswords and the number shown in its error toast.
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.title = Languages.getLoginV3NewPassword()
        newPasswordEditText.spacingEnabled = true

        confirmPasswordEditText = view.findViewById(R.id.view_confirm_password_edit)
        confirmPasswordEditText.setGBSettingsField(Settings.getGbsettingsLoginForgotPasswordField(), Settings.getGbsettingsIsrtl())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator(8))
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.title = Languages.getLoginV3ConfirmPassword()

        val saveButton = view.findViewById<GBButtonIcon>(R.id.view_btn_change_pass)
        // A styling failure is only logged, so the text and click handler below are still set.
        try
        {
            val helper = GBButtonGlobalStyleHelper.startHelperButton(saveButton)
            helper.styleButtonWithLevel(3, Settings.getGbsettingsLoginPasswordsavebutton())
        }
        catch (e: Exception)
        {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }
        saveButton.text = Languages.getGenericSave()
        saveButton.setOnClickListener{
            // The reset call only starts the request; the screen closes later through the observer
            // from onCreateView.
            if (validatePasswords())
            {
                ClassicUserAuthenticationManager.doResetPassword(newPasswordEditText.getText(), userId!!, jwt!!)
            }
        }
    }

    /**
     * Checks length, then whitespace, then match, and stops at the first failure with one toast.
     * For example "abc 1234" has 8 characters and passes length but fails whitespace, while
     * "abcd1234" confirmed as "abcd123" fails the match check.
     */
    private fun validatePasswords(): Boolean
    {
        val password = newPasswordEditText.getText()
        val confirmPassword = confirmPasswordEditText.getText()

        //check for min length
        if (!Utils.isStringValid(password) || password.length < 8)
        {
            newPasswordEditText.forceInputValidation()
            Toast.makeText(newPasswordEditText.context, Languages.getLoginV3PasswordLengthError(8), Toast.LENGTH_SHORT).show()
            return false
        }

        //check for whitespaces
        if (Utils.containsWhiteSpace(password))
        {
            newPasswordEditText.forceInputValidation()
            Toast.makeText(newPasswordEditText.context, Languages.getLoginV3WhitespacesError(), Toast.LENGTH_SHORT).show()
            return false
        }

        //check if passwords are the same
        if (!Utils.isStringValid(confirmPassword) || !confirmPassword.contentEquals(password))
        {
            confirmPasswordEditText.isError = true
            Toast.makeText(confirmPasswordEditText.context, Languages.getLoginV3NotTheSame(), Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }
}
