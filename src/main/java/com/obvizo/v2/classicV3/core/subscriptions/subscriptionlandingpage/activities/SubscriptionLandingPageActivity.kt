/*
 * Shows a full-screen subscription page that lists purchasable subscription products and closes
 * after a successful purchase. onCreate styles the background, status bar and close icon from
 * Settings, then observes two shared GBSubscriptionManager live values: the purchase flow state
 * and the loaded subscription details. Each emission of the details list rebuilds the adapter
 * through displaySubscriptionList. A SUCCESS state records whether to open the profile section and
 * finishes the page, and onDestroy then performs that navigation. The companion startActivity sets
 * the navigation flag and the entry animation.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters.SubscriptionsProductsAdapter
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.FooterSubscriptionView
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.data.Settings

class SubscriptionLandingPageActivity : FragmentActivity() {

    private val ID = R.layout.subscription_landing_page_activity
    private lateinit var mBackgroundView: GBImageView
    private lateinit var mCloseIcon: GBImageView
    private lateinit var mSubsRecyclerView: GBRecyclerView
    private lateinit var mSubscriptionsProductsAdapter: SubscriptionsProductsAdapter
    private lateinit var mFooterSubscriptionView: FooterSubscriptionView
    private var mNavigateToProfile = false

    override fun finish() {
        super.finish()
        // Every close, whether from the close icon or after a purchase, goes through here, so the
        // page always slides out downward, and the screen underneath gets no enter animation (0).
        overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        mBackgroundView = findViewById(R.id.landing_page_background)
        mCloseIcon = findViewById(R.id.landing_page_close_icon)
        mSubsRecyclerView = findViewById(R.id.subscriptions_recycler_view)
        mFooterSubscriptionView = findViewById(R.id.landing_page_footer_view)

        // set background drawable image configs
        mBackgroundView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSubscriptionBackgroundImageUrl()))
        // The gradient or plain color is drawn as the view background, behind the image set above.
        mBackgroundView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSubscriptionBackgroundColorGradient(), Settings.getGbsettingsSubscriptionBackgroundColor())

        //set status bar color
        setStatusBarColor()

        // set close icon configs
        mCloseIcon.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsSubscriptionCloseIconColor()))
        mCloseIcon.setOnClickListener {
            finish()
        }

        //Listen to GBSubscriptionManager error/success states
        GBSubscriptionManager.mOnPurchaseFlowStateLive.observe(this, {
            // UNKNOWN is the idle value, so only real state changes are handled.
            if (it != PurchaseFlowState.UNKNOWN) {
                // Close the activity after a success purchase, and then navigate to the profile  section if necessary
                if (it == PurchaseFlowState.SUCCESS) {
                    // The extra falls back to true when the intent's extras lack the key.
                    mNavigateToProfile = intent.extras?.getBoolean(NAVIGATE_TO_PROFILE, true)!!
                    finish()
                }
                // The shared value is reset because LiveData hands its latest value to each new
                // observer. Without the reset, the next landing page opened would see the old
                // SUCCESS and close at once.
                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.UNKNOWN
            }
        })

        //Load the list of available subscriptions and listen to it
        GBSubscriptionManager.loadAppSubscriptions()
        GBSubscriptionManager.mSubscriptionsDetailsLive.observe(this, {
            displaySubscriptionList(it)
        })
    }

    /**
     * A new adapter is built on every emission. For example, 2 products give a vertical list with
     * side margins and nested scrolling off, while 3 or more give a horizontal list with no
     * padding.
     */
    private fun displaySubscriptionList(skuDetails: java.util.ArrayList<GBSkuDetails>) {
        //always lay out the list left to right
        mSubsRecyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        //vertical list
        if (skuDetails.size < 3) {
            val config = GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayoutManager.VERTICAL)
                    .build()
            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, config)
            mSubsRecyclerView.setPadding(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin), 0, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.landing_page_common_margin), 0)
            mSubsRecyclerView.isNestedScrollingEnabled = false // disable nested scrolling
            //Horizontal list
        } else {
            val config = GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(LinearLayoutManager.HORIZONTAL)
                    .build()
            mSubscriptionsProductsAdapter = SubscriptionsProductsAdapter(this, config)
            mSubsRecyclerView.setPadding(0, 0, 0, 0)
        }

        mSubsRecyclerView.setGBAdapter(mSubscriptionsProductsAdapter)

        // remove the top margin for the footer view whatever is the adapter/recyclerview orientation if the shadow setting is toggled
        if (Settings.getGbsettingsSubscriptionShadowEnabled()) {
            // The cast assumes the footer's parent supplies MarginLayoutParams. The margin is
            // changed on that params object in place.
            val footerLayoutParams = mFooterSubscriptionView.layoutParams as ViewGroup.MarginLayoutParams
            footerLayoutParams.topMargin = 0
        }

        mSubscriptionsProductsAdapter.addListData(skuDetails, true)
    }

    private fun setStatusBarColor() {
        if (Utils.hasLollipop_API21()) {
            val backgroundColor = Settings.getGbsettingsSubscriptionBackgroundColor()
            // The status bar is left unchanged when the setting is 0 or pure white.
            if (backgroundColor != 0 && backgroundColor != Color.WHITE) {
                // Rebuilding the color from its RGB channels drops the alpha, so the bar is
                // opaque. For example, 0x80FF0000 becomes 0xFFFF0000.
                val finalColor = Color.rgb(Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor))
                window.statusBarColor = finalColor
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Navigation waits until this activity is being destroyed, so the profile section opens
        // from whichever activity is then in the foreground.
        if (mNavigateToProfile) {
            GBLinkNavigationController.openSectionNavigation(GBApplication.getForegroundActivity(), Settings.getProfileSectionId())
        }
    }

    companion object {
        val NAVIGATE_TO_PROFILE = "NAVIGATE_TO_PROFILE"

        fun startActivity(context: Context, navigateToProfile: Boolean) {
            val intent = Intent(context, SubscriptionLandingPageActivity::class.java)
            intent.putExtra(NAVIGATE_TO_PROFILE, navigateToProfile)
            context.startActivity(intent)
            // The slide-in animation is applied only when the caller is an Activity. Other
            // contexts start the page with the default transition.
            if (context is Activity) {
                context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top, com.obvizo.blockislandx.R.anim.stay_animation)
            }
        }
    }
}
