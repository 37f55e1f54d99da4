/*
 * Provides a composite text field: a vertical LinearLayout inflated from one layout that holds a
 * bordered background, an inner edit text with a hint and left/right indicators, a character
 * counter and a helper line. A GBUIMatEditTextStyle object supplies the background, border,
 * animation flag and visual states. GBUIStateHandler switches between those states, 0 normal, 1
 * focused and 2 disabled, as focus and the disabled flag change. Typing flows through one internal
 * TextWatcher that updates the counter, runs the registered validators, and then forwards each
 * event to caller watchers. Validator results drive the error handler, which decides whether the
 * helper line shows the helper text or the error message.
 */
package com.obvizo.gbuikit.material.edittext

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.GBUIBorderBackgroundView
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.material.edittext.outlined.GBUIMatEditTextOutlined
import com.obvizo.gbuikit.states.GBUIErrorHandler
import com.obvizo.gbuikit.states.GBUIState
import com.obvizo.gbuikit.states.GBUIStateHandler
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUIPoint
import com.obvizo.gbuikit.utils.GBUiUtils

/**
 * Each constructor overload passes attrs to both LinearLayout and readAndApplyAttributes. A null
 * attrs, as when the view is created from code, leaves everything at the layout and style
 * defaults.
 */
open class GBUIMatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.gb_mat_edittext
    /**
     * Default per-state colors come from library color resources. Attribute values read during
     * init replace them through the public setters.
     */
    private var _normalColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
    private var _selectedColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.focus_edit_text))
    private var _disabledColor: GBUIColor = GBUIColor(ContextCompat.getColor(context, R.color.disabled_edit_text))
    /**
     * Created during field initialisation with a reference to this partly built view. Its init()
     * is only called near the end of the init block, once the views and listeners exist.
     */
    private var matStyle: GBUIMatEditTextStyle = GBUIMatEditTextOutlined(this)
    val stateHandler: GBUIStateHandler
    private val errorHandler = GBUIErrorHandler(GBUIColor(ContextCompat.getColor(context, R.color.error_edit_text)))
    private var helperMessage: String = ""
    /**
     * The visibility the helper line falls back to whenever no non-empty error is shown. Only
     * setHelperEnabled changes it; it defaults to GONE.
     */
    private var helperVisibility: Int = View.GONE
    val inputValidators: GBUIInputValidatorHandler = GBUIInputValidatorHandler()
    /**
     * While true, text changes and focus loss skip validation. applyText resets it to false after
     * its own pass.
     */
    private var disableNextValidation = false
    /**
     * Read from the default outlined style while the fields initialise.
     */
    private var _shouldAnimate: Boolean = matStyle.getShouldAnimate()
    private var _fieldAlignment: GBUIMatEditTextStyle.FieldAlignment = GBUIMatEditTextStyle.FieldAlignment.LEFT
    /**
     * Caller-registered watchers are called in list order. In afterTextChanged they run after the
     * counter and validation have been updated, so they already see the new error state.
     */
    val textWatcherQueue: ArrayList<TextWatcher> = ArrayList<TextWatcher>()
    //region Views
    private lateinit var viewBackgroundContainer: GBUIBorderBackgroundView
    /**
     * All four view references are assigned right after inflation in init. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewMatEditText: GBUIEditText
    private lateinit var viewCharCounter: GBUICharacterCounterView
    private lateinit var viewHelper: GBUITextView
    //endregion

    init {

        // Inflate the base layout
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        orientation = VERTICAL

        viewBackgroundContainer = findViewById(R.id.viewBackgroundContainer)
        viewMatEditText = findViewById(R.id.viewMatEditText)
        viewCharCounter = findViewById(R.id.viewCharCounter)
        viewHelper = findViewById(R.id.viewHelper)

        viewBackgroundContainer.setBackground(matStyle.getGBBackground())
        viewBackgroundContainer.setBorder(matStyle.getGBBorder(), matStyle.getGBBorderStyle())

        // Must be created before readAndApplyAttributes, because the color setters it calls read
        // stateHandler.currentState, and this val is still unassigned until this line.
        stateHandler = GBUIStateHandler(getStates())

        // Runs after the views are found, since attributes are applied directly to the inner edit
        // text, hint, counter and indicators.
        readAndApplyAttributes(attrs)

        // A tap anywhere on the bordered background moves focus into the inner field.
        viewBackgroundContainer.setOnClickListener { askFocus() }
        editText.setOnFocusChangeListener { _, hasFocus -> onFocusChanged(hasFocus) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textWatcherQueue.forEach { watcher ->
                    watcher.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textWatcherQueue.forEach { watcher ->
                    watcher.onTextChanged(s, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // The counter follows every change. The flag check lets one programmatic
                // assignment pass without a keystroke validation.
                viewCharCounter.charCount = s.length
                if (!disableNextValidation) {
                    // Keystrokes validate with validateAll set to false. Focus loss and setText
                    // use true.
                    updateValidation(s.toString(), false)
                }
                textWatcherQueue.forEach { watcher ->
                    watcher.afterTextChanged(s)
                }
            }
        })
        // The style is initialised only after the views, listeners and attributes are in place.
        matStyle.init()
        // States: 0 = normal, 1 = selected, 2 = disabled
        stateHandler.currentState = 0
        // Applies the normal state once, so colors read from attributes are shown from the start.
        stateHandler.updateCurrentState()

    }

    var normalColor: GBUIColor
        get() = _normalColor
        set(newNormalColor) {
            _normalColor = newNormalColor
            // Re-applies only while the field is in the normal state. In any other state the new
            // color is only stored.
            if (stateHandler.currentState == 0)
                stateHandler.updateCurrentState()
        }

    var selectedColor: GBUIColor
        get() = _selectedColor
        set(newSelectedColor) {
            _selectedColor = newSelectedColor
            // Same rule as normalColor, here for state 1, the focused state.
            if (stateHandler.currentState == 1)
                stateHandler.updateCurrentState()
        }

    var disabledColor: GBUIColor
        get() = _disabledColor
        set(newDisabledColor) {
            _disabledColor = newDisabledColor
            // Same rule, here for state 2, the disabled state.
            if (stateHandler.currentState == 2)
                stateHandler.updateCurrentState()
        }

    var shouldAnimate: Boolean
        get() = _shouldAnimate
        set(newState) {
            _shouldAnimate = newState
            matStyle.setShouldAnimate(newState)
        }

    /**
     * Declared below the init block, so this initializer runs after init. A value written during
     * construction would be reset to false.
     */
    private var isDisabled = false

    /**
     * Set the disabled state of the EditText.
     *
     * @param disabled True to disable the EditText, false to enable it.
     */
    fun setDisabled(disabled: Boolean) {
        isDisabled = disabled
        editText.isEnabled = !disabled
        // Enabling always returns to state 0, even if the inner field still has focus. While the
        // state is 2, onFocusChanged leaves it untouched.
        stateHandler.currentState = if (disabled) 2 else 0
    }

    var fieldAlignment: GBUIMatEditTextStyle.FieldAlignment
        get() = _fieldAlignment
        set(newAlignment) {
            // Returns early for the current value. Assigning LEFT on a fresh view therefore
            // changes nothing and keeps the inflated layout rules.
            if (_fieldAlignment != newAlignment) {
                _fieldAlignment = newAlignment
                val hintLayoutParams =
                    hintView.layoutParams as RelativeLayout.LayoutParams
                // RelativeLayout rules accumulate, so the opposite anchors are removed before the
                // new ones are added.
                hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                hintLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                val helperLayoutParams =
                    helperView.layoutParams as RelativeLayout.LayoutParams
                val charCountLayoutParams =
                    viewCharCounter.layoutParams as RelativeLayout.LayoutParams
                val horizontalMargin =
                    resources.getDimensionPixelSize(R.dimen.gb_matedittext_helper_margin)
                // RIGHT swaps the bottom row. The helper goes to the parent end with an end
                // margin, and the counter goes to the parent start, just before the helper.
                if (_fieldAlignment === GBUIMatEditTextStyle.FieldAlignment.RIGHT) {
                    editText.gravity = Gravity.END or Gravity.TOP
                    hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    helperLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    // The helper's START_OF rule pointing at the counter is removed before the
                    // counter is made START_OF the helper. Keeping both would form a circular
                    // dependency, which RelativeLayout rejects.
                    helperLayoutParams.removeRule(RelativeLayout.START_OF)
                    helperLayoutParams.marginStart = 0
                    charCountLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    charCountLayoutParams.marginEnd = 0
                    helperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    helperLayoutParams.marginEnd = horizontalMargin
                    charCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    charCountLayoutParams.addRule(RelativeLayout.START_OF, helperView.id)
                } else {
                    // Every other alignment puts the helper at the parent start, laid out before
                    // the counter, and pins the counter to the parent end with an end margin.
                    editText.gravity = Gravity.START or Gravity.TOP
                    hintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    helperLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
                    helperLayoutParams.marginEnd = 0
                    charCountLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
                    charCountLayoutParams.removeRule(RelativeLayout.START_OF)
                    helperLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                    helperLayoutParams.addRule(RelativeLayout.START_OF, viewCharCounter.id)
                    helperLayoutParams.marginStart = horizontalMargin
                    charCountLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                    charCountLayoutParams.marginEnd = horizontalMargin
                }
            }
        }

    /**
     * Open so subclasses can supply their own states. It is called from this class's init, so an
     * override runs before the subclass's own property initialisers.
     */
    open fun getStates(): SparseArray<GBUIState> {
        return matStyle.getGBStates()
    }


    fun askFocus() {
        // When the inner field is not on screen yet, the request is posted so it runs on a later
        // pass of the view's message queue.
        if (editText.isShown) {
            editText.requestFocus()
        } else {
            editText.post { editText.requestFocus() }
        }
    }


    fun onFocusChanged(hasFocus: Boolean) {
        // A disabled field, state 2, ignores focus changes, and no validation runs.
        if (stateHandler.currentState != 2) {
            stateHandler.currentState = if (hasFocus) 1 else 0
            if (!hasFocus && !disableNextValidation) {
                // Leaving the field runs the validators with validateAll set to true, unlike the
                // per-keystroke call.
                updateValidationForAll()
            }
        }
    }

    private fun readAndApplyAttributes(attrs: AttributeSet?) {
        // Nothing is read when there is no AttributeSet.
        if (attrs != null) {
            val params = context.obtainStyledAttributes(
                attrs,
                R.styleable.GBUIMatEditText
            )
            val width = params.getLayoutDimension(
                R.styleable.GBUIMatEditText_android_layout_width,
                LayoutParams.WRAP_CONTENT
            )
            val height = params.getLayoutDimension(
                R.styleable.GBUIMatEditText_android_layout_height,
                LayoutParams.WRAP_CONTENT
            )
            // A size of 0, such as 0dp used with weights, becomes MATCH_PARENT. These sizes go to
            // the inner base edit text, not to this container. Example: layout_width="0dp" gives
            // 0, so the inner field gets MATCH_PARENT (-1), while wrap_content stays -2.
            val validateWidth = if (width != 0) width else LayoutParams.MATCH_PARENT
            val validateHeight = if (height != 0) height else LayoutParams.MATCH_PARENT
            val layoutParams = viewMatEditText.baseEditText.layoutParams
            layoutParams.width = validateWidth
            layoutParams.height = validateHeight
            if (params.hasValue(R.styleable.GBUIMatEditText_android_inputType)) {
                val inputType = params.getInt(
                    R.styleable.GBUIMatEditText_android_inputType,
                    InputType.TYPE_NULL
                )
                // TYPE_NULL (0) is treated as unset, so the inner field keeps its own input type.
                if (inputType != InputType.TYPE_NULL) editText.inputType = inputType
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_hint)) hint =
                params.getString(R.styleable.GBUIMatEditText_android_hint)
            // During construction the view is usually not shown yet, so setText defers through
            // post and possibly textInMemory.
            if (params.hasValue(R.styleable.GBUIMatEditText_android_text)) setText(
                params.getString(R.styleable.GBUIMatEditText_android_text)
            )
            if (params.hasValue(R.styleable.GBUIMatEditText_android_textColor)) editText.setTextColor(
                params.getColorStateList(
                    R.styleable.GBUIMatEditText_android_textColor
                )
            )
            if (params.hasValue(R.styleable.GBUIMatEditText_android_textAllCaps)) {
                val textAllCaps: Boolean = params.getBoolean(
                    R.styleable.GBUIMatEditText_android_textAllCaps,
                    false
                )
                editText.isAllCaps = textAllCaps
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_maxLength)) {
                // Replaces every input filter with one length filter and also sets the counter's
                // maximum.
                setMaxLength(params.getInt(R.styleable.GBUIMatEditText_android_maxLength, Int.MAX_VALUE))
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_imeOptions)) {
                val imeOptions = params.getInt(R.styleable.GBUIMatEditText_android_imeOptions, 0)
                editText.imeOptions = imeOptions
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_singleLine)) {
                val isSingleLine: Boolean = params.getBoolean(
                    R.styleable.GBUIMatEditText_android_singleLine,
                    false
                )
                editText.isSingleLine = isSingleLine
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_minLines)) {
                val minLines: Int = params.getInt(
                    R.styleable.GBUIMatEditText_android_minLines,
                    1
                )
                editText.minLines = minLines
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_android_maxLines)) {
                val maxLines: Int = params.getInt(
                    R.styleable.GBUIMatEditText_android_maxLines,
                    Int.MAX_VALUE
                )
                editText.maxLines = maxLines
            }
            var fontFamily: String? = null
            if (params.hasValue(R.styleable.GBUIMatEditText_android_fontFamily)) {
                fontFamily =
                    params.getString(R.styleable.GBUIMatEditText_android_fontFamily)
            }
            // Typeface and textStyle fall back to NORMAL (0) when absent. The setTypeface calls
            // below run whether or not any font attribute is set.
            var typeFace: Int = Typeface.NORMAL
            if (params.hasValue(R.styleable.GBUIMatEditText_android_typeface)) {
                typeFace = params.getInt(
                    R.styleable.GBUIMatEditText_android_typeface,
                    0
                )
            }
            var style: Int = Typeface.NORMAL
            if (params.hasValue(R.styleable.GBUIMatEditText_android_textStyle)) {
                style = params.getInt(
                    R.styleable.GBUIMatEditText_android_textStyle,
                    0
                )
            }
            // fontFamily wins over android:typeface. Otherwise the typeface enum maps 1, 2 and 3
            // to sans serif, serif and monospace, and any other value to DEFAULT. Example:
            // typeface=serif with no fontFamily gives SERIF, and a bold textStyle is then applied
            // by setTypeface.
            val typeface: Typeface = if (fontFamily != null) Typeface.create(fontFamily, Typeface.NORMAL) else when (typeFace) {
                1 -> Typeface.SANS_SERIF
                2 -> Typeface.SERIF
                3 -> Typeface.MONOSPACE
                else -> Typeface.DEFAULT
            }
            editText.setTypeface(typeface, style)
            // The hint label gets the same typeface and style as the input text.
            hintView.setTypeface(typeface, style)
            if (params.hasValue(R.styleable.GBUIMatEditText_android_textSize)) {
                val textSize =
                    params.getDimensionPixelSize(
                        R.styleable.GBUIMatEditText_android_textSize,
                        resources.getDimensionPixelSize(
                            R.dimen.gb_edittext_default_font_size
                        )
                    )
                // The size is read and applied in pixels, so dp or sp values are resolved before
                // they are applied.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            // Only defaultColor of each list is kept, and a selector's state entries are ignored.
            // Example: a selector with a red focused entry and a gray default yields gray.
            // Assigning through the public setters refreshes the display when that state is
            // current.
            if (params.hasValue(R.styleable.GBUIMatEditText_normalStateColor))
                params
                    .getColorStateList(R.styleable.GBUIMatEditText_normalStateColor)
                    ?.let { normalColor = GBUIColor(it.defaultColor) }
            if (params.hasValue(R.styleable.GBUIMatEditText_focusStateColor))
                params
                    .getColorStateList(R.styleable.GBUIMatEditText_focusStateColor)
                    ?.let { selectedColor = GBUIColor(it.defaultColor) }
            if (params.hasValue(R.styleable.GBUIMatEditText_disabledStateColor))
                params
                    .getColorStateList(R.styleable.GBUIMatEditText_disabledStateColor)
                    ?.let { disabledColor = GBUIColor(it.defaultColor) }
            if (params.hasValue(R.styleable.GBUIMatEditText_errorColor))
                params
                    .getColorStateList(R.styleable.GBUIMatEditText_errorColor)
                    ?.let { errorHandler.errorColor = GBUIColor(it.defaultColor) }
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorTextLeft)) {
                val text: CharSequence =
                    params.getText(R.styleable.GBUIMatEditText_indicatorTextLeft)
                // An empty string leaves the indicator text unchanged.
                if (text.isNotEmpty()) leftIndicator.setText(text.toString())
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorTextRight)) {
                val text: CharSequence =
                    params.getText(R.styleable.GBUIMatEditText_indicatorTextRight)
                if (text.isNotEmpty()) rightIndicator.setText(text.toString())
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorIconLeft)) {
                val resId: Int = params.getResourceId(
                    R.styleable.GBUIMatEditText_indicatorIconLeft,
                    0
                )
                // A resource id of 0 is skipped. A null drawable from the helper makes !! throw
                // NullPointerException.
                if (resId != 0) leftIndicator.setIcon(
                    GBUiUtils.getVectorDrawableFromResource(
                        context,
                        resId
                    )!!
                )
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorIconRight)) {
                val resId: Int = params.getResourceId(
                    R.styleable.GBUIMatEditText_indicatorIconRight,
                    0
                )
                if (resId != 0) rightIndicator.setIcon(
                    GBUiUtils.getVectorDrawableFromResource(
                        context,
                        resId
                    )!!
                )
            }
            // Read after the icons, so an icon set above already exists to be tinted. The tint
            // multiplies the icon by the default color. Without an icon, only the text color
            // changes.
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorLeftColor)) {
                val colorStateList: ColorStateList? = params.getColorStateList(
                    R.styleable.GBUIMatEditText_indicatorLeftColor
                )
                leftIndicator.getTextView().setTextColor(colorStateList)
                if (leftIndicator.getImageView().drawable != null && colorStateList != null) leftIndicator.getImageView().drawable
                    .colorFilter = PorterDuffColorFilter(
                    colorStateList.defaultColor, PorterDuff.Mode.MULTIPLY
                )
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_indicatorRightColor)) {
                val colorStateList: ColorStateList? = params.getColorStateList(
                    R.styleable.GBUIMatEditText_indicatorRightColor
                )
                rightIndicator.getTextView().setTextColor(colorStateList)
                if (rightIndicator.getImageView().drawable != null && colorStateList != null) rightIndicator.getImageView().drawable
                    .colorFilter = PorterDuffColorFilter(
                    colorStateList.defaultColor, PorterDuff.Mode.MULTIPLY
                )
            }
            if (params.hasValue(R.styleable.GBUIMatEditText_textAlignment)) {
                // The integer is used as an index into values(), so attribute values must follow
                // the enum's declaration order. A value past the end throws
                // ArrayIndexOutOfBoundsException.
                val fieldAlignment =
                    GBUIMatEditTextStyle.FieldAlignment.values()[params.getInt(
                        R.styleable.GBUIMatEditText_textAlignment,
                        GBUIMatEditTextStyle.FieldAlignment.LEFT.value
                    )]
                // Goes through the setter, which does nothing for LEFT on a fresh view.
                this.fieldAlignment = fieldAlignment
            }
            // Recycles the TypedArray, so no attribute may be read after this line.
            params.recycle()
        }
    }

    /**
     * Swaps the style after construction. The new style is initialised and its background and
     * border are re-applied. Its states reach the handler only when areStatesValid() is true;
     * otherwise the handler keeps the states it already holds.
     */
    fun setMatStyle(matStyle: GBUIMatEditTextStyle) {
        this.matStyle = matStyle
        matStyle.init()
        this.viewBackgroundContainer.setBackground(matStyle.getGBBackground())
        this.viewBackgroundContainer.setBorder(matStyle.getGBBorder(), matStyle.getGBBorderStyle())
        if (matStyle.areStatesValid()) {
            stateHandler.putAllStates(matStyle.getGBStates())
        }
    }

    protected fun updateValidation(text: String, validateAll: Boolean) {
        // With no validators registered, the error state stays exactly as callers set it.
        if (!inputValidators.isEmpty()) {
            // The current error message is passed in along with the text and the validateAll flag.
            val validatorResponse = inputValidators.requestError(text, errorMessage, validateAll)
            // Each setter reruns handleHelperState, so only changed values are assigned, and a
            // field still failing with the same message is not re-announced on every keystroke.
            // When an error turns on, errorEnabled is set first, so the helper shows the old
            // message until the new one is assigned.
            if (errorEnabled != validatorResponse.isError) errorEnabled =
                validatorResponse.isError
            if (!errorMessage.contentEquals(validatorResponse.message)) errorMessage =
                validatorResponse.message
        }
    }

    protected fun updateValidationForAll() {
        // Validates the text currently in the field, or an empty string.
        updateValidation(getText(), true)
    }

    //region ErrorHandler
    private fun handleHelperState() {
        // Example: the helper is disabled (GONE) and the error message is "Required". The line
        // shows "Required" and is VISIBLE. Clearing the error restores the helper text and GONE.
        // An error with an empty message also falls back to helperVisibility.
        val errorState = errorHandler.errorEnabled
        viewHelper.text = if (errorState) errorHandler.errorMessage else helperMessage
        viewHelper.visibility =
            if (if (errorState) viewHelper.text.isNotEmpty() else false) View.VISIBLE else helperVisibility
        // Runs on every call while in error, so changes to both errorEnabled and errorMessage
        // trigger an announcement.
        if (errorState) announceForAccessibility(viewHelper.text)
    }

    var errorColor: GBUIColor
        get() = errorHandler.errorColor
        set(color) {
            errorHandler.errorColor = color
            // Refreshes whichever state is current, unlike the per-state color setters.
            stateHandler.updateCurrentState()
        }

    /**
     * Returns the current error state
     */

    var errorEnabled: Boolean
        get() = errorHandler.errorEnabled
        set(enabled) {
            errorHandler.errorEnabled = enabled
            handleHelperState()
            stateHandler.updateCurrentState()
        }

    /**
     * Returns the current error message
     */
    var errorMessage: String
        get() = errorHandler.errorMessage
        set(errorMessage) {
            errorHandler.errorMessage = errorMessage
            handleHelperState()
        }
    //endregion

    //region Text
    private var textInMemory: String? = null

    fun getText(): String {
        // Falls back to an empty string when the inner view reports null.
        return viewMatEditText.text ?: ""
    }

    fun setText(text: String?) {
        // Applies at once when the inner field is on screen. Otherwise it posts. If this view is
        // still hidden when the post runs, the text goes into textInMemory for
        // onVisibilityChanged, and only the latest pending value is kept.
        if (viewMatEditText.editText.isShown) {
            applyText(text)
        } else {
            viewMatEditText.post {
                if (isShown) {
                    applyText(text)
                } else {
                    textInMemory = text
                }
            }
        }
    }

    private fun applyText(text: String?) {
        viewMatEditText.text = text
        // Validates with validateAll set to true unless disableNextValidation is set. The flag is
        // cleared afterwards either way, so it skips at most this one check.
        if (!disableNextValidation) updateValidationForAll()
        stateHandler.updateCurrentState()
        disableNextValidation = false
    }

    //endregion

    //region Accessors
    /**
     * Returns the underlying EditText
     */
    val editText: EditText
        get() = viewMatEditText.editText

    fun setMaxLength(maxLength: Int) {
        // Assigning a new array drops any filters set earlier on the inner field. Example:
        // setMaxLength(20) caps input at 20 characters and sets the counter maximum to 20.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        viewCharCounter.maxChar = maxLength
    }
    //endregion

    //region Helper

    /**
     * Sets the EditText helper text content
     *
     * @param helperText The helper text to be set
     */
    var helper: String
        get() = helperMessage
        /**
         * Sets the EditText helper text content
         *
         * @param helperText The helper text to be set
         */
        set(helperText) {
            helperMessage = helperText
            handleHelperState()
        }


    /**
     * Gets the EditText helper text view
     *
     * @return helper text view
     */
    val helperView: GBUITextView
        get() = viewHelper

    fun setHelperEnabled(enabled: Boolean) {
        // The result depends on the text currently on the helper line, so assign helper first.
        // Enabling with no helper text yields GONE, and a later helper assignment does not change
        // helperVisibility. If an error is showing, its message is the text checked.
        helperVisibility =
            if (if (enabled) viewHelper.text.isNotEmpty() else false) View.VISIBLE else View.GONE
        viewHelper.visibility = helperVisibility
    }

    //endregion

    //region Indicator

    /**
     * Gets the EditText leftText indicator text view
     *
     * @return leftText indicator text view
     */
    val leftIndicator: GBUIIndicator
        get() = viewMatEditText.leftIndicator

    /**
     * Gets the EditText rightText indicator text view
     *
     * @return rightText indicator text view
     */
    val rightIndicator: GBUIIndicator
        get() = viewMatEditText.rightIndicator
    //endregion

    //region Hint
    /**
     * Returns the EditText hint text as a {@link String} object.
     */
    /**
     * Sets the EditText hint text.
     *
     * @param text
     */
    var hint: String?
        get() = viewMatEditText.hint
        set(text) {
            viewMatEditText.hint = text
            // Marks the hint label as the accessibility label for the view with id viewEditText.
            hintView.labelFor = R.id.viewEditText
        }


    /**
     * Returns the view of the EditText Hint label
     */
    val hintView: GBUITextView
        get() = viewMatEditText.baseEditText.hintView

    fun getHintPositionLeft(): GBUIPoint {
        // Uses the inner base edit text's left and top, which are relative to its parent and stay
        // 0 until layout has run. The right-side variant below uses right in the same way.
        return GBUIPoint(viewMatEditText.baseEditText.left, viewMatEditText.baseEditText.top)
    }

    fun getHintPositionRight(): GBUIPoint {
        return GBUIPoint(viewMatEditText.baseEditText.right, viewMatEditText.baseEditText.top)
    }

    fun getHintDimensions(): GBUIDimension {
        return GBUIDimension(
            viewMatEditText.baseEditText.hintView.viewWidth,
            viewMatEditText.baseEditText.hintView.viewHeight
        )
    }
    //endregion

    //region Required
    /**
     * Sets true if the edit text must not be empty.
     *
     * @param isRequired
     */
    fun setIsRequired(isRequired: Boolean) {
        viewMatEditText.setIsRequired(isRequired)
    }

    fun getMatEditTextView(): GBUIEditText? {
        return viewMatEditText
    }

    fun getBackgroundView(): GBUIBorderBackgroundView? {
        return viewBackgroundContainer
    }

    fun setEditTextHorizontalMargins(margins: Int) {
        val matEditTextLayoutParams =
            viewMatEditText.baseEditText.layoutParams as RelativeLayout.LayoutParams
        // Assumes RelativeLayout params on the inner base edit text, and the cast throws
        // ClassCastException otherwise. The margins only take effect on a later layout pass.
        matEditTextLayoutParams.marginStart = margins
        matEditTextLayoutParams.marginEnd = margins
    }
    //endregion

    //region Counter
    fun setCounterEnabled(enabled: Boolean) {
        viewCharCounter.setCounterEnabled(enabled)
        // The counter is otherwise updated only in afterTextChanged, so the current length is
        // synced here.
        viewCharCounter.charCount = editText.text.length
    }

    fun setCounterTextColor(color: GBUIColor) {
        viewCharCounter.setTextColor(color)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Replays text that arrived while the view was hidden. setText may defer again if the
        // inner field is still not shown. The field is cleared right afterwards, so the same value
        // is not replayed twice.
        if (textInMemory != null) {
            setText(textInMemory)
            textInMemory = null
        }
    }

    //endregion


}
