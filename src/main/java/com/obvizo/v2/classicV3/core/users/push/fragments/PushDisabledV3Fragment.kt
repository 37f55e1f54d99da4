/*
 * Builds, in code, the screen for when notifications are off. It is a centred vertical column with
 * an icon and a button, both styled from the section's push settings, placed in the content area
 * that the navbar fragment provides. The button opens the system notification settings for this
 * app. The navbar loses its back, menu, home and right buttons and gets the push title. It then
 * gets one left back button, whose look and closing animation follow the section's detail opening
 * animation.
 */
package com.obvizo.v2.classicV3.core.users.push.fragments

import android.content.Intent
import android.os.Bundle
import android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
import android.provider.Settings.EXTRA_APP_PACKAGE
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

/**
 * Shown instead of the push history while the app's notifications are off in the system
 * settings: its button opens those settings, and the activity shows the history again on resume
 * once they are on.
 */
class PushDisabledV3Fragment : SimpleNavbarFragment() {

    /**
     * Putting the section id in the arguments lets Android recreate the fragment with the same
     * section.
     */
    companion object {
        fun newInstance(sectionId: String): PushDisabledV3Fragment {
            val fragment = PushDisabledV3Fragment()
            val args = Bundle()
            args.putString("sectionId", sectionId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super.onCreateView runs first so that contentView and mNavbar exist before they are
        // filled; the base view, not the disabled view, is returned.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        contentView.addView(createDisabledView())
        setupNavbar()
        return view
    }

    /**
     * The column fills its parent and centres the icon and the button; the icon bitmap is made
     * from the setting's image tinted with its colour.
     */
    private fun createDisabledView(): View {
        val context = requireContext()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.setBackgroundColor(Settings.getGbsettingsSectionsPushEmptyScreensListBackgroundColor(mSectionId))

        val disabledIcon = Settings.getGbsettingsSectionsPushEmptyScreenPushDisableIcon(mSectionId)
        val icon = GBImageView(context)
        icon.setImageBitmap(UiUtils.generateSettingsImageBitmap(disabledIcon.image, disabledIcon.color))
        layout.addView(icon)

        val button = GBButton(context)
        button.text = Languages.getAllowPush()
        GBButtonGlobalStyleHelper.startHelperButton(button)
            .styleButtonWithLevel(1, Settings.getGbsettingsSectionsPushEmptyScreenActivatePushButton(mSectionId))
        // EXTRA_APP_PACKAGE names this app, so the system opens this app's own notification page
        // rather than a general one.
        button.setOnClickListener {
            val intent = Intent(ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(EXTRA_APP_PACKAGE, context.packageName)
            startActivity(intent)
        }
        layout.addView(button)
        return layout
    }

    /**
     * True only for the COVER value; setupNavbar reads it once to choose the button and again at
     * each tap to choose how to close.
     */
    override fun isCoverTransition(): Boolean {
        return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER
    }

    private fun setupNavbar() {
        showBackButton(false)
        showMenuButton(false)
        showHomeButton(false)
        // Any right buttons from the base navbar are dropped, so the back button added below is
        // the only one.
        mNavbar.removeRightButtons()
        mNavbar.setTitle(Languages.getProfileV3LinksPush(), true)

        // Example: with COVER the details back button is shown and a tap calls
        // finishWithSwipeAnimation; any other value gives the plain back button and a tap finishes
        // the activity, if it is still attached.
        val backButton =
            if (isCoverTransition()) CommonNavbarButton.createDetailsBackButton(context, mSectionId)
            else CommonNavbarButton.createBackButton(context, mSectionId)
        mNavbar.addLeftButton(backButton) { if (isCoverTransition()) finishWithSwipeAnimation() else activity?.finish() }
    }
}
