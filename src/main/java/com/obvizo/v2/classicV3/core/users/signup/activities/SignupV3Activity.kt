/*
 * Shows a sign-up screen that slides up from the bottom and hosts SignupV3Fragment, passing it the
 * optional-login flag from the launching intent. The close button and background are styled from
 * Settings. The screen closes when the close button is tapped or when the user store reports a
 * logged-in state. onStart and onStop adjust an app-wide counter, so stats tracking stops only
 * when that counter reaches zero.
 */
package com.obvizo.v2.classicV3.core.users.signup.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class SignupV3Activity : FragmentActivity() {

    private val ID = R.layout.signupv3_activity
    /**
     * Intent extra key written by startActivity and read by openSignupFragment, so both sides must
     * use this same string.
     */
    private val IS_OPTIONAL_LOGIN_BUNDLE = "is_optional_login"

    /**
     * The slide-up animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    fun startActivity(context: Context, isOptionalLogin: Boolean) {
        val intent = Intent(context, SignupV3Activity::class.java)
        intent.putExtra(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        context.startActivity(intent)
        if (context is Activity) {
            context
                .overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top, com.obvizo.blockislandx.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the slide-down exit animation replaces the default one.
        overridePendingTransition(0,com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ID)
        val backgroundView: ImageView = findViewById(R.id.view_signup_background)
        val crossView: AppCompatImageView = findViewById(R.id.view_signup_cross)
        crossView.setImageBitmap(
            UiUtils.generateSettingsColoredIconBitmap(
                "close_big",
                Settings.getGbsettingsLoginTitlefontColor()
            )
        )
        crossView.setOnClickListener { finish() }
        crossView.contentDescription = Languages.getAccessibilitySignupV3CloseButton()

        //Background
        var loginBackgroundColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored color of 0 is treated as unset and replaced by white before it is passed to the
        // gradient helper as its fallback color.
        if(loginBackgroundColor == 0) loginBackgroundColor = Color.WHITE
        backgroundView.setImageDrawable(
            DataManager.instance().getSettingsDrawable(
                Settings.getGbsettingsLoginEffectbackgroundimageImageurl()
            )
        )
        backgroundView.background = UiUtils.getGradientOrColorDrawable(
            Settings.getGbsettingsLoginBackgroundcolorgradient(),
            loginBackgroundColor
        )
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            openSignupFragment()
        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn().observe(
            this
        ) { isLoggedIn ->
            if (isLoggedIn != null && isLoggedIn) {
                // The observer is bound to this activity's lifecycle; null and false keep the
                // screen open, and true closes it once login succeeds.
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        // Tracking is started only if it is not already running, so returning screens do not
        // restart it.
        if (!StatsManager.getInstance().ifStatManagerIsTracking) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }

    override fun onResume() {
        super.onResume()
        // A page view is recorded on every resume, labelled with the login title.
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())
    }

    override fun onStop() {
        GBApplication.decrementCounter()
        // Example: if another counted screen raised the counter to 2, stopping this one leaves 1
        // and tracking continues.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }

    private fun openSignupFragment() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // The flag defaults to false when the extra is missing.
        fragmentTransaction.add(
            R.id.view_signup_fragment_container,
            SignupV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN_BUNDLE, false)))
        fragmentTransaction.commit()
    }
}
