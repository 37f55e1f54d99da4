/*
 * Builds the subscription landing page footer as a vertical layout inflated from a resource. The
 * title and terms text are filled once from settings and language strings. The links container
 * gets one separator and one clickable text view per configured link. setLinks reads the
 * configured order, skips empty ids and hides the logout link when the current app user is not
 * valid. initUI also observes the login state from the user store and clears and rebuilds the
 * links whenever the observed value differs from the last one recorded.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.models.GBLink
import com.obvizo.v2.core.data.models.GBLinkNavigation
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.data.Settings

/**
 * Custom linearLayout to display the subscription landing page footer
 */

class FooterSubscriptionView : GBLinearLayout {
    /**
     * Holds the generated separators and link views; it is assigned in initUI, so setLinks and its
     * helpers can run only after that assignment.
     */
    lateinit var mLinksContainer: LinearLayout
    /**
     * Last login state the links were built for, compared with each observed value to decide
     * whether a rebuild is needed.
     */
    private var mIsUserLogged : Boolean = false

    /**
     * The other two constructors delegate here, so every instance inflates the layout, applies the
     * RTL setting and runs initUI.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.footer_subscription_view, this, true)
        orientation = VERTICAL
        setIsRtl(Settings.getGbsettingsIsrtl())
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?): this (context, attrs, 0) {
    }

    constructor(context: Context): this (context, null) {
    }

    fun initUI(){
        val font = Settings.getGbsettingsSubscriptionTextFont()

        val uiTitle = findViewById<GBTextView>(R.id.subscription_footer_title)
        uiTitle.setGBSettingsFont(font)
        uiTitle.typeface = uiTitle.typeface
        uiTitle.text = Languages.getIAPSubscriptionConditions()

        val uiTerms = findViewById<GBTextView>(R.id.subscription_footer_terms)
        uiTerms.setGBSettingsFont(font)
        uiTerms.text = Settings.getGbsettingsSubscriptionContentTerms()

        mLinksContainer = findViewById(R.id.subscription_footer_links_container)

        // Seeds the recorded state before observing, and the !! throws if the store holds no login
        // value yet. The cast below requires the view's context to be a LifecycleOwner, such as an
        // activity, and ties the observer to that lifecycle.
        mIsUserLogged = UserV3StoreManagement.selectorStore.getIsLoggedIn()!!
        UserV3StoreManagement.selectorStore.selectorIsLoggedIn().observe(context as LifecycleOwner, Observer {
            // The links differ between logged in and logged out users, so they are rebuilt
            // whenever the login state changes.
            if(it != mIsUserLogged){
                // Clearing first keeps the rebuilt list from being appended after the old
                // separators and links.
                mLinksContainer.removeAllViews()
                setLinks()
                mIsUserLogged = it
            }
        })
        // Initial build; after this the observer rebuilds only on a change from the seeded state.
        setLinks()
    }

    // Set all the links on the footer
    private fun setLinks(){
        val linksColor = Settings.getGbsettingsSubscriptionSeparatorColor()
        val linksMargin = resources.getDimensionPixelSize(R.dimen.footer_subscription_separator_vertical_margin)
        val linksFont = Settings.getGbsettingsSubscriptionLinkFont()
        val linksPadding = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_vertical_padding)

        val order = Settings.getGbsettingsSubscriptionLinksOrder()
        // Positions in the order list set both the display order and which separator counts as the
        // first one.
        for(index in order.indices) {
            val linkId = order[index]
            if(linkId != null && linkId.isNotEmpty()) {
                val link = Settings.getGbsettingsSubscriptionContentLinks(linkId)

                // Don't show logout if user is not logged in
                if(link.linkNavigation?.type == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT) {
                    // The logout link is hidden based on the app user's validity, not on the
                    // observed login flag.
                    if(!GBAppUser.instance().isValid){
                        continue
                    }
                }

                // Each shown link is preceded by its own separator, and only the entry at position
                // 0 gets no top margin. Example: order ["a", "", "b"] yields separator (top 0), a,
                // separator (top margin), b.
                addLinkSeparator(linksColor, linksMargin, index == 0)
                generateLink(link, linksFont, linksPadding)
            }
        }
    }

    // Generate the view for each link
    private fun generateLink(link: GBLink, font: GBSettingsFont, padding: Int){
        val uiFooterLink = GBTextView(context)
        uiFooterLink.text = link.title
        uiFooterLink.gravity = Gravity.START
        uiFooterLink.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        uiFooterLink.setGBSettingsFont(font)
        uiFooterLink.setPadding(0, padding, 0, padding)

        // Open link action after click
        uiFooterLink.setOnClickListener {
            // The lambda captures this link, so each generated view opens its own navigation
            // target.
            GBLinkNavigationController.openLinkNavigation(context, link.linkNavigation, false)
        }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mLinksContainer.addView(uiFooterLink, layoutParams)
    }

    // Generate a separator line placed before a link
    private fun addLinkSeparator(color: Int, margin: Int, first: Boolean){
        val uiSeparator = GBSeparator(context)
        uiSeparator.setColor(color)

        // Separator thickness comes from a dimension resource, while the color and vertical
        // margins are passed in by setLinks.
        val height = resources.getDimensionPixelSize(R.dimen.footer_subscription_link_separator_height);
        val layoutParamsLink = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
            if (!first) {
                layoutParamsLink.topMargin = margin
            } else {
                layoutParamsLink.topMargin = 0
            }
            layoutParamsLink.bottomMargin = margin
            mLinksContainer.addView(uiSeparator, layoutParamsLink)
    }
}
