/*
 * Renders a promo banner cell with a title, a subtitle, a background image, an optional action
 * button and an image-effect overlay. The nested PromoSubscriptionCellUIparams reads each value
 * from WidgetsSettings for one widget id. initUI then applies those values to the views that
 * findViews stored, so those view fields must be set before initUI runs, or its !! dereferences
 * throw. A pre-draw listener added at construction waits until the cell has been measured, then
 * matches the heights of the background image and the overlay container once, using the
 * heightBasedOnImage flag that initUI copies.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign

class WPromoSubscriptionCell(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : WidgetCommonCell(context, attrs, defStyleAttr) {

    private val LAYOUT_ID = R.layout.widget_promo_banner_subscription
    private var mViewBackgroundImage: GBImageView? = null
    private var viewContainerOverlay: ViewGroup? = null
    private var effectImageContainer: FrameLayout? = null
    private var subtitle: GBTextView? = null
    private var title: GBTextView? = null
    private var mViewButton: GBButtonIcon? = null
    /**
     * Copied from the parameters in initUI and read later by the pre-draw listener, so its value
     * at first measured draw decides which view's height is changed.
     */
    private var heightBasedOnImage = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        val inflater = LayoutInflater.from(context)
        // Inflates into mContent and attaches to it.
        inflater.inflate(LAYOUT_ID, mContent, true)
        // Returning false from onPreDraw cancels the current drawing pass, so frames are skipped
        // until the heights below are reconciled.
        mContent.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (measuredHeight > 0) {
                    if (heightBasedOnImage) {
                        // Worked case: image measured at 600 and overlay at 400 makes the overlay
                        // 600 tall; image 300 and overlay 400 makes the image 400 tall. Equal
                        // heights fall to the else branch, and a null view on either side throws.
                        if (mViewBackgroundImage?.measuredHeight!! > viewContainerOverlay?.measuredHeight!!) {
                            // image too large. setting height on the content
                            setHeightOnContent()
                        } else {
                            // image smaller. setting height on image
                            setHeightOnImage()
                        }
                    } else {
                        // heightBasedOnImage == false => setting height on image
                        setHeightOnImage()
                    }
                    // Removal happens only after measuredHeight is positive, so the adjustment
                    // runs once; earlier passes just cancel the draw and leave the listener in
                    // place.
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                return false
            }
        })

    }

    override fun findViews() {
        title = findViewById(R.id.title)
        subtitle = findViewById(R.id.subtitle)
        mViewBackgroundImage = findViewById(R.id.view_background_image)
        mViewButton = findViewById(R.id.promo_button)
        effectImageContainer = findViewById(R.id.view_effect_container)
        viewContainerOverlay = findViewById(R.id.layoutWPromoCellOverlay)
    }

    fun initUI(cellParameters: PromoSubscriptionCellUIparams) {
        super.initUI(cellParameters)
        heightBasedOnImage=cellParameters.getHeightBasedOnImage()
        title!!.text = cellParameters.getMTitle()
        title!!.setGBSettingsFont(cellParameters.mTitleFont)
        subtitle!!.text = cellParameters.getMSubtitle()
        subtitle!!.setGBSettingsFont(cellParameters.mSubtitleFont)
        // Throws if the parameters carry no horizontal alignment; the same gravity drives both
        // text views and the button's placement rule.
        val gravityRTL = cellParameters.getHorizontalAlign()!!.gravityRTL
        title!!.gravity = gravityRTL
        title!!.textAlignment = cellParameters.getMTextAlignment()
        subtitle!!.gravity = gravityRTL
        subtitle!!.textAlignment = cellParameters.getMTextAlignment()
        mContent.setBackgroundColor(Color.TRANSPARENT)
        // When Utils.isStringNonNull rejects the subtitle, its bottom margin is set to 0.
        if (!Utils.isStringNonNull(cellParameters.getMSubtitle())) {
            val params =subtitle!!.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = 0
            subtitle!!.layoutParams =params
        }
        if (cellParameters.getActionButtonDisplay()) {
            mViewButton!!.visibility = View.VISIBLE
            mViewButton!!.text = cellParameters.getActionButtonTitle()
            GBButtonGlobalStyleHelper.startHelperButton(mViewButton).styleButtonWithLevel(1, cellParameters.getActionButton())
            // The cast needs the button's parent to be a RelativeLayout. START, CENTER_HORIZONTAL
            // and END each add one placement rule, and any other gravity adds none.
            val paramsButton = mViewButton!!.layoutParams as RelativeLayout.LayoutParams
            when(gravityRTL) {
                Gravity.START -> paramsButton.addRule(RelativeLayout.ALIGN_PARENT_START)
                Gravity.CENTER_HORIZONTAL -> paramsButton.addRule(RelativeLayout.CENTER_IN_PARENT)
                Gravity.END -> paramsButton.addRule(RelativeLayout.ALIGN_PARENT_END)
                else->{}
            }
            mViewButton!!.layoutParams = paramsButton
        } else {
            mViewButton!!.visibility = View.GONE
        }

        // The gradient path runs only when the gradient is enabled and the effect value is exactly
        // 1. It draws into effectImageContainer with the background image. Every other case draws
        // into viewContainerOverlay with false. getMGradient() throws here if no gradient was
        // loaded.
        if (cellParameters.getMGradient()!!.isEnabled && cellParameters.getMEffectImage() == 1) {
            UiUtils.generateEffectImageOverlay(cellParameters.getMEffectImage(), effectImageContainer!!, mViewBackgroundImage, cellParameters.getMOverlayOpacity(), cellParameters.getMGradient())
        } else {
            UiUtils.generateEffectImageOverlay(cellParameters.getMEffectImage(), viewContainerOverlay!!, false, cellParameters.getMOverlayOpacity())
        }
        // With adjustViewBounds the image's measured height follows its aspect ratio, which is the
        // height the pre-draw comparison uses.
        if (cellParameters.getHeightBasedOnImage()) { mViewBackgroundImage?.adjustViewBounds = true }
    }

    fun getViewBackgroundImage(): GBImageView? {
        return mViewBackgroundImage
    }

    fun getViewButton(): GBButtonIcon? {
        return mViewButton
    }

    /**
     * Forces the background image to the overlay container's measured height; throws if the
     * overlay view is null.
     */
    private fun setHeightOnImage() {
        var params = mViewBackgroundImage?.layoutParams
        params?.height = viewContainerOverlay?.measuredHeight!!
        mViewBackgroundImage?.layoutParams = params
    }

    /**
     * Stretches the overlay container to the image's measured height and centres its children
     * vertically. The cast requires the overlay to be a RelativeLayout.
     */
    private fun setHeightOnContent() {
        var params = viewContainerOverlay?.layoutParams
        params?.height = mViewBackgroundImage?.measuredHeight!!
        viewContainerOverlay?.layoutParams = params
        (viewContainerOverlay as RelativeLayout).gravity = Gravity.CENTER_VERTICAL
    }


    /**
     * Holds one widget's display settings. Until generateWidgetParameters runs, the fields keep
     * their defaults: null references, false flags, 0 for the alignment and the effect, and 0.5
     * for the overlay opacity.
     */
    class PromoSubscriptionCellUIparams : WidgetCommonBaseUIParameters() {
        private var horizontalAlign: HorizontalAlign? = null // align left/center/right

        private var mTextAlignment=0

        private var mTitle: String?=null
        private var mSubtitle: String?=null
        private var backgroundImage: GBSettingsImage? = null
        private var actionButton: GBSettingsButton? = null
        private var actionButtonTitle: String?=null
        private var actionButtonDisplay = false
        private var heightBasedOnImage = false

        private var mEffectImage=0
        private var mOverlayOpacity = 0.5f
        private var mGradient: GBSettingsGradient?=null

        fun getHorizontalAlign(): HorizontalAlign? {
            return horizontalAlign
        }

        fun getMTextAlignment(): Int {
            return mTextAlignment
        }

        fun getMTitle(): String? {
            return mTitle
        }

        fun getMSubtitle(): String? {
            return mSubtitle
        }

        fun getBackgroundImage(): GBSettingsImage? {
            return backgroundImage
        }

        fun getActionButton(): GBSettingsButton? {
            return actionButton
        }

        fun getActionButtonTitle(): String? {
            return actionButtonTitle
        }

        fun getActionButtonDisplay(): Boolean {
            return actionButtonDisplay
        }

        fun getHeightBasedOnImage(): Boolean {
            return heightBasedOnImage
        }

        fun getMEffectImage(): Int {
            return mEffectImage
        }

        fun getMOverlayOpacity(): Float {
            return mOverlayOpacity
        }

        fun getMGradient(): GBSettingsGradient? {
            return mGradient
        }


        /**
         * Runs the base setup first, then fills every field from WidgetsSettings keyed by
         * widgetId. sectionId is only passed to the base. It returns this, so it can be chained
         * straight into initUI.
         */
        override fun generateWidgetParameters(sectionId: String, widgetId: String): PromoSubscriptionCellUIparams {
            super.generateWidgetParameters(sectionId, widgetId)
            horizontalAlign =WidgetsSettings.getGbsettingsWidgetsHorizontalalign(widgetId)
            // View.TEXT_ALIGNMENT_VIEW_START is passed as the second argument, and initUI assigns
            // the resulting value to both text views' textAlignment.
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextHorizontalalign(widgetId, View.TEXT_ALIGNMENT_VIEW_START)
            mTitle = WidgetsSettings.getGbsettingsWidgetsPromotitle(widgetId)
            mSubtitle = WidgetsSettings.getGbsettingsWidgetsPromobannerSubtitle(widgetId)
            backgroundImage = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundimage(widgetId)
            actionButton =WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId)
            actionButtonTitle = WidgetsSettings.getGbsettingsWidgetsActionbuttonTitle(widgetId)
            actionButtonDisplay = WidgetsSettings.getGbsettingsWidgetsActionbuttonDisplay(widgetId)
            // The effect is forced to 0 unless the background image reports valid. A missing
            // background image makes the ?. chain null, and the !! then throws.
            mEffectImage =if (getBackgroundImage()?.isValid()!!) WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId) else 0
            mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetId)
            mGradient = WidgetsSettings.getGbsettingsWidgetsEffectimagebackgroundcolorgradient(widgetId)
            // Read last, and initUI uses it for both adjustViewBounds and the pre-draw height
            // rule.
            heightBasedOnImage=WidgetsSettings.getGbsettingsWidgetsheightBasedOnImage(widgetId)
            return this
        }

    }
}
