/*
 * Shows one push settings row: a title, an optional toggle and a separator, all styled from
 * section settings. initUI binds the lateinit views, so it must run before configureSwitch or
 * isSwitchEnabled is used; either would throw otherwise. A row with a valid subsection id is
 * indented by an extra dimension, and its separator is moved to line up under the indented title.
 * The toggle is tinted black when off and with the section's selected color when on.
 * isSwitchEnabled reports the toggle's checked state back to the caller.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class PushSettingsV3Cell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : GBLinearLayout(context, attrs, defStyleAttr) {

    val LAYOUT_ID = R.layout.push_settings_v3_cell

    private lateinit var mSwitch: Switch

    private lateinit var mTitle: GBTextView

    private lateinit var mSeparator: GBSeparator

    /**
     * Set from the section's RTL setting in initUI.
     */
    var mIsRtl = false

    /**
     * Holds the pushId passed to initUI.
     */
    var mPushId: String? = null

    init {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    fun initUI(sectionId: String, pushId: String?, parentSectionId: String?, subsectionId: String?, hasSwitch: Boolean, switchChecked: Boolean) {
        mTitle = findViewById(R.id.push_settings_v3_title)
        mSwitch = findViewById(R.id.push_settings_v3_switch)
        mSeparator = findViewById(R.id.push_settings_v3_separator)

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        mPushId = pushId

        setIsRtl(mIsRtl)
        // The inner info layout gets the same RTL flag through its own call.
        findViewById<GBLinearLayout>(R.id.push_settings_v3_infos).setIsRtl(mIsRtl)

        val isSubsection = Utils.isStringValid(subsectionId)
        if (isSubsection) {
            val additionalPaddingStart = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.push_settings_cell_additional_padding)
            // The extra padding is added to whatever start padding the title already has; for
            // example, 16px plus 24px gives 40px.
            mTitle.setPaddingRelative(mTitle.paddingStart + additionalPaddingStart, mTitle.paddingTop, mTitle.paddingEnd, mTitle.paddingBottom)
            val params = mSeparator.layoutParams as ViewGroup.MarginLayoutParams
            // This is read after the padding change, so the separator starts at the indented title
            // text.
            params.marginStart = mTitle.paddingStart
            mSeparator.layoutParams = params
        }

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTitlefont(sectionId))
        // The title shows the subsection's title under the parent section, or else the parent
        // section's title; sectionId itself only chooses fonts, colors and direction.
        if (Utils.isStringValid(subsectionId))
            mTitle.text = Settings.getGbsettingsSectionsSubsectionsTitle(parentSectionId, subsectionId)
        else
            mTitle.text = Settings.getGbsettingsSectionsTitle(parentSectionId)


        // Tinting is applied even when the switch is then hidden.
        configureSwitch(sectionId)
        if (hasSwitch) {
            mSwitch.isChecked = switchChecked
        } else {
            mSwitch.visibility = View.GONE
        }

        mSeparator.setColor(Settings.getGbsettingsSeparatorcolor())
    }

    fun configureSwitch(sectionId: String) {
        val switchColor = Settings.getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId)

        // A negative attribute matches the unchecked state; the two rows pair by index with the
        // color arrays below.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val thumbColors = intArrayOf(Color.BLACK, switchColor)
        // The track uses the same two colors at half opacity.
        val trackColors = intArrayOf(UiUtils.addOpacity(Color.BLACK, 0.5f), UiUtils.addOpacity(switchColor, 0.5f))

        DrawableCompat.setTintList(DrawableCompat.wrap(mSwitch.thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(mSwitch.trackDrawable), ColorStateList(states, trackColors))

    }

    /**
     * Reading this before initUI throws, because mSwitch is lateinit.
     */
    val isSwitchEnabled: Boolean
        get() = mSwitch.isChecked
}
