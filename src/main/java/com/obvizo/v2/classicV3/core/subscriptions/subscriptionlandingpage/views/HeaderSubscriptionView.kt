/*
 * Builds the subscription landing page header by inflating its layout as a centred vertical
 * column. It then fills the logo, title and description from subscription settings. All content is
 * applied in initUI during construction, so later settings changes appear only if initUI is called
 * again.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 * Custom linearLayout to display the subscription landing page header
 */

class HeaderSubscriptionView : GBLinearLayout {
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.header_subscription_view, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Layout direction is fixed to left-to-right here rather than read from the RTL setting.
        setIsRtl(false)
        initUI()
    }

    constructor(context: Context, attrs: AttributeSet?): this (context, attrs, 0) {
    }

    constructor(context: Context): this (context, null) {
    }

    fun initUI(){
        val uiLogo = findViewById<GBImageView>(R.id.subscription_header_logo)
        // The logo URL setting is resolved to a drawable through the data manager instead of being
        // loaded directly into the view.
        uiLogo.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSubscriptionContentLogoUrl()))

        val uiHeaderTitle = findViewById<GBTextView>(R.id.subscription_header_title)
        uiHeaderTitle.setGBSettingsFont(Settings.getGbsettingsSubscriptionTitleFont())
        uiHeaderTitle.text = Settings.getGbsettingsSubscriptionContentTitle()

        val uiHeaderDescription = findViewById<GBTextView>(R.id.subscription_header_description)
        uiHeaderDescription.setGBSettingsFont(Settings.getGbsettingsSubscriptionTextFont())
        uiHeaderDescription.text = Settings.getGbsettingsSubscriptionContentDescription()
    }
}
