/*
 * Shows a modal time picker with a selected-time label and confirm and cancel buttons, all styled
 * in code. The caller may set an initial time with setDefaultSelectedTime and then shows the
 * dialog. onCreate inflates the layout, findViews binds the views, and initUI styles them and
 * seeds the label and picker from that time. Confirm passes the picker's hours and minutes to the
 * optional listener and dismisses; cancel only dismisses. The shape setting drives both the
 * background and the confirm button style.
 */
package com.obvizo.v2.core.common.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout

import com.obvizo.blockislandx.R
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.components.pickers.GBUITimePicker.GBUITime
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.SettingsConstants

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A dialog to select a time and notify a listener of the selected time.
 *
 * @property onTimeSelectedListener The OnTimeSelectedListener is the delegation
 *
 * @constructor  Builds a dialog with a time picker, cancel and confirm buttons.
 */
class GBUITimePickerDialog(context: Context, private val onTimeSelectedListener: OnTimeSelectedListener?)
    : AlertDialog(context) {

    companion object

    /**
     * Receives the hour and minute read from the picker when the user confirms; it is not called
     * on cancel.
     */
    interface OnTimeSelectedListener {
        fun onTimeSelected(hour: Int, minutes: Int)
    }

    // Style parameters
    private val mBackgroundColor: Int = Color.WHITE
    private val mBorderColor: Int = Color.parseColor("#E5E5E5")
    /**
     * Only read in the shown code; its type selects both the background drawable and the confirm
     * button style.
     */
    private var mShape: GBSettingsShape = GBSettingsShape()
    /**
     * Epoch milliseconds. Without setDefaultSelectedTime, 0 makes the label and picker start at
     * the epoch in the device time zone, for example 00:00 in UTC or 02:00 in UTC+2.
     */
    private var mSelectedTime: Long = 0

    // UI lateinit vars
    private lateinit var mTimePicker: GBUITimePicker
    private lateinit var mBackgroundView: LinearLayout
    private lateinit var mCancelButton: GBButtonIcon
    private lateinit var mConfirmButton: GBButtonIcon
    private lateinit var mSelectedTimeTextView: GBTextView

    /**
     * onCreate initialisation.
     *
     * @param savedInstanceState The saved state of the dialog, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.form_time_picker_popup_fragment)
        // The transparent window background lets the drawable on mBackgroundView supply the
        // visible frame and corners.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // findViews must run before initUI, which reads the lateinit views; in the other order the
        // first access would throw UninitializedPropertyAccessException.
        findViews()
        initUI()
    }

    /**
     * Finds the views of the dialog.
     */
    private fun findViews() {
        mBackgroundView = findViewById(R.id.timepicker_dialog_background)
        mSelectedTimeTextView = findViewById(R.id.timepicker_tv_selected_time_label)
        mTimePicker = findViewById(R.id.time_picker)
        mCancelButton = findViewById(R.id.timepicker_cancel_button)
        mConfirmButton = findViewById(R.id.timepicker_confirm_button)
    }

    private fun initUI() {
        mBackgroundView.background = getDialogBackground()

        // Apply style and texts to buttons
        GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton).styleButtonWithLevel(2, getConfirmButtonSettings())
        mConfirmButton.text = Languages.getOk()
        // Reads the picker at click time, so the listener gets what the user scrolled to, not the
        // initial time. With no listener, the button only dismisses.
        mConfirmButton.setOnClickListener {
            // Notify the listener of the selected time
            onTimeSelectedListener?.onTimeSelected(mTimePicker.selectedTime.hours, mTimePicker.selectedTime.minutes)
            dismiss()
        }

        // Cancel uses style level 3 with inline settings: displayed, a size 14 title font, and
        // JSON validation off.
        GBButtonGlobalStyleHelper.startHelperButton(mCancelButton).styleButtonWithLevel(3, GBSettingsButton().apply {
            setShouldValidateJson(false)
            isDisplay = true
            titleFont = GBSettingsFont().apply {
                size = 14
            }
        })
        mCancelButton.text = Languages.getCancel()
        mCancelButton.setOnClickListener {
            dismiss()
        }

        // Splits mSelectedTime into hour of day (0 to 23) and minute in the device time zone; for
        // example, 14:05 gives hour 14 and minute 5.
        val calendar = Calendar.getInstance()
        calendar.time = Date(mSelectedTime)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        // Format time
        val output = SimpleDateFormat(Languages.getGB_DATEHOUR())
        // The label uses the pattern from Languages.getGB_DATEHOUR() in the default locale. It is
        // set once here and does not follow the picker.
        mSelectedTimeTextView.text = output.format(calendar.time)
        mSelectedTimeTextView.setTextColor(Color.BLACK)
        mSelectedTimeTextView.typeface = Typeface.DEFAULT_BOLD

        // Init Picker
        mTimePicker.enableSeconds(false)
        mTimePicker.setHighlightEnabled(true)
        val timePickerFont = GBUIFont(null, GBUIColor(Color.BLACK), 34f)
        mTimePicker.pickersFont = timePickerFont
        mTimePicker.maxTime = GBUITime.newFromHours(24)
        mTimePicker.highlightColor = GBUIColor(UiUtils.addOpacity(Color.BLACK, 0.18f))
        // Seeds the picker with the hour and minute split out above, passing 0 as the first
        // argument.
        mTimePicker.currentTime = GBUITime.new(0, minute, hour)
    }

    /**
     * Get the dialog background according to the shape type.
     */
    private fun getDialogBackground(): Drawable {
        // SHARP gives a rectangle with radius 0, ROUNDED a rounded background, ROUND a 12 dp
        // radius converted to pixels, and CUSTOM the radius stored in mShape.
        return when (mShape.type) {
            GBUIShape.ShapeType.SHARP -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                0,
                mBorderColor
            )

            GBUIShape.ShapeType.ROUNDED -> UiUtils.createRoundedBackground(
                mBackgroundColor,
                mBorderColor,
                true
            )

            GBUIShape.ShapeType.ROUND -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                UiUtils.convertDpToPixel(12f),
                mBorderColor
            )

            GBUIShape.ShapeType.CUSTOM -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                mShape.radius,
                mBorderColor
            )
        }
    }

    private fun getConfirmButtonSettings(): GBSettingsButton {
        val background = GBSettingsBackground().apply {
            color = Color.BLACK
        }
        val confirmFont = GBSettingsFont().apply {
            color = Color.WHITE
            size = 14
        }
        // Maps the same shape type to a button style so the confirm button matches the dialog;
        // ROUND and CUSTOM both give ROUNDED.
        val style: SettingsConstants.ButtonStyleV2 = when (mShape.type) {
            GBUIShape.ShapeType.SHARP -> SettingsConstants.ButtonStyleV2.SQUARE
            GBUIShape.ShapeType.ROUNDED -> SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED
            GBUIShape.ShapeType.ROUND -> SettingsConstants.ButtonStyleV2.ROUNDED
            GBUIShape.ShapeType.CUSTOM -> SettingsConstants.ButtonStyleV2.ROUNDED
        }
        return GBSettingsButton().apply {
            setShouldValidateJson(false)
            this.background = background
            titleFont = confirmFont
            this.style = style
            this.isUppercase = true
            this.isDisplay = true
        }
    }

    /**
     * Changes the default selected time
     *
     * @param timeMillis Time in milliseconds.
     */
    fun setDefaultSelectedTime(timeMillis: Long) {
        // Only takes effect if called before the dialog is first shown, because initUI reads
        // mSelectedTime once during onCreate.
        mSelectedTime = timeMillis
    }
}
