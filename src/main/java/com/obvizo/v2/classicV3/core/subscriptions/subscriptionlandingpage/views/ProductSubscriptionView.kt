/*
 * Displays one subscription product as a card whose background, shadow, fonts and action button
 * style come from settings keyed by the product's settings id. The constructors only inflate the
 * layout, so callers must then call initUI. initUI looks up the child views into the lateinit
 * fields and applies the styling, and reading those fields before that throws. The card shape
 * setting chooses both the background drawable and the matching shadow resource.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.SubscriptionShape

/**
 * Custom RelativeLayout to display each subscription product on subscription landing page
 */

class ProductSubscriptionView : RelativeLayout {

    /**
     * Corner radius in dp for the ROUND shape, converted to pixels when the background is built.
     */
    private val ROUND_CORNER_RADIUS = 12
    lateinit var mViewContainer : RelativeLayout
    lateinit var mProductContainer : RelativeLayout
    lateinit var mTitle: GBTextView
    lateinit var mDescription: GBTextView
    lateinit var mButton : GBButtonIcon

    constructor (context: Context): super(context) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }
    constructor (context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }
    constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.product_subscription_view, this, true)
    }

    /**
     * productStoreId is the store identifier of the product; fillWidth widens the outer container
     * to 90 percent of the screen width.
     */
    fun initUI(productStoreId: String, fillWidth: Boolean){

        // We get the settingsID of our iap product to get the good design
        val productSettingsId = ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo?.getProducts()?.get(productStoreId)?.productSettingsId ?: productStoreId

        mViewContainer = findViewById(R.id.view_container)
        mProductContainer = findViewById(R.id.view_product_container)

        mTitle = findViewById(R.id.view_title)
        mDescription = findViewById(R.id.view_description)
        mButton= findViewById(R.id.view_action_button)

        val backgroundColor = Settings.getGbsettingsSubscriptionsBackgroundColor(productSettingsId)
        val backgroundColorGradient = Settings.getGbsettingsSubscriptionsBackgroundColorGradient(productSettingsId)
        val shape = Settings.getSubscriptionShape(Settings.getGbsettingsSubscriptionShape())

        // SHARP uses the rectangle helper with radius 0, ROUND uses the same helper with a 12 dp
        // radius, and ROUNDED uses a separate helper. Any other shape leaves the inflated
        // background unchanged.
        when(shape){
            SubscriptionShape.SHARP -> {
                mProductContainer.background = UiUtils.generateRectangleGradientBackground(backgroundColorGradient, backgroundColor, 0)
            }
            SubscriptionShape.ROUNDED -> {
                mProductContainer.background = UiUtils.generateRoundedGradientBackground(backgroundColorGradient, backgroundColor)
            }
            SubscriptionShape.ROUND -> {
                mProductContainer.background = UiUtils.generateRectangleGradientBackground(backgroundColorGradient, backgroundColor, UiUtils.convertDpToPixel(ROUND_CORNER_RADIUS.toFloat()))
            }
            else -> {}
        }
        // The shadow sits on the outer container behind the product container, and its drawable
        // matches the shape; with shadows disabled the outer background is cleared.
        if(Settings.getGbsettingsSubscriptionShadowEnabled()){
            when(shape){
                SubscriptionShape.SHARP -> mViewContainer.setBackgroundResource(R.drawable.shadow_sharp)
                SubscriptionShape.ROUNDED -> mViewContainer.setBackgroundResource(R.drawable.shadow_rounded)
                SubscriptionShape.ROUND -> mViewContainer.setBackgroundResource(R.drawable.shadow_round)
                else -> {}
            }
        } else {
            mViewContainer.background = null
        }

        mTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTitleFont(productSettingsId))
        mDescription.setGBSettingsFont(Settings.getGbsettingsSubscriptionsTextFont(productSettingsId))
        // Styles the button at level 1 with the product's action button settings.
        GBButtonGlobalStyleHelper.startHelperButton(mButton).styleButtonWithLevel(1, Settings.getGbsettingsSubscriptionsActionButton(productSettingsId))

        if(fillWidth){
            // Example: a screen 1080 px wide gives (1080 * 0.9).toInt() = 972 px. Only the width
            // changes, and nothing happens if the container has no layout params yet.
            val width = (UiUtils.getScreenDimensions(context).x * 0.9).toInt()
            mViewContainer?.layoutParams?.width = width
        }
    }
}
