/*
 * A composite button that inflates a layout holding a bordered background, an external shadow, a
 * title, two icons and a progress bar, and forwards clicks from the border background to a
 * listener kept on the button. Styling goes through the viewStyle setter, which runs init on each
 * new style, and setEnabled passes the enabled state on to that style. Layout params are
 * intercepted so that fixed or wrap-content widths make the button wrap while the border
 * background keeps the requested width, and the first margins are recorded. A one-shot pre-draw
 * check makes the shadow and background match the parent when the background is wider than the
 * screen. The left icon is loaded off the main thread with Glide and applied on the main thread.
 */
package com.obvizo.gbuikit.components.button

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.background.v2.GBUIBorderBackgroundViewV2
import com.obvizo.gbuikit.components.button.style.GBUIButtonFieldStyle
import com.obvizo.gbuikit.components.button.viewstyle.GBUIButtonViewStyle
import com.obvizo.gbuikit.components.imageview.GBUIImageView
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.gbuikit.utils.Utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ├───ButtonMainContentLayout ─────────────────────────────── [ LinearLayout ]
 *     │
 *     └─┬─ BorderBackgroundView ───────────────────────────── [ GBUIBorderBackgroundViewV2 ] ────
 *       │
 *       ├─┬─ ButtonItemsLayout ────────────────────────────── [ RelativeLayout ]
 *       │ │
 *       │ ├─── leftIcon ──────────────────────────────────── [ GBUIImageView ]
 *       │ │
 *       │ ├─── buttonTitle ───────────────────────────────── [ GBUITextView ]
 *       │ │
 *       │ ├─── rightIcon ─────────────────────────────────── [ GBUIImageView ]
 *       │ │
 *       │ └─── progressBar ───────────────────────────────── [ ProgressBar ]
 *       │
 *       └─── clickEffectView ────────────────────────────── [ LinearLayout ]
 *
 */

open class GBUIButton : RelativeLayout {

    /**
     * Layout resource that the constructor inflates into this view.
     */
    private val ID = R.layout.gb_button

    /**
     * Assigning a style runs its init right away. Assigning null skips init and leaves the current
     * styling in place.
     */
    var viewStyle: GBUIButtonViewStyle? = null
        set(value) {
            field = value
            value?.init()
        }

    /**
     * The initializer fills the backing field directly, so the empty default is never written to
     * the text view. Only later assignments reach it.
     */
    var title: String = ""
        set(value) {
            field = value
            buttonTitleTextView.text = value
        }

    /**
     * Read only in onAttachedToWindow, so a change affects the next attach.
     */
    private var mShadowShouldOverlapParent: Boolean = true

    /**
     * These four margins stay null until setLayoutParams first receives MarginLayoutParams.
     */
    var originalLeftMargin: Int? = null
    var originalTopMargin: Int? = null
    var originalRightMargin: Int? = null
    var originalBottomMargin: Int? = null

    lateinit var buttonBorderBackgroundView: GBUIBorderBackgroundViewV2
        private set
    lateinit var buttonExternalShadow: GBUIExternalShadow
        private set
    lateinit var buttonClickEffectView: LinearLayout
        private set
    lateinit var buttonItemsLayout: RelativeLayout
        private set
    lateinit var buttonTitleTextView: GBUITextView
        private set
    lateinit var leftIcon: GBUIImageView
        private set
    lateinit var rightIcon: GBUIImageView
        private set
    lateinit var progressBarView: ProgressBar
        private set


    /**
     * Set by the overridden setOnClickListener and called from the border background's click
     * handler. It is never registered on this view itself.
     */
    private var clickListener: View.OnClickListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        // attachToRoot is true, so the layout's children are added to this RelativeLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ID, this, true)

        leftIcon = findViewById(R.id.viewButtonLeftIcon)
        rightIcon = findViewById(R.id.viewButtonRightIcon)
        buttonTitleTextView = findViewById(R.id.viewButtonTitle)
        progressBarView = findViewById(R.id.viewButtonProgressBar)
        buttonBorderBackgroundView = findViewById(R.id.buttonBorderBackgroundViewV2)
        buttonItemsLayout = findViewById(R.id.buttonItemsLayout)
        buttonExternalShadow = findViewById(R.id.viewButtonExternalShadow)

        // Extra layer that fills the border background's inner backgroundView.
        buttonClickEffectView = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        buttonBorderBackgroundView.backgroundView.addView(buttonClickEffectView)

        buttonBorderBackgroundView.isClickable = true
        // The listener receives the border background view as its argument, not this button.
        buttonBorderBackgroundView.setOnClickListener{
            clickListener?.onClick(it)
        }

        translationZ = 1f

        // Goes through the setter, so init runs once here with a default field style.
        viewStyle = GBUIButtonViewStyle(this, GBUIButtonFieldStyle())

        // The observer is captured locally. If it is no longer alive when the listener fires,
        // removal falls back to the view's current observer.
        val viewTreeObserver: ViewTreeObserver = viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Example: on a 1080px-wide screen, a background measured at 1200px makes both
                    // the shadow and the background MATCH_PARENT. The listener removes itself, so
                    // this runs on the first pre-draw only. Returning true lets that draw go
                    // ahead.
                    if (buttonBorderBackgroundView.width > GBUiUtils.getScreenWidth(context)) {
                        buttonExternalShadow.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        buttonBorderBackgroundView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    if (viewTreeObserver.isAlive) {
                        viewTreeObserver.removeOnPreDrawListener(this)
                    } else {
                        this@GBUIButton.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    return true
                }
            }
        )

    }

    /**
     * Framework and plain calls use the overload with updateMargins false, so the recorded margins
     * are not replaced.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        setLayoutParams(params, false)
    }

    fun setLayoutParams(params: ViewGroup.LayoutParams?, updateMargins: Boolean) {
        // Margins are captured once, on the first call, and again only when updateMargins is true;
        // later plain calls keep the first values. Params that are null or not margin params are
        // skipped.
        if ((updateMargins || originalLeftMargin == null) && params is ViewGroup.MarginLayoutParams){
            val marginParams = params as ViewGroup.MarginLayoutParams
            originalLeftMargin = marginParams.leftMargin
            originalTopMargin = marginParams.topMargin
            originalRightMargin = marginParams.rightMargin
            originalBottomMargin = marginParams.bottomMargin
        }
        // The style recomputes margins only when the caller asks for it.
        if (updateMargins) {
            viewStyle?.updateViewMargins()
        }

        // Fixed or wrap-content widths: the button wraps, the border background keeps the requested width
        if ( params != null && (params.width > 0 || params.width == ViewGroup.LayoutParams.WRAP_CONTENT) ) {
            // Example: width 300 becomes WRAP_CONTENT on the button and the shadow, and the
            // background gets 300. MATCH_PARENT (-1) fails the check and passes through unchanged.
            // The caller's params object is changed in place.
            val savedWidth = params.width
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            buttonExternalShadow.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

            // Only a negative width (match or wrap) on the background is replaced, so a fixed
            // background width set earlier is kept.
            if (buttonBorderBackgroundView.layoutParams.width < 0) {
                buttonBorderBackgroundView.layoutParams.width = savedWidth
            }
        }

        super.setLayoutParams(params)
    }

    /**
     * super is not called, so the listener is only stored. Clicks arrive through the border
     * background.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Turns off clipping on the shadow's parents so it can draw outside them. When the flag is
        // false, the parents' clipping is left as it is.
        if (mShadowShouldOverlapParent) {
            GBUiUtils.setAllParentsClips(buttonExternalShadow, false)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // The border background handles clicks, so its enabled state has to follow the button's.
        buttonBorderBackgroundView.isEnabled = enabled
        viewStyle?.disabledStyle(enabled)
    }

    fun setAllCaps(allCaps: Boolean) {
        buttonTitleTextView.setAllCaps(allCaps)
    }

    fun setLeftIcon(icon: GBUIIcon?) {

        val context = context
        // Nothing happens when the context is invalid or the icon is null. An in-memory bitmap
        // takes precedence over a URL, and with neither set the call does nothing.
        if (GBUiUtils.isContextValid(context) && icon != null) {
            if (icon.image.bitmap != null) {
                // Each call starts its own scope, not tied to the view's lifecycle. The empty
                // handler swallows load errors, leaving the icon unchanged. submit().get() blocks
                // this IO thread until Glide finishes.
                CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, _ -> }) {
                    val bitmap: Bitmap = Glide.with(context)
                        .asBitmap()
                        .load(icon.image.bitmap)
                        .centerInside().submit().get()
                    // View changes must run on the main thread.
                    withContext(Dispatchers.Main) {
                        setIconBitmap(bitmap, icon)
                    }
                }
            } else if (Utils.isStringValid(icon.image.imageUrl)) {
                CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, _ -> }) {
                    val imageBitmap: Bitmap = Glide.with(context)
                        .asBitmap()
                        .load(icon.image.imageUrl)
                        .centerInside().submit().get()

                    withContext(Dispatchers.Main) {
                        setIconBitmap(imageBitmap, icon)
                    }
                }
            }
        }
    }

    /**
     * The bitmap goes into the view's background, not its image drawable. When icon.color is set,
     * the bitmap is tinted through createColoredDrawable.
     */
    private fun setIconBitmap(bitmap: Bitmap?, icon: GBUIIcon) {
        if (bitmap != null) {
            if (icon.color != null) {
                val drawable = BitmapDrawable(resources, bitmap)
                leftIcon.background = GBUiUtils.createColoredDrawable(drawable, icon.color!!.toInt())
            } else{
                leftIcon.background = BitmapDrawable(resources, bitmap)
            }
            // While the progress bar is visible, the icon stays hidden so the loading state is
            // kept.
            if (progressBarView.visibility != View.VISIBLE) {
                leftIcon.visibility = View.VISIBLE
            }
        }
    }

    fun setLeftIconColor(color: GBUIColor?) {
        // The filter acts only on the image drawable and is skipped when there is none. MULTIPLY
        // darkens the image toward the given color.
        if (color != null && leftIcon.drawable != null) {
            leftIcon.setColorFilter(
                color.toInt(),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    fun setRightIconColor(color: GBUIColor?) {
        if (color != null && rightIcon.drawable != null) {
            rightIcon.setColorFilter(
                color.toInt(),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * Showing the progress bar hides the title and both icons. Hiding it makes all three visible,
     * even icons that were never set.
     */
    fun setIsProgressBarVisible(progressBarVisible: Boolean) {
        if (progressBarVisible) {
            progressBarView.visibility = View.VISIBLE
            leftIcon.visibility = GONE
            buttonTitleTextView.visibility = GONE
            rightIcon.visibility = GONE
        } else {
            progressBarView.visibility = GONE
            leftIcon.visibility = View.VISIBLE
            buttonTitleTextView.visibility = View.VISIBLE
            rightIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Takes effect on the next onAttachedToWindow.
     */
    fun setShouldShadowOverlapParent(shouldShadowOverlapParent: Boolean) {
        mShadowShouldOverlapParent = shouldShadowOverlapParent
    }

}
