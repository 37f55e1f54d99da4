/*
 * Hosts one settings-list screen for a section id, passed in an Intent extra, and places a
 * SettingsListV3Fragment for that id inside it. How the screen opens and closes depends on the
 * section's configured detail-opening animation. COVER uses a transparent window, a navbar fade
 * and the drag layout's enter and close animations. Any other type uses lateral slide transitions.
 * The start and stop callbacks also keep a shared started-screen counter and stats tracking in
 * step.
 */
package com.obvizo.v2.classicV3.core.settings.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.navbar.views.CommonNavbar
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.sharing.FacebookManager
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

class SettingsListV3Activity : FragmentActivity() {

    companion object {
        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * overridePendingTransition exists only on Activity, so a non-Activity context still
         * launches the screen but with the default transition.
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, SettingsListV3Activity::class.java).apply {
                putExtra(EXTRA_SECTION_ID, sectionId)
            }
            context.startActivity(intent)
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    // Using stay_animation for both halves keeps the window still, so the visible
                    // motion comes from the drag layout's enter animation in onCreate.
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
                } else {
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_forward_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_forward_exit_lateral_animation)
                }
            }
        }
    }

    private val LAYOUT_ID = R.layout.settingsv3_activity

    lateinit var mNavbar: CommonNavbar
    lateinit var mVerticalDragLayout: VerticalDragLayout
    private var mSectionId = ""
    /**
     * The setting is read again on each access and uses mSectionId, so reads before onCreate sets
     * the id look up the empty id.
     */
    private val isCoverTransition
        get() = Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setupNavbar, which reads mSectionId directly and through
        // isCoverTransition to choose the back button.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        setupNavbar()
        mVerticalDragLayout = findViewById(R.id.vertical_drag_layout)

        if(isCoverTransition) {
            // For COVER the window is made transparent so the screen underneath stays visible
            // while the drag layout animates in.
            UiUtils.setActivityTransparent(this)
            manageCoverTransition()
        }


        mVerticalDragLayout.setIsDragEnabled(false)
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.settings_fragment_container, SettingsListV3Fragment.newInstance(mSectionId)).commit()
        }
    }

    private fun manageCoverTransition() {
        mNavbar.alpha = 0f
        // The navbar starts invisible and fades to full opacity over 300 ms.
        mNavbar.animate().alpha(1f).duration = 300
        mVerticalDragLayout.startEnterAnimation()
    }

    private fun setupNavbar() {
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                this.findViewById(R.id.navbar_container))

        mNavbar.setTitle(Languages.getProfileV3LinksSettings(), true)
        val button = if(isCoverTransition)
            CommonNavbarButton.createDetailsBackButton(this, mSectionId)
        else
            CommonNavbarButton.createBackButton(this, mSectionId)

        button.contentDescription = Languages.getAccessibilityProfileV3SettingsClose()
        // The button calls the overridden finish below, so closing it uses the same transition
        // choice as opening.
        mNavbar.addLeftButton(button) { finish() }
    }

    override fun onStart() {
        // The shared counter goes up on each start and down in onStop; global tracking stops only
        // when the counter returns to 0.
        GBApplication.incrementCounter()
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }

        StatsManager.getInstance().startTrackingExternStats(this)
        super.onStart()
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId)
        // This event is logged with the label "Credits" on each resume.
        StatsManager.getInstance().trackEvent("settings_detail_view", "Did Appear", "Credits")
        FacebookManager.getInstance().activateInstallTracker(this)
    }

    /**
     * For COVER the activity does not finish at once; finishWithSwipeAnimation calls super.finish
     * once the navbar fade begins.
     */
    override fun finish() {
        if(!isCoverTransition) {
            super.finish()
            overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_back_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_back_exit_lateral_animation)
        } else {
            finishWithSwipeAnimation()
        }
    }

    private fun finishWithSwipeAnimation() {
        val animation = AlphaAnimation(mNavbar.alpha, 0f).apply {
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {}

                // Finishing happens in onAnimationStart, not onAnimationEnd, so the navbar is
                // hidden and the activity closes as soon as the fade begins.
                override fun onAnimationStart(animation: Animation?) {
                    mNavbar.visibility = View.INVISIBLE
                    super@SettingsListV3Activity.finish()
                    this@SettingsListV3Activity.overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
                }

            })
        }

        // The drag layout's close animation starts just before the navbar fade, and together they
        // replace the window transition that stay_animation suppresses.
        mVerticalDragLayout.forceCloseAnimation()
        mNavbar.startAnimation(animation)
    }
}
