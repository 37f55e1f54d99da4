/*
 * Shows the login screen as an activity that slides up from the bottom. It closes from its close
 * icon, or by itself once the user store reports a logged-in user. The optional-login flag given
 * to startActivity travels as an intent extra and is handed to LoginV3Fragment when the fragment
 * is first added. The lifecycle also feeds the stats: onStart counts the screen as started and
 * starts tracking, onResume records a page view under the login title, and onStop stops tracking
 * once the shared counter falls to zero.
 */
package com.obvizo.v2.classicV3.core.users.login.activies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity

import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.core.users.data.store.UserV3AppStoreSelector
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class LoginV3Activity: FragmentActivity() {

    /** Layout to use */
    private val ID = R.layout.loginv3_activity

    /**
     * Intent extra key written by startActivity and read back in openLoginFragment; a missing
     * extra reads as false.
     */
    private val IS_OPTIONAL_LOGIN = "isOptionalLogin"
    /**
     * Starts the activity
     */
    fun startActivity(context: Context, isOptionalLogin: Boolean) {
        val intent = Intent(context, LoginV3Activity::class.java)
        intent.putExtra(IS_OPTIONAL_LOGIN,isOptionalLogin)
        context.startActivity(intent)
        if(context is Activity) {
            context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top , com.obvizo.blockislandx.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Layout
        setContentView(ID)

        val cross = findViewById<AppCompatImageView>(R.id.view_login_cross)
        cross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()))
        cross.setOnClickListener {
            finish()
        }
        // Gives screen readers a localized label for the icon-only close button.
        cross.contentDescription = Languages.getAccessibilityLoginV3BoxCloseButton()
        val bgImageView = findViewById<ImageView>(R.id.view_login_background)
        var color = Settings.getGbsettingsLoginBackgroundcolor()
        if (color == 0)
            color = Color.WHITE

        val dataManager = DataManager.instance()
        val bgDrawable = dataManager.getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
        bgImageView.setImageDrawable(bgDrawable)
        bgImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color)
        // Skipped on recreation so that a second LoginV3Fragment is not stacked in the container
        // on top of the restored one.
        if (savedInstanceState == null)
            openLoginFragment()

        (UserV3StoreManagement.selectorStore as UserV3AppStoreSelector).selectorIsLoggedIn()
            .observe(this){UserIsLogged->
                if(UserIsLogged)
                    // The observer is bound to this activity's lifecycle, and any true value
                    // closes the screen with the slide-down exit defined in finish.
                    finish()

            }
    }

    /**
     * Tracks the view for stats when it's launched
     */
    override fun onStart() {
        super.onStart()
        GBApplication.incrementCounter()
        // Tracking is started only if it is not already running, so repeated onStart calls do not
        // restart it.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking()
        }
        StatsManager.getInstance().startTrackingExternStats(this)
    }
    /**
     * Tracks the view for stats when it's launched
     */
    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to this screen records another page view under the
        // login title.
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle())
    }


    /**
     * Clean when in background
     */
    override fun onStop() {
        GBApplication.decrementCounter()
        // The decrement comes before the check. If this is the only started screen, the counter
        // goes from 1 to 0 and tracking stops. If another screen has already incremented it, the
        // counter goes from 2 to 1 and tracking continues.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking()
        }
        StatsManager.getInstance().stopTrackingExternStats(this)
        super.onStop()
    }


    /**
     * Adds the login Fragment
     */
    private fun openLoginFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // newInstance receives the optional-login flag, which is false when the activity was
        // started without the extra.
        ft.add(R.id.view_login_fragment_container, LoginV3Fragment().newInstance(intent.getBooleanExtra(IS_OPTIONAL_LOGIN,false)))
        ft.commit()
    }


}
