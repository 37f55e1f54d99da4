/*
 * A RelativeLayout that paints a background colour chosen per section behind content and can show
 * or hide it. initUI stores the section id and side margins, picks the colour and starts hidden.
 * displayBackground and hideBackground then toggle between that colour and transparent.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.obvizo.v2.core.common.navbar.NavbarSettings
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.data.Settings

class ContentCornerBackgroundView : RelativeLayout {
    private var mSectionId: String = ""
    var mBackgroundColor = 0
    private var marginLeft = 0
    private var marginRight = 0

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * Reuses the margins from the last call and does not apply them to the layout params.
     */
    fun initUI(sectionId: String) {
        initUI(sectionId, marginLeft, marginRight, false)
    }

    fun initUI(sectionId: String, left: Int, right: Int) {
        initUI(sectionId, left, right, true)
    }

    fun initUI(sectionId: String, left: Int, right: Int, boolApply: Boolean) {
        marginLeft = left
        marginRight = right
        mSectionId = sectionId
        // Example: when the section's navbar colour is 0, or it has a gradient, image, border or
        // any positive margin, the global settings colour is used; otherwise the navbar colour
        // itself.
        mBackgroundColor = if (shouldApplyBgColor()) Settings.getGbsettingsBackgroundcolor() else NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId)
        if (boolApply) {
            setViewMargins()
        }
        // Every init leaves the view transparent, so displayBackground must be called afterwards
        // to show the colour.
        hideBackground()
    }

    fun displayBackground() {
        setBackgroundColor(mBackgroundColor)
    }

    fun hideBackground() {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun shouldApplyBgColor(): Boolean {
        // Margins are read here, so they must be stored before this runs, which initUI does.
        return NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId) == 0 || NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId).isEnabled || Utils.isStringValid(NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(mSectionId)) || NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId) != 0 || marginLeft > 0 || marginRight > 0
    }

    private fun setViewMargins() {
        // The view must already have margin-capable layout params, such as after being added to a
        // RelativeLayout or FrameLayout; otherwise the cast throws.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(marginLeft, 0, marginRight, 0)
        setLayoutParams(layoutParams)
    }
}
