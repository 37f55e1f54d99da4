/*
 * Renders a postal address entry inside a dynamic form, made of a header break, five text fields
 * and a country dropdown, and serializes it as a JSON member keyed by the field id. initField must
 * run before anything else: it themes the subviews from Settings, picks a default country, sets
 * mandatory validators when required, and can wire a location button that reverse-geocodes the
 * device's last known position into the fields. The isError flag is shared state.
 * animateFieldError sets it and recolors the header in errorColor, and a text change in the
 * address, city or zip field, or a successful autofill, clears it and restores the header's own
 * colors. getFieldData reads the current field values back, turning the dropdown's localized
 * country name into a lowercase ISO code.
 */
package com.obvizo.v2.core.forms.fields

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.core.view.OneShotPreDrawListener
import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.animations.GBUIViewAnimator
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.dropdown.GBDropdown
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.forms.utils.LocalizedCountries
import com.obvizo.v2.data.Settings
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager
import java.util.Locale

class GBFormFieldAddress : GBFieldCommon {

    private val ID = R.layout.form_address_field
    private val TAG = GBFormFieldAddress::class.simpleName
    /**
     * True while the header break shows errorColor. It lets disableTitleBreakError restore the
     * colors once instead of on every keystroke.
     */
    private var isError = false
    /**
     * Stays at -1 until initField copies the section theme's error color.
     */
    private var errorColor = -1

    private val rootLayout: GBLinearLayout
    private val cityStateLayout: GBLinearLayout
    private val codeCountryLayout: GBLinearLayout
    private val addressFieldBreak: GBFormFieldBreak
    private val addressField: GBTextField
    private val address2Field: GBTextField
    private val cityField: GBTextField
    private val stateField: GBTextField
    internal val zipCodeField: GBTextField
    internal val countryField: GBDropdown

    /**
     * All three constructors inflate the same layout into this view and bind the same ten
     * subviews, so a new subview must be bound in each of them.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(context).inflate(ID, this, true)
        rootLayout = findViewById(R.id.address_root_layout)
        cityStateLayout = findViewById(R.id.address_city_state_layout)
        codeCountryLayout = findViewById(R.id.address_code_country_layout)
        addressFieldBreak = findViewById(R.id.address_field_break)
        addressField = findViewById(R.id.address_field_address)
        address2Field = findViewById(R.id.address_field_address2)
        cityField = findViewById(R.id.address_field_city)
        stateField = findViewById(R.id.address_field_state)
        zipCodeField = findViewById(R.id.address_field_zip_code)
        countryField = findViewById(R.id.address_field_country)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(ID, this, true)
        rootLayout = findViewById(R.id.address_root_layout)
        cityStateLayout = findViewById(R.id.address_city_state_layout)
        codeCountryLayout = findViewById(R.id.address_code_country_layout)
        addressFieldBreak = findViewById(R.id.address_field_break)
        addressField = findViewById(R.id.address_field_address)
        address2Field = findViewById(R.id.address_field_address2)
        cityField = findViewById(R.id.address_field_city)
        stateField = findViewById(R.id.address_field_state)
        zipCodeField = findViewById(R.id.address_field_zip_code)
        countryField = findViewById(R.id.address_field_country)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
        rootLayout = findViewById(R.id.address_root_layout)
        cityStateLayout = findViewById(R.id.address_city_state_layout)
        codeCountryLayout = findViewById(R.id.address_code_country_layout)
        addressFieldBreak = findViewById(R.id.address_field_break)
        addressField = findViewById(R.id.address_field_address)
        address2Field = findViewById(R.id.address_field_address2)
        cityField = findViewById(R.id.address_field_city)
        stateField = findViewById(R.id.address_field_state)
        zipCodeField = findViewById(R.id.address_field_zip_code)
        countryField = findViewById(R.id.address_field_country)
    }

    /**
     * Each subview is themed and titled before validators are added. The address field is themed
     * last because the geoloc branch first changes the theme's icon keys.
     */
    override fun initField(sectionId: String?, fieldId: String?) {
        super.initField(sectionId, fieldId)
        setPadding(0, 0, 0, 0)
        rootLayout.setIsRtl(mIsRtl)
        cityStateLayout.setIsRtl(mIsRtl)
        codeCountryLayout.setIsRtl(mIsRtl)

        // One section theme is shared by the header and all text fields, and the geoloc branch
        // below changes it in place.
        val fieldsTheme = Settings.getGbsettingsSectionsField(sectionId)

        addressFieldBreak.initField(sectionId, fieldId)
        addressFieldBreak.updateTitleFont(fieldsTheme.headerTitleFont)
        addressFieldBreak.updateHelperFont(fieldsTheme.headerHelperFont)

        val breakTitle = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired)
        val breakHelper = Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId)
        if (Utils.isStringValid(breakTitle)) {
            addressFieldBreak.titleTextView.visibility = View.VISIBLE
            addressFieldBreak.titleTextView.text = breakTitle
        } else {
            addressFieldBreak.titleTextView.visibility = View.GONE
        }
        if (Utils.isStringValid(mInstructions)) {
            addressFieldBreak.helperTextView.visibility = View.VISIBLE
            addressFieldBreak.helperTextView.text = breakHelper
        } else {
            addressFieldBreak.helperTextView.visibility = View.GONE
        }
        // 14 dp of bottom padding separate the header from the first input.
        addressFieldBreak.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14f, context))
        errorColor = fieldsTheme.errorColor

        address2Field.setGBSettingsField(fieldsTheme, mIsRtl)
        address2Field.title = Settings.getGbsettingsSectionsFieldsPlaceholderaddress2(sectionId, fieldId)

        cityField.setGBSettingsField(fieldsTheme, mIsRtl)
        cityField.title = Settings.getGbsettingsSectionsFieldsPlaceholdercity(sectionId, fieldId, mIsRequired)
        cityField.simpleEditText.addTextChangedListener(fieldsWatcher)

        stateField.setGBSettingsField(fieldsTheme, mIsRtl)
        stateField.title = Settings.getGbsettingsSectionsFieldsPlaceholderstate(sectionId, fieldId)

        zipCodeField.setGBSettingsField(fieldsTheme, mIsRtl)
        zipCodeField.title = Settings.getGbsettingsSectionsFieldsPlaceholderzipcode(sectionId, fieldId, mIsRequired)
        zipCodeField.simpleEditText.addTextChangedListener(fieldsWatcher)

        addressField.spacingEnabled = true
        address2Field.spacingEnabled = true
        cityField.spacingEnabled = true
        stateField.spacingEnabled = true

        addressField.setSingleLine(true)
        address2Field.setSingleLine(true)
        cityField.setSingleLine(true)
        stateField.setSingleLine(true)
        zipCodeField.setSingleLine(true)

        val themeDropdown = Settings.getGbsettingsSectionsDropdown(sectionId)
        countryField.setGBSettingsField(themeDropdown, mIsRtl)
        // A trailing " *" marks the dropdown as required, e.g. "Country *".
        countryField.title = if(mIsRequired) Languages.getCountry() + " *" else Languages.getCountry()
        val countries = LocalizedCountries.getInstance().countryNamesSorted
        countryField.dropdownItemList = countries as ArrayList<String>
        val defaultCountryIso = Settings.getGbsettingsSectionsFieldsDefaultcountry(sectionId, fieldId)
        // Turns the configured ISO code into the name shown in the device's language, e.g. "FR"
        // with an English default locale gives "France". It is applied only when nothing is
        // selected yet and the sorted country list holds that exact name.
        val defaultCountryLocalized = Locale("", defaultCountryIso).getDisplayCountry(Locale.getDefault())
        if (countryField.selectedItem.isEmpty() && countryField.dropdownItemList.contains(defaultCountryLocalized)) {
            countryField.selectedItem = defaultCountryLocalized
        }

        addressField.title = Settings.getGbsettingsSectionsFieldsPlaceholderaddress(sectionId, fieldId, mIsRequired)
        // Autofill is offered only when the setting is on and the platform reports a Geocoder
        // implementation.
        if (Settings.getGbsettingsSectionsFieldsAutocompletiongeoloc(sectionId, fieldId) && Geocoder.isPresent()) {
            // The location icon keys are set on the default, focus and complete states, so
            // addressField picks them up when it is themed at the end of initField.
            fieldsTheme.setIconsKey("", "location")
            fieldsTheme.focus.setIconsKey("", "location")
            fieldsTheme.complete.setIconsKey("", "location")
            // Check which orientation the layout has to know on which side to put the autofill button
            if (!mIsRtl) {
                // In LTR the button is the right indicator and in RTL the left one. A tap passes
                // true, so failures are reported to the user.
                addressField.rightIndicator.setOnClickListener { autoFillFields(true) }
            } else {
                addressField.leftIndicator.setOnClickListener { autoFillFields(true) }
            }
            // A silent attempt at setup: a missing location or missing permission produces no
            // message here.
            autoFillFields(false)
        }
        addressField.setGBSettingsField(fieldsTheme, mIsRtl)
        addressField.simpleEditText.addTextChangedListener(fieldsWatcher)

        if (mIsRequired) {
            addressField.inputValidators.add(GBMandatoryFieldInputValidator())
            cityField.inputValidators.add(GBMandatoryFieldInputValidator())
            zipCodeField.inputValidators.add(GBMandatoryFieldInputValidator())
            countryField.inputValidators.add(GBMandatoryFieldInputValidator())

            cityField.helperView.maxLines = 2
            zipCodeField.helperView.maxLines = 2
            countryField.helperView.maxLines = 2
        }
        // Registers a callback that runs once, just before this view's next draw, and then removes
        // itself.
        OneShotPreDrawListener.add(this, GBFormFieldAddressInitFieldInlinedDoOnPreDrawClosure(this, this))
    }

    /**
     * Tries GPS's last known fix first, then the network provider's. No new location request is
     * made, so a device with no cached fix always ends in the null branch.
     */
    private fun autoFillFields(showErrors: Boolean) {
        val locationManager = GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            // With no cached fix, the toast appears only for a user tap.
            if (lastLocation == null) {
                if (showErrors) {
                    showErrorMessage()
                }
            } else {
                val geoCoderInstance = Geocoder(GBApplication.getAppContext())
                try {
                    // Asks for at most one address for the coordinates. An empty result or any
                    // thrown exception shows the toast even when showErrors is false.
                    val addresses = geoCoderInstance.getFromLocation(lastLocation.latitude, lastLocation.longitude, 1)
                    if (!addresses.isEmpty() && addresses[0] != null) {
                        fillFieldsWithAddress(addresses[0])
                    } else {
                        showErrorMessage()
                    }
                } catch (e: Exception) {
                    GBLog.e(TAG, "Error while using geocoding", e)
                    showErrorMessage()
                }
            }
        } catch (ex: SecurityException) {
            GBLog.e(TAG, "Location permission not granted")
            if (showErrors && GBGeolocModuleManager.getInstance().isModuleActivated) {
                GBGeolocModuleManager.getInstance().bridgeImplementation.showToastForLocationPermission()
            }
        }
    }

    /**
     * Every component the geocoder leaves null becomes an empty string, so a previous value is
     * overwritten rather than kept. The country dropdown receives the geocoder's country name as
     * is.
     */
    private fun fillFieldsWithAddress(address: Address) {
        addressField.setText(address.getAddressLine(0) ?: "")
        address2Field.setText(address.getAddressLine(1) ?: "")
        cityField.setText(address.locality ?: "")
        stateField.setText(address.adminArea ?: "")
        zipCodeField.setText(address.postalCode ?: "")
        countryField.selectedItem = address.countryName ?: ""

        // The four mandatory inputs are flagged by emptiness, whether or not the field is
        // required. The header error is then cleared because the block was just refilled.
        addressField.isError = addressField.getText().isEmpty()
        cityField.isError = cityField.getText().isEmpty()
        zipCodeField.isError = zipCodeField.getText().isEmpty()
        countryField.isError = countryField.selectedItem.isEmpty()
        disableTitleBreakError()
    }

    private fun showErrorMessage() {
        Toast.makeText(context, Languages.getActivateGeolocation(), Toast.LENGTH_SHORT).show()
    }

    override fun isFieldFilled(): Boolean =
            Utils.isStringValid(addressField.getText()) &&
                    Utils.isStringValid(cityField.getText()) &&
                    Utils.isStringValid(zipCodeField.getText()) &&
                    Utils.isStringValid(countryField.selectedItem)

    override fun isRegexOK(): Boolean = true

    /**
     * Runs the validators of the four mandatory inputs so each shows its own message, then sets
     * isError, shakes the header and paints its title and helper in errorColor.
     */
    override fun animateFieldError() {
        addressField.forceInputValidation()
        cityField.forceInputValidation()
        zipCodeField.forceInputValidation()
        countryField.forceInputValidation()
        isError = true
        playErrorAnimation()
        changeTitleBreakColors(errorColor, errorColor)
    }

    /**
     * Clears the five text inputs. The country selection is left unchanged.
     */
    override fun cleanField() {
        addressField.setText("")
        address2Field.setText("")
        cityField.setText("")
        stateField.setText("")
        zipCodeField.setText("")
    }

    /**
     * Output shape, e.g. with mId "home": "home":{"address":"1 Main
     * St","address2":"","city":"Paris","state":"","zipCode":"75001","country":"fr"}, a member with
     * no surrounding braces.
     */
    override fun getFieldData(): String =
            formatToJson(addressField.getText(), address2Field.getText(), cityField.getText(), stateField.getText(), zipCodeField.getText(), getCountryCodeFromSelectedDropdown())

    /**
     * When this is the form's last field, the bottom row drops its trailing spacing.
     */
    override fun manageLastField() {
        zipCodeField.spacingEnabled = !mIsLastField
        countryField.spacingEnabled = !mIsLastField
    }

    /**
     * Maps the selected localized name back to its code through the same LocalizedCountries
     * instance that built the list, then lowercases it, e.g. "France" to "FR" to "fr".
     */
    private fun getCountryCodeFromSelectedDropdown() : String {
        val code = LocalizedCountries.getInstance().getCodeByCountryName(countryField.selectedItem)
        return code.lowercase()
    }

    private fun formatToJson(address: String, address2: String, city: String, state: String, zipCode: String, country: String): String {
        return "\"" + mId + "\":" + "{" + getKeyValueJsonFormatted("address", address) +
                "," + getKeyValueJsonFormatted("address2", address2) +
                "," + getKeyValueJsonFormatted("city", city) +
                "," + getKeyValueJsonFormatted("state", state) +
                "," + getKeyValueJsonFormatted("zipCode", zipCode) +
                "," + getKeyValueJsonFormatted("country", country) + "}"
    }

    /**
     * Only the value is passed through cleanQuotes. The key is inserted as given and wrapped in
     * quotes.
     */
    private fun getKeyValueJsonFormatted(key: String?, value: String?): String {
        val finalValue = cleanQuotes(value)
        return "\"$key\":\"$finalValue\""
    }

    /**
     * Only afterTextChanged acts. Each completed edit calls disableTitleBreakError, which does
     * nothing unless an error is shown.
     */
    private val fieldsWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            disableTitleBreakError()
        }
    }

    /**
     * Resetting isError before recoloring makes later keystrokes skip the work until
     * animateFieldError sets it again.
     */
    private fun disableTitleBreakError() {
        if (isError) {
            isError = false
            // Restores the colors the header break reports as its own normal title and helper
            // colors.
            changeTitleBreakColors(addressFieldBreak.titleTextColor, addressFieldBreak.helperTextColor)
        }
    }

    private fun playErrorAnimation() {
        // The bounce starts 5 dp to the right in LTR and 5 dp to the left in RTL, then returns to
        // 0 over 300 ms.
        val animationSign = if(mIsRtl) -1f else 1f
        GBUIViewAnimator.init(addressFieldBreak).bounce(animationSign * GBUiUtils.convertDpToPixel(5, context).toFloat(), 0f).duration(300L).build().play()
    }

    /**
     * Hidden title or helper views keep their color, and a null color leaves that view unchanged.
     */
    private fun changeTitleBreakColors(titleTextColor: Int?, helperTextColor: Int?) {
        if (addressFieldBreak.titleTextView.visibility == View.VISIBLE && titleTextColor != null) addressFieldBreak.titleTextView.setTextColor(titleTextColor)
        if (addressFieldBreak.helperTextView.visibility == View.VISIBLE && helperTextColor != null) addressFieldBreak.helperTextView.setTextColor(helperTextColor)
    }
}
