/*
 * Screen for changing the current user's password. onCreate reads a section id from the launching
 * intent and styles the background from it, then builds the navbar, then sets up three password
 * fields and a save button. Tapping save runs startSave, which checks the inputs in a fixed order
 * and shows a toast for the first check that fails. Only when every check passes does it ask
 * GBApiUserManager to update the password, and it closes the screen on success. The lifecycle
 * hooks keep an app-wide counter and stats tracking in step with the screen being started and
 * stopped.
 */
package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.ObservableScrollView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordLengthInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserManager
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

class ProfileChangePasswordActivity : FragmentActivity() {
    private val ID = R.layout.profile_change_password_activity
    private val SECTION_ID_KEY = "sectionId"
    private var mSectionId: String? = null
    private lateinit var mScrollView: ObservableScrollView
    private lateinit var mCurrentPasswordField: GBTextField
    private lateinit var mNewPasswordField: GBTextField
    private lateinit var mConfirmPasswordField: GBTextField
    private lateinit var mSaveButton: GBButtonIcon

    /**
     * This is an instance method, so callers need an instance to launch the screen. The sectionId
     * extra is read back in onCreate, and the bottom-to-top entry animation is applied only when
     * context is an Activity.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, ProfileChangePasswordActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation)
        }
    }

    /**
     * Every exit slides out top to bottom, including the close button and a successful save,
     * because both go through finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        // mSectionId is null when the launching intent carries no extra. It is passed as-is to
        // every Settings and navbar lookup below.
        mSectionId = intent.getStringExtra(SECTION_ID_KEY)


        mScrollView = findViewById(R.id.change_password_scroll_view)
        mCurrentPasswordField = findViewById(R.id.current_password_edit)
        mNewPasswordField = findViewById(R.id.new_password_edit)
        mConfirmPasswordField = findViewById(R.id.confirm_password_edit)
        mSaveButton = findViewById(R.id.save_button)

        var backgroundImage: ImageView = findViewById(R.id.change_password_main_background)
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)))
        backgroundImage.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId))
        mScrollView.setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(mSectionId))


        setupNavbar()
        // The container's top margin is set to the collapsed navbar height, so the form starts
        // below the navbar instead of under it.
        var layoutParams: FrameLayout.LayoutParams = findViewById<LinearLayout>(R.id.change_password_container).getLayoutParams() as FrameLayout.LayoutParams
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        setupFields()
    }

    private fun setupFields() {
        val isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val styleField = Settings.getGbsettingsSectionsField(mSectionId)
        val user = GBAppUser.instance().classicUser
        // Users without a password never see the current-password field, and startSave then sends
        // null as the old password.
        if(!user.hasPassword()) {
            mCurrentPasswordField.visibility = View.GONE
        }
        mCurrentPasswordField.setGBSettingsField(styleField, isRtl)
        var currentPasswordLabel = Languages.getOldPassword()
        mCurrentPasswordField.title = currentPasswordLabel
        // Combining the text class with the password variation masks the typed characters.
        mCurrentPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mCurrentPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())

        mNewPasswordField.setGBSettingsField(styleField, isRtl)
        val newPasswordLabel = Languages.getNewPassword()
        mNewPasswordField.title = newPasswordLabel
        mNewPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mNewPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        // These validators run when the user edits the field and also when startSave calls
        // forceInputValidation.
        mNewPasswordField.inputValidators.add(GBPasswordLengthInputValidator())
        mNewPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())

        mConfirmPasswordField.setGBSettingsField(styleField, isRtl)
        val confirmPasswordLabel = Languages.getConfirm()
        mConfirmPasswordField.title = confirmPasswordLabel
        mConfirmPasswordField.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        mConfirmPasswordField.inputValidators.add(GBMandatoryFieldInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        mConfirmPasswordField.inputValidators.add(GBPasswordLengthInputValidator())


        val saveButtonStyle = Settings.getGbsettingsSectionsSaveButton(mSectionId)
        val buttonStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(mSaveButton)
        // Applies level 1 of the section's save-button style to mSaveButton through the helper
        // bound to it.
        buttonStyleHelper.styleButtonWithLevel(1, saveButtonStyle)
        val updateButtonLabel = Languages.getModify()
        mSaveButton.setText(updateButtonLabel)
        mSaveButton.setOnClickListener {
            startSave()
        }
    }

    private fun startSave() {
        val hasPassword = GBAppUser.instance().classicUser.hasPassword()
        // Reading hasPassword again here keeps oldPassword null for users whose current-password
        // field was hidden in setupFields.
        val oldPassword = if (hasPassword) mCurrentPasswordField.getText() else null
        val newPassword = mNewPasswordField.getText()
        val confirmPassword = mConfirmPasswordField.getText()

        // The checks run in order and only the first failure is reported. Example: new "ab cd" and
        // confirm "ab cd" pass the validity check, then fail the whitespace check, so the spaces
        // toast shows and the equality check is never reached.
        if (hasPassword && !Utils.isStringValid(oldPassword)) {
            //prevent user to save
            mCurrentPasswordField.forceInputValidation()
            Toast.makeText(this, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show()
        } else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmPassword)) {
            //prevent user to save
            mNewPasswordField.forceInputValidation()
            Toast.makeText(this, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show()
        } else if (Utils.containsWhiteSpace(newPassword) || newPassword.contains(":")) {
            mNewPasswordField.forceInputValidation()
            Toast.makeText(this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show()
        } else if (!newPassword.contentEquals(confirmPassword)) {
            //prevent user to save
            mNewPasswordField.isError = true
            Toast.makeText(this, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show()
        } else {
            //api call change password
            GBApiUserManager.instance().doUpdatePassword(this,
                    oldPassword, newPassword, object : GBApiUserManager.GBApiUserListener {
                // On success the screen closes through the overridden finish, which plays the exit
                // animation.
                override fun onRequestSuccess() {
                    finish()
                }

                override fun onRequestFailed(errorMessage: String) {
                }
            })
        }
    }

    private fun setupNavbar() {
        val navbar = NavbarUtils.generateNavbar(this,
                mSectionId, -1, true,
                false, findViewById(R.id.navbar_container))
        navbar.setTitle(Languages.getPassword(), true)
        // The close button calls finish, so leaving without saving uses the same exit animation.
        navbar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), View.OnClickListener { finish() })

        // Links the navbar's scroll reaction to mScrollView with an animation threshold of 0.
        NavbarScrollHelper.Builder(navbar)
                .setScrollView(mScrollView)
                .setAnimThreshold(0)
                .build()
    }

    override fun onStart() {
        super.onStart()
        // onStart increments the app counter and onStop decrements it. Stats tracking is started
        // here if it is not already running, and it is stopped in onStop only when the counter
        // returns to 0.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // This runs on every resume, so coming back to the screen records another
        // "UserProfileEdition" page view.
        StatsManager.getInstance().trackPageView("UserProfileEdition")
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // A counter of 0 after the decrement means no counted screen is still started, so global
        // tracking stops. External stats tracking for this activity stops in every case.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

}
