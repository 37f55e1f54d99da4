/*
 * Composite Android text input that inflates one layout (border and background, external shadow,
 * outer and inner titles, edit text, helper text, character counter) and drives its look through a
 * pluggable style and a state controller. Assigning viewStyle initializes the style and then the
 * controller, which reads its states and transitions from that style. Every text change in the
 * inner simple edit text passes through one internal TextWatcher: it refreshes the hint, clears
 * errors once input becomes valid, picks the field state, tracks line count, updates the counter
 * and then forwards the event to textWatcherQueue. Losing focus runs the validators, and the state
 * is re-evaluated on a posted callback. Helper, error and counter settings share visibility logic
 * that decides whether the bottom container is shown, hidden or only keeps its space.
 */
package com.obvizo.gbuikit.components.textfield

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.view.MarginLayoutParamsCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.background.v2.GBUIBorderViewV2
import com.obvizo.gbuikit.components.counterview.GBUICharacterCounterView
import com.obvizo.gbuikit.components.edittext.FocusWillChangeListener
import com.obvizo.gbuikit.components.edittext.GBUIBaseEditText
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.components.edittext.GBUISimpleEditText
import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidatorHandler
import com.obvizo.gbuikit.components.edittext.validators.GBUIValidatorResponse
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.shadow.innershadow.GBUIInnerShadow
import com.obvizo.gbuikit.components.textfield.parser.GBUITextFieldXMLParser
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldStyle
import com.obvizo.gbuikit.components.textfield.styles.GBUITextFieldTitleOutStyle
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.states.GBUIStateController
import com.obvizo.gbuikit.states.GBUIStateTransitionMap
import com.obvizo.gbuikit.states.GBUIStateV2
import com.obvizo.gbuikit.states.GBUIStatefulV2
import com.obvizo.gbuikit.styles.GBUIStylable
import com.obvizo.gbuikit.styles.GBUIXMLParser
import com.obvizo.gbuikit.utils.GBUILog
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlin.math.max

/**
 * Field states are chosen only in manageFieldStates, in this priority: disabled, then focus, then
 * inactive when empty or complete when not empty.
 */
open class GBUITextField : RelativeLayout, GBUIStatefulV2<GBUITextField>, GBUIStylable<GBUITextField, GBUITextFieldStyle> {

    companion object{
        private val TAG: String = GBUITextField::class.java.simpleName
    }

    //Boolean variables
    var hasFocus: Boolean = false
        /**
         * Written only by the focus-will-change listener; the hasFocus() override returns this
         * flag instead of the View's own focus.
         */
        private set
    /**
     * When true, an empty helper and bottom container become GONE and release their space; when
     * false they stay INVISIBLE and keep it.
     */
    var hideHelperView: Boolean = false
        set(value) {
            field = value
            manageHelperVisibility()
        }
    private var isCharCounterEnabled: Boolean = false
    /**
     * The setter runs even if the value is unchanged; manageErrorResponse checks for a change
     * before assigning, so the animation is not replayed while the error stays the same.
     */
    var isError: Boolean = false
        set(value) {
            field = value
            manageHelperVisibility()
            if (field)
                // The animation runs only when the flag turns on, never when it is cleared.
                viewStyle?.applyErrorAnimation()

            //Refreshing style to appropriate error state
            stateController.refreshCurrentState()
        }
    private var isRequired: Boolean = false
    private var isSingleLine: Boolean = false

    var onStateChangeListener: OnStateChangeListener? = null

    //Original margin values
    var originalBottomMargin: Int? = null
    var originalLeftMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalTopMargin: Int? = null
    /**
     * The style is initialized before the controller, because stateController.init reads states
     * and transitions from this style through the getters below; assigning null initializes
     * neither.
     */
    override var viewStyle: GBUITextFieldStyle? = null
        set(value) {
            field = value

            // Make sure viewStyle is initialized first
            field?.init()
            if(field != null)
                stateController.init()
        }
    /**
     * Lazy, so the first access builds the controller; it needs viewStyle to have states,
     * otherwise it sees an empty list.
     */
    open val stateController: GBUIStateController<GBUITextField> by lazy { GBUIStateController<GBUITextField>(this) }
    val xmlParser: GBUIXMLParser<GBUITextField> by lazy { GBUITextFieldXMLParser(this) }

    //Public properties
    var title: String = ""
        set(value) {
            // The same string feeds both the outer title and the inner title or animated hint.
            field = value
            setTitleOutText(value)
            setTitleInText(title)
        }
    private var titleOutText: String = ""
    private var titleInText: String = ""
    private var text: String = ""

    var hint: String = ""
        set(value) {
            field = value
            viewStyle?.requestHintUpdate()
            // Drives the overlay hintView; the style may also update its own hint handling first.
            hintView.text = hint
        }
    var maxLength: Int = Int.MAX_VALUE
        set(value) {
            field = value
            // Assigning filters replaces the whole array, so any other InputFilter set earlier on
            // simpleEditText is dropped.
            simpleEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            charCounterView.maxChar = maxLength
        }
    private var lines: Int = 1

    var minLines: Int = -1
        set(value) {
            // Ignored unless 1 <= value <= maxLines; for example, with maxLines 3, setting 5
            // leaves minLines unchanged (still -1 if never set).
            if(value >= 1 && value <= maxLines) {
                field = value
                simpleEditText.minLines = field
                stateController.refreshCurrentState()
            }
        }

    var maxLines: Int = Int.MAX_VALUE
        set(value) {
            // Accepted when positive and not below minLines; with the default minLines of -1, any
            // positive value passes.
            if(value > 0 && value >= minLines) {
                field = value
                simpleEditText.maxLines = field
                stateController.refreshCurrentState()
            }
        }

    var lineCount: Int = 1
        /**
         * Last known line count of simpleEditText, written by afterTextChanged and by the pre-draw
         * closure when the count is not ready yet.
         */
        internal set

    var errorText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    var helperText: String = ""
        set(value) {
            field = value
            manageHelperVisibility()
        }

    /**
     * Callers add watchers here instead of on simpleEditText; they receive afterTextChanged only
     * after the field state and counter are already updated.
     */
    val textWatcherQueue: ArrayList<TextWatcher> = ArrayList()
    val inputValidators: GBUIInputValidatorHandler = GBUIInputValidatorHandler()

    //private properties
    private var isUserInput: Boolean = true
    /**
     * Result of the last validation that forceInputValidation ran.
     */
    private var lastInputValidatorResponse: GBUIValidatorResponse = GBUIValidatorResponse()

    /**************
     * UI Elements
     ***************/

    lateinit var borderBackgroundView: GBUIBorderBackgroundViewV2
        private set
    lateinit var titleOutView: GBUITextView
        private set
    private lateinit var gbUIEditextContainer: RelativeLayout
    private lateinit var gbUIEditText: GBUIEditText
    lateinit var overlayView: View
        private set
    lateinit var bottomContainer: LinearLayout
        private set
    lateinit var helperView: GBUITextView
        private set
    lateinit var charCounterView: GBUICharacterCounterView
        private set
    lateinit var externalShadowView: GBUIExternalShadow
        private set
    lateinit var titleInView: GBUITextView
        private set

    // hintView is a TextView placed on top of the simpleEditText.
    lateinit var hintView: GBUITextView
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    //CONSTRUCTOR
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        //Inflate textfield layout.
        val inflater = LayoutInflater.from(context)
        // Attached directly to this view, so the findViewById lookups below resolve inside the
        // inflated layout.
        inflater.inflate(R.layout.gb_textfield, this, true)

        //Get the different views
        borderBackgroundView = findViewById(R.id.tf_borderBackgroundView)

        titleOutView = findViewById(R.id.tf_titleOut)
        gbUIEditextContainer = findViewById(R.id.tf_editText_layout)
        gbUIEditText = findViewById(R.id.tf_editText)
        overlayView = findViewById(R.id.tf_overlay_view)

        bottomContainer = findViewById(R.id.tf_bottomContainer)
        helperView = findViewById(R.id.tf_helper)
        charCounterView = findViewById(R.id.tf_charCounter)
        externalShadowView = findViewById(R.id.tf_outerShadowView)

        // Set helper visibility settings.
        setCharCounterEnabled(false)

        // Raises the field slightly in Z.
        translationZ = 1f

        // Create and add the titleInView dynamically on top of the editText.
        titleInView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            // Hidden at creation; only shown when a style makes it visible.
            visibility = View.GONE
        }
        val titleInParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        baseEditText.addView(titleInView, titleInParams)
        titleInParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.gb_tf_common_vertical_margin)

        // Create and add the hintView dynamically on top of the editText.
        hintView = GBUITextView(context).apply {
            id = View.generateViewId()
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
        }
        // hintView covers the simpleEditText area exactly, by aligning its top and bottom with the
        // edit text.
        baseEditText.addView(hintView,
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                    // Align the hint with the top and bottom of the simpleEditText.
                    addRule(RelativeLayout.ALIGN_TOP, simpleEditText.id)
                    addRule(RelativeLayout.ALIGN_BOTTOM, simpleEditText.id)
                })

        //Place the editText below the titleInView.
        val editTextParams: RelativeLayout.LayoutParams = simpleEditText.layoutParams as RelativeLayout.LayoutParams
        // Stacks the typed text under the inner title, whose GONE default lets the edit text move
        // up.
        editTextParams.addRule(RelativeLayout.BELOW, titleInView.id)

        // Align the animated hint with the top of the simpleEditText.
        val hintViewParam: RelativeLayout.LayoutParams = animatedHint.layoutParams as RelativeLayout.LayoutParams
        hintViewParam.addRule(RelativeLayout.ALIGN_TOP, simpleEditText.id)

        //Parse style :
        attrs?.let { xmlParser.parseXML(it) }
        //Init text watcher queue
        initTextWatcherQueue()

        //Border background view click listener
        borderBackgroundView.setOnClickListener {
            // A tap anywhere on the border or background moves focus into the edit text.
            simpleEditText.requestFocus()
        }

        //SimpleEditText listener
        simpleEditText.setOnFocusWillChangeListener(object : FocusWillChangeListener  {
            override fun onFocusWillChange(focus: Boolean) {
                hasFocus = focus
                // Validators run only when focus is leaving, so errors appear on blur rather than
                // while typing.
                if(!hasFocus)
                    forceInputValidation()
                // Posted so the state change runs after the focus callback returns, using the
                // hasFocus value set just above.
                post {
                    manageFieldStates()
                }
            }
        })

        //Remove font padding
        animatedHint.includeFontPadding = false
        // Font padding is removed on all four text views so their text lines up when stacked or
        // overlaid.
        titleInView.includeFontPadding = false
        simpleEditText.includeFontPadding = false
        hintView.includeFontPadding = false
    }

    /**
     * With isInit, or when margins were never recorded, the incoming margins are saved as the
     * originals. A positive width moves to the children: for width 300 with bottom container
     * margins 16 and 16, this view and the shadow become WRAP_CONTENT, the border background gets
     * 300 and the bottom container gets 268.
     */
    fun setLayoutParams(params:ViewGroup.LayoutParams?, isInit: Boolean) {
        //Init margin values if necessary
        if((isInit || this.originalLeftMargin == null) && params is ViewGroup.MarginLayoutParams) {
            this.originalLeftMargin = params.leftMargin
            this.originalTopMargin = params.topMargin
            this.originalRightMargin = params.rightMargin
            this.originalBottomMargin = params.bottomMargin
        }

        //Update the various margin values
        if(isInit){
            // Runs only during initialization, after the original margins have been recorded
            // above.
            viewStyle?.updateViewMargins()
        }

        if (params != null) {
            //Make sure the width matches the outer shadow view
            if (params.width > 0){
                val widthValue: Int = params.width
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // params.width is already WRAP_CONTENT here, so the shadow wraps its content
                // instead of taking the fixed width.
                this.externalShadowView.layoutParams.width = params.width
                this.borderBackgroundView.layoutParams.width = widthValue
                this.bottomContainer.layoutParams.width = widthValue -
                        (((this.bottomContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) +
                        ((this.bottomContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0))
            }
        }

        // The params object passed in is itself changed before it is applied.
        super.setLayoutParams(params)
    }

    /************************************
     * Getter/Setters
     ************************************/
    override fun setLayoutParams(params:ViewGroup.LayoutParams?) = setLayoutParams(params, false)

    /**
     * Visibility depends on the current style type, so a title set before a
     * GBUITextFieldTitleOutStyle is assigned stays GONE until it is set again.
     */
    fun setTitleOutText(value: String) {
        titleOutText = value
        titleOutView.text = titleOutText

        //Title out is only visible if the string has some content and we are using the titleOutStyle
        if(Utils.isStringValid(titleOutText) && viewStyle is GBUITextFieldTitleOutStyle) {
            titleOutView.visibility = View.VISIBLE
        }
        else {
            titleOutView.visibility = View.GONE
        }
    }

    /**
     * Reads from the view, not from the stored titleOutText.
     */
    fun getTitleOutText(): String = titleOutView.text.toString()

    fun setTitleInText(value: String) {
        titleInText = value
        // The animated hint and the inner title always show the same string.
        animatedHint.text = titleInText
        titleInView.text = titleInText
    }

    fun getTitleInText(): String = titleInView.text.toString()


    open fun setText(value: String) {
        text = value

        // Marks the coming text change as coming from code, so validation does not clear errors
        // for it.
        isUserInput = false
        editText.text = text
    }

    /**
     * Falls back to an empty string when the edit text has no text.
     */
    open fun getText(): String = editText.text ?: ""

    fun setRequired(value: Boolean) {
        isRequired = value
        // Passed on to the edit text, which handles the required marker.
        editText.setIsRequired(isRequired)
    }



    fun setCharCounterEnabled(value: Boolean) {
        isCharCounterEnabled = value
        // The counter uses INVISIBLE rather than GONE, so when it is off it keeps its space unless
        // the container itself is hidden.
        charCounterView.visibility = (if (isCharCounterEnabled)
            View.VISIBLE
        else
            View.INVISIBLE)
        charCounterView.setCounterEnabled(isCharCounterEnabled)
        manageBottomContainerVisibility()
    }

    fun setLines(value: Int) {
        // Non-positive values are ignored.
        if(value > 0) {
            lines = value
            simpleEditText.setLines(lines)
            stateController.refreshCurrentState()
        }
    }

    /**
     * For example, minLines -1 with 3 displayed lines gives 3, and an empty field not yet laid out
     * gives max(-1, 0) = 0.
     */
    fun getLines(): Int = max(minLines, simpleEditText.lineCount)

    fun setSingleLine(value: Boolean) {
        isSingleLine = value
        simpleEditText.setSingleLine(isSingleLine)
        // Line settings change the layout, so the current state is reapplied to match it.
        stateController.refreshCurrentState()
    }

    val editTextContainer: RelativeLayout
        get() = gbUIEditextContainer

    val editText: GBUIEditText
        get() = gbUIEditText

    val simpleEditText: GBUISimpleEditText
        get() = gbUIEditText.simpleEditText

    val baseEditText: GBUIBaseEditText
        get() = gbUIEditText.baseEditText

    val animatedHint: GBUITextView
        get() = gbUIEditText.hintView

    val leftIndicator: GBUIIndicator
        get() = gbUIEditText.leftIndicator

    val rightIndicator: GBUIIndicator
        get() = gbUIEditText.rightIndicator

    val borderView: GBUIBorderViewV2
        get() = borderBackgroundView.borderView

    val backgroundView: GBUIBackgroundViewV2
        get() = borderBackgroundView.backgroundView

    val innerShadowView: GBUIInnerShadow
        get() = borderBackgroundView.innerShadow

    override val states: List<GBUIStateV2<GBUITextField>>
        get() = viewStyle?.getStates() ?: ArrayList()

    override val transitions: GBUIStateTransitionMap<GBUITextField>
        get() = viewStyle?.getTransitions() ?: GBUIStateTransitionMap()

    override fun onStateChanged(oldState: Int, newState: Int) {
        // Forwards controller state changes as ordinals of GBUITextFieldState.States.
        onStateChangeListener?.onStateChanged(oldState, newState)
    }


    /*****************
     * Public methods
     ****************/
    open fun hasOneLineDisplay(): Boolean = lineCount <= 1 && minLines <= 1 && getLines() <= 1

    override fun hasFocus(): Boolean {
        // Returns the flag tracked from focus-will-change events.
        return hasFocus
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus requests are always sent to the inner edit text; the direction and rect are
        // ignored.
        return simpleEditText.requestFocus()
    }

    override fun setEnabled(value: Boolean) {
        super.setEnabled(value)

        //Enable/disable simpleEditText
        simpleEditText.isEnabled = value

        // Enable/disable overlayView to make the GBUITextField look enabled/disabled in some given style.
        overlayView.isEnabled = value

        // Re-evaluates the state, so disabling switches to DISABLED and enabling falls back to
        // focus, inactive or complete.
        manageFieldStates()
    }

    /**
     * Method is be used to block user interactions with this view,
     * while still be able to modify the underlying views.
     */
    fun disableSimpleEditText() {
        simpleEditText.isEnabled = false
        // This view stays enabled, so manageFieldStates does not pick the DISABLED state; only the
        // inner edit text stops taking input.
        overlayView.visibility = View.VISIBLE
    }

    open fun manageFieldStates(): Boolean {
        // Returns the result of setState; afterTextChanged treats false as "no state change".
        if(isEnabled) {
            //Focus has priority
            if (hasFocus())
                return stateController.setState(GBUITextFieldState.States.FOCUS.ordinal)

            //Then we make sure to properly fallback on inactive/Complete states
            else {
                // With focus gone, an empty field is INACTIVE and any text makes it COMPLETE.
                return simpleEditText.text.isEmpty()
                        .let {
                            if (it) stateController.setState(GBUITextFieldState.States.INACTIVE.ordinal)
                            else stateController.setState(GBUITextFieldState.States.COMPLETE.ordinal)
                        }
            }
        }
        else {
            return stateController.setState(GBUITextFieldState.States.DISABLED.ordinal)
        }
    }

    /*************************************
     * Extend textWatcher internal methods
     *************************************/
    private fun initTextWatcherQueue(){
        // This single watcher is added once in the constructor and forwards every callback to
        // textWatcherQueue.
        simpleEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                for(watcher : TextWatcher in this@GBUITextField.textWatcherQueue){
                    watcher.beforeTextChanged(s, start, count, after)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                for(watcher : TextWatcher in this@GBUITextField.textWatcherQueue){
                    watcher.onTextChanged(s, start, before, count)
                }
            }

            override fun afterTextChanged(s: Editable?) {

                val text:String = s.toString()

                //Always update the hint
                viewStyle?.requestHintUpdate()

                // Validators run on every change, but only a valid result is applied while typing:
                // an error shown on blur is cleared as soon as the input becomes valid, while new
                // errors wait for the next focus loss.
                val error:GBUIValidatorResponse = inputValidators.getError(text)
                //If the user is typing and the value is valid, we manage error response
                if(isUserInput && !error.isError){
                    manageErrorResponse(error)
                }

                //Manage field states
                val manageFieldStates = manageFieldStates()

                // oldLine keeps the count from before this change, so a switch between one line
                // and several can be detected.
                val oldLine = lineCount
                val newLineCount = simpleEditText.lineCount
                if (newLineCount != lineCount) {
                    // A zero count is not stored; a one-shot pre-draw closure reads the count
                    // again once layout is done.
                    if (newLineCount == 0) {
                        // Line count can be 0 when the view is not laid out yet;
                        // in that case it is updated on the next pre-draw.
                        val simpleEditText: View = this@GBUITextField.simpleEditText
                        val viewTreeObserver: ViewTreeObserver = simpleEditText.viewTreeObserver
                        viewTreeObserver.addOnPreDrawListener(
                            GBUITextFieldRefreshLineCountOnPreDrawClosure(
                                simpleEditText, viewTreeObserver, this@GBUITextField))
                    } else {
                        lineCount = newLineCount
                        // For example, 1 to 3 lines or 2 to 1 line crosses the single-line
                        // boundary and refreshes the state if it did not change; 2 to 3 lines does
                        // not.
                        if (!manageFieldStates && (oldLine <= 1 && lineCount > 1 || oldLine > 1 && lineCount <= 1)) {
                            // The state did not change but the field switched between single-line and
                            // multi-line display, so the current state is refreshed
                            stateController.refreshCurrentState()
                        }
                    }
                }

                //Inner char counter update
                charCounterView.charCount = s?.length ?: 0

                //Propagate event through queue
                for(watcher: TextWatcher in textWatcherQueue){
                    // Queued watchers see the change after the state, line count and counter are
                    // already updated.
                    watcher.afterTextChanged(s)
                }

                if(!isUserInput)
                    // Cleared here so that only one change per setText is handled as input from
                    // code.
                    isUserInput = true
            }
        })
    }

    /****************
     * Various methods
     ***************/
    override fun onAttachedToWindow() {
        // The external shadow is drawn outside this view's bounds, so clipping is turned off on
        // every parent once the view is attached.
        super.onAttachedToWindow()

        //Disable clipping on all parents of the external shadow view.
        GBUiUtils.setAllParentsClips(externalShadowView, false)
    }

    fun forceInputValidation() {
        GBUILog.d(TAG, "Checking for input error")
        // Runs the validators on the current text and keeps the response.
        lastInputValidatorResponse = checkInputErrors()
    }

    fun checkInputErrors() : GBUIValidatorResponse {
        //Check for error
        if(inputValidators.isNotEmpty()) {
            // Unlike the typing path, this applies errors as well as clearing them.
            val error = inputValidators.getError(getText())
            manageErrorResponse(error)
            GBUILog.d(TAG, "Field has an input error: ${error.isError}")
            return error
        }
        GBUILog.d(TAG, "Field has an input error: false")
        // With no validators, returns a default response and leaves isError and errorText as they
        // are.
        return GBUIValidatorResponse()
    }

    private fun manageErrorResponse(response: GBUIValidatorResponse) {
        // Updates only when the error flag changes, or when the message changes while in error;
        // otherwise the isError setter, its animation and the state refresh are skipped.
        if(isError != response.isError
          ||(isError && response.message != errorText)) {
            // isError is assigned first, so its setter briefly sees the old errorText; the
            // errorText setter then runs the visibility logic again with the new message.
            isError = response.isError
            errorText = response.message
        }
    }

    private fun manageHelperVisibility() {
        // Visible when the active text (error text in error, helper text otherwise) is non-empty;
        // otherwise GONE if hideHelperView is set, else INVISIBLE so the space is kept.
        helperView.visibility =
                if((isError && errorText.isNotEmpty())
                || (!isError && helperText.isNotEmpty())) View.VISIBLE
                else if(hideHelperView) View.GONE else View.INVISIBLE

        manageBottomContainerVisibility()

        // The helper view shows the error text in error and the helper text otherwise.
        helperView.text =  if(isError) errorText else helperText
    }

    private fun manageBottomContainerVisibility(){
        // The container shows when either child is visible; otherwise it follows the same GONE or
        // INVISIBLE rule as the helper.
        bottomContainer.visibility =
                if(helperView.visibility == View.VISIBLE || charCounterView.visibility == View.VISIBLE) View.VISIBLE else if(hideHelperView) View.GONE else View.INVISIBLE
    }

    /************
     * Listeners
     ***********/
    interface OnStateChangeListener{
        /**
         * Receives old and new state ordinals each time the controller changes state.
         */
        fun onStateChanged(oldState: Int, newState: Int)
    }
}
