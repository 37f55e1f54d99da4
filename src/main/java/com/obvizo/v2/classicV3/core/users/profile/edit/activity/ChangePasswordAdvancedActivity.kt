/*
 * Shows a form where the signed-in user changes their password, styled from Settings values looked
 * up by the section id passed in the launching Intent. onCreate reads that id, paints the
 * backgrounds, builds the navbar, pushes the form below it, binds the three fields and the save
 * button, and then calls setupFields to attach validators and subscribe to store actions. Pressing
 * save runs areFieldsValid and, if every check passes, sends the current password, new password
 * and user id to ClassicUserAuthenticationManager. The screen closes only when the store later
 * dispatches a successful ChangePassword response. onStart and onStop keep an app-wide counter and
 * stats tracking paired.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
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
import com.obvizo.v2.data.Settings

/**
 * The activity used for changing password
 */
class ChangePasswordAdvancedActivity : FragmentActivity() {

    private lateinit var currentPasswordEditText: GBTextField
    private lateinit var newPasswordEditText: GBTextField
    private lateinit var confirmPasswordEditText: GBTextField
    private lateinit var saveButton: GBButtonIcon

    private var mSectionId: String? = null
    private val ID = R.layout.change_password_advanced_activity
    private val SECTION_ID_KEY = "sectionId"

    /**
     * This is an instance member, so it is called on an existing object rather than statically. It
     * stores sectionId under SECTION_ID_KEY, which onCreate reads back. The slide-in animation is
     * applied only when context is an Activity, because overridePendingTransition exists only
     * there.
     */
    fun startActivity(context: Context, sectionId: String?) {
        val intent = Intent(context, ChangePasswordAdvancedActivity::class.java)
        intent.putExtra(SECTION_ID_KEY, sectionId)
        context.startActivity(intent)
        if (context is Activity) {
            context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top,
                com.obvizo.blockislandx.R.anim.stay_animation)
        }
    }

    /**
     * Both the navbar close button and a successful save end here, so the slide-down exit
     * animation plays in either case.
     */
    override fun finish() {
        super.finish()
        this.overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)

        mSectionId = intent.getStringExtra(SECTION_ID_KEY)

        var bgColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored value of 0 is treated as unset and replaced with white before being used as the
        // fallback colour for the gradient.
        if (bgColor == 0) bgColor = Color.WHITE

        val backgroundImage = findViewById<ImageView>(R.id.change_password_main_background)
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
        backgroundImage.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), bgColor)

        val scrollView = findViewById<ObservableScrollView>(R.id.change_password_scroll_view)
        scrollView.setBackgroundColor(Settings.getGbsettingsSectionsProfileEditionListBackgroundColor(mSectionId))

        setupNavbar()

        val formContainer = findViewById<LinearLayout>(R.id.change_password_container)
        // The cast assumes the form container's parent is a FrameLayout; any other parent type
        // throws ClassCastException here.
        val layoutParams = formContainer.layoutParams as FrameLayout.LayoutParams
        // Offsets the form by the collapsed navbar height so that the first field does not start
        // underneath the navbar.
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId)

        currentPasswordEditText = findViewById(R.id.current_password_edit)
        newPasswordEditText = findViewById(R.id.new_password_edit)
        confirmPasswordEditText = findViewById(R.id.confirm_password_edit)
        saveButton = findViewById(R.id.save_button)

        // This must run after the four lateinit views above are assigned, or the first access
        // throws UninitializedPropertyAccessException.
        setupFields()
    }

    private fun setupFields() {
        val rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId)
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionField(mSectionId)

        currentPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        currentPasswordEditText.title = Languages.getProfileV3EditCurrentPassword()
        // The password variation masks the typed characters; the same input type is set on all
        // three fields.
        currentPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // The current password gets only the mandatory check, because the whitespace and length
        // rules apply only to the new password.
        currentPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        currentPasswordEditText.spacingEnabled = true

        newPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        newPasswordEditText.title = Languages.getProfileV3EditNewPassword()
        newPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        newPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        newPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())
        newPasswordEditText.spacingEnabled = true

        confirmPasswordEditText.setGBSettingsField(fieldSettings, rtl)
        confirmPasswordEditText.title = Languages.getProfileV3EditPasswordConfirm()
        confirmPasswordEditText.simpleEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())
        confirmPasswordEditText.inputValidators.add(GBPasswordLengthInputValidator())

        val saveButtonStyle = Settings.getGbsettingsSectionsProfileEditionSaveButton(mSectionId)
        GBButtonGlobalStyleHelper.startHelperButton(saveButton)
            .styleButtonWithLevel(1, saveButtonStyle)
        saveButton.setText(Languages.getProfileV3EditSave())
        saveButton.setOnClickListener {
            startSave()
        }

        // The observer is bound to this activity's lifecycle. Only a successful ChangePassword
        // response closes the screen, so a failed request leaves the form open with its contents
        // intact.
        UserV3StoreManagement.onActionDispatched().observe(this) { action ->
            when (action) {
                is Actions.OnAPIResponse -> if (action.apiRequestType === APIRequestType.ChangePassword && action.requestSuccess) {
                    finish()
                }
            }
        }
    }

    private fun startSave() {
        if (areFieldsValid()) {
            // Both non-null assertions throw NullPointerException if the store holds no user or
            // the user has no id, so saving requires a logged-in user.
            val userId = UserV3StoreManagement.selectorStore.user!!.id
            // The call does not close the screen; closing waits for the response observed in
            // setupFields.
            ClassicUserAuthenticationManager.doChangePassword(
                currentPasswordEditText.getText(),
                newPasswordEditText.getText(),
                userId!!
            )
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, an empty
     * current password with a mismatched confirmation shows only the required-field error. The
     * required and whitespace branches set errorMessage and fall through to the shared toast
     * below; the last three branches show their own toast and return early.
     */
    private fun areFieldsValid(): Boolean {
        var errorMessage: String? = null

        if (!Utils.isStringValid(currentPasswordEditText.getText())) {  // Do not allow empty or null pass.
            currentPasswordEditText.forceInputValidation()
            errorMessage = Languages.getProfileV3EditFieldRequiredError()
        } else if (!Utils.isStringValid(newPasswordEditText.getText())) {
            newPasswordEditText.forceInputValidation()
            errorMessage = Languages.getProfileV3EditFieldRequiredError()
        } else if (!Utils.isStringValid(confirmPasswordEditText.getText())) {
            confirmPasswordEditText.forceInputValidation()
            errorMessage = Languages.getProfileV3EditFieldRequiredError()
        } else if (Utils.containsWhiteSpace(newPasswordEditText.getText()) || newPasswordEditText.getText().contains(":")) {
            newPasswordEditText.forceInputValidation()
            errorMessage = Languages.getLoginV3WhitespacesError()
        } else if (newPasswordEditText.getText().length < 8) {
            newPasswordEditText.forceInputValidation()
            errorMessage = Languages.getProfileV3PasswordLengthError(8)
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            return false
        } else if (newPasswordEditText.getText() == currentPasswordEditText.getText()) {
            // isError is set directly rather than calling forceInputValidation, because the
            // per-field validators never compare two fields with each other.
            newPasswordEditText.isError = true
            errorMessage = Languages.getProfileV3PasswordsMustBeDifferent()
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            return false
        } else if (newPasswordEditText.getText() != confirmPasswordEditText.getText()) {
            confirmPasswordEditText.isError = true
            errorMessage = Languages.getProfileV3PasswordsDoNotMatch()
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            return false
        }

        if (errorMessage != null) {    // A required-field or whitespace check failed
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun setupNavbar() {
        val navbar = NavbarUtils.generateNavbar(this, mSectionId, Color.WHITE, true, false,
            findViewById<ViewGroup>(R.id.navbar_container))
        navbar.setTitle(Languages.getProfileV3EditPasswordTitle(), true)
        val closeBtn = CommonNavbarButton.createCloseButton(this, mSectionId)
        closeBtn.contentDescription = Languages.getProfileV3AccessibilityClosePasswordEditScreen()
        // The close button calls the overridden finish, so it gets the same exit animation as a
        // successful save.
        navbar.addLeftButton(closeBtn) { finish() }

        // Links the navbar's scroll behaviour to the same scroll view whose background was set in
        // onCreate.
        NavbarScrollHelper.Builder(navbar)
            .setScrollView(findViewById<ObservableScrollView>(R.id.change_password_scroll_view))
            .setAnimThreshold(0)
            .build()
    }

    override fun onStart() {
        super.onStart()
        // Increments the app-wide counter that onStop decrements. Tracking is started only if no
        // other screen has already started it.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        // This runs on every resume, so returning to this screen records another page view for the
        // section.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        FacebookManager.getInstance().activateInstallTracker(this)
        super.onResume()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Overall stats tracking stops only when the shared counter drops to 0 after this screen's
        // decrement. Extern stats tracking is stopped for this activity every time.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)

        super.onStop()
    }
}
