/*
 * A compound field that inflates a label and a material edit text into itself and offers helpers
 * for the label, the text direction, the input type and reading or writing the text. All three
 * constructors inflate the same layout and bind both children, so the public lateinit fields are
 * ready whichever constructor the framework or code calls. The required flag only affects the
 * label text at the moment setLabel runs.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText
import com.obvizo.v2.core.data.models.settings.GBIAPSettingsField

class GBUserV3ProfileField : RelativeLayout {
    lateinit var mFieldEditText: GBMatEditText
    lateinit var mFieldLabel: GBTextView
    /**
     * Only read by setLabel, which appends an asterisk while this is true.
     */
    private var mIsRequired = false

    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
        mFieldLabel = findViewById(R.id.userv3_profile_field_label)
        mFieldEditText = findViewById(R.id.userv3_profile_field_edittext)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
        mFieldLabel = findViewById(R.id.userv3_profile_field_label)
        mFieldEditText = findViewById(R.id.userv3_profile_field_edittext)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
        mFieldLabel = findViewById(R.id.userv3_profile_field_label)
        mFieldEditText = findViewById(R.id.userv3_profile_field_edittext)
    }

    /**
     * For example, "Email" becomes "Email*" when the field is required. The flag is read at call
     * time, so changing it later does not update a label already shown.
     */
    fun setLabel(label: String) {
        var mylabel = label
        if (mIsRequired) {
            mylabel += "*"
        }

        mFieldLabel.text = mylabel
    }

    fun setRTL(isRTL: Boolean) {
        // START and END follow the layout direction, not fixed left or right, and the edit text
        // gets the same flag so both children stay aligned.
        mFieldLabel.gravity = (if (isRTL) Gravity.END else Gravity.START)
        mFieldEditText.setRTL(isRTL)
    }

    fun getFieldData(): String {
        return mFieldEditText.getText()
    }

    fun setText(caption: String?) {
        // A null caption never clears the field, and a caption equal to the current text, such as
        // "abc" over "abc", leaves the edit text untouched.
        if (caption != null && getFieldData().equals(caption) == false) {
            mFieldEditText.setText(caption)
        }
    }

    fun setInputType(value: Int) {
        // The value is passed straight to the inner EditText, so it takes the usual
        // android.text.InputType flag combinations.
        mFieldEditText.editText.setInputType(value)
    }

    private fun setBackgroundColor(field: GBIAPSettingsField) {
        throw NullPointerException()
    }

    private fun setBorderStyle(field: GBIAPSettingsField) {
        throw NullPointerException()
    }
}
