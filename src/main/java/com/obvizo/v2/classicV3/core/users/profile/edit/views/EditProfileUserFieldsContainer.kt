/*
 * A RelativeLayout that holds a three-field profile form for first name, last name and email. It
 * styles and validates the fields from section settings, prefills them from the stored user, and
 * exports their text as JSON. initUI must run after construction and before any other method,
 * because it binds the lateinit fields. After that, isFormValid gives the overall check,
 * displayFieldError shows one field's error and getFieldsAsjsonObject builds the payload.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.json.JSONException
import org.json.JSONObject

class EditProfileUserFieldsContainer : RelativeLayout {

    private var mSectionId: String? = null

    /**
     * Bound only in initUI, so reading these earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFirstNameEditText: GBTextField
    private lateinit var mNameEditText: GBTextField
    private lateinit var mEmailEditText: GBTextField

    /**
     * Each constructor inflates the same layout attached to this view, so the child views exist
     * before initUI looks them up by id.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.edit_profile_user_fields_container, this, true)
    }

    fun initUI(sectionId: String?) {
        mSectionId = sectionId
        mFirstNameEditText = findViewById(R.id.first_name_edit)
        mNameEditText = findViewById(R.id.name_edit)
        mEmailEditText = findViewById(R.id.email_edit)

        //Common settings
        val isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId)
        // One settings object and one RTL flag, both read for the section, style all three fields
        // alike.
        val fieldSettings = Settings.getGbsettingsSectionsProfileEditionField(sectionId)
        mFirstNameEditText.setGBSettingsField(fieldSettings, isRTL)
        mNameEditText.setGBSettingsField(fieldSettings, isRTL)
        mEmailEditText.setGBSettingsField(fieldSettings, isRTL)

        //Configuration of each field
        mFirstNameEditText.title = Languages.getProfileV3EditFirstName()
        mFirstNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mFirstNameEditText.spacingEnabled = true

        mNameEditText.title = Languages.getProfileV3EditName()
        mNameEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mNameEditText.spacingEnabled = true

        mEmailEditText.title = Languages.getProfileV3EditEmail()
        // Switches the keyboard to email input, combined with the plain text class.
        mEmailEditText.simpleEditText.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        mEmailEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mEmailEditText.inputValidators.add(GBEmailInputValidator())

        // set separator color
        val separator = findViewById<FrameLayout>(R.id.view_separator)
        separator.setBackgroundColor(Settings.getGbsettingsSeparatorcolor())

        // Setup for each field
        setupFields()
    }

    /**
     * Short-circuits left to right and is true only when every field passes Utils.isStringValid
     * and the email also matches the pattern and has no whitespace. For example, "name@host" fails
     * because the pattern needs a dot followed by 2 to 10 letters after the host.
     */
    fun isFormValid(): Boolean {
        return Utils.isStringValid(mFirstNameEditText.getText()) &&
                Utils.isStringValid(mNameEditText.getText()) &&
                Utils.isStringValid(mEmailEditText.getText()) &&
                Utils.isRegexValid(mEmailEditText.getText(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$") &&
                !Utils.containsWhiteSpace(mEmailEditText.getText())
    }

    /**
     * Uses the same checks in the same order as isFormValid, but forces validation only on the
     * first failing field, so at most one error is shown per call. If every check passes, nothing
     * happens.
     */
    fun displayFieldError() {

        if (!Utils.isStringValid(mFirstNameEditText.getText()))
            mFirstNameEditText.forceInputValidation()
        else if (!Utils.isStringValid(mNameEditText.getText()))
            mNameEditText.forceInputValidation()
        else if (!Utils.isStringValid(mEmailEditText.getText()))
            mEmailEditText.forceInputValidation()
        else if (!Utils.isRegexValid(mEmailEditText.getText(), "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}\$") || Utils.containsWhiteSpace(mEmailEditText.getText()))
            mEmailEditText.forceInputValidation()
    }

    fun getFieldsAsjsonObject(): JSONObject {

        val map = JSONObject()
        try {

            map.put("email", mEmailEditText.getText())
            map.put("first_name", mFirstNameEditText.getText())
            // The field titled as the plain name is sent under the last_name key.
            map.put("last_name", mNameEditText.getText())
        } catch (ignored: JSONException) {
            // Never Happen
        }

        // Returned even if a put failed, in which case the object may lack some keys.
        return map
    }

    private fun setupFields() {
        // With no stored user, the fields keep their current text, and any null user property
        // becomes an empty string.
        val user = UserV3StoreManagement.selectorStore.user ?: return
        mFirstNameEditText.setText(user.firstName ?: "")
        mNameEditText.setText(user.lastName ?: "")
        mEmailEditText.setText(user.email ?: "")
    }
}
