/*
 * Presents the forgot-password flow as a screen that slides up from the bottom when it opens and
 * slides back down when it finishes. onCreate styles the layout from Settings: it tints the close
 * icon with the login title font color and draws a background image over a gradient or plain
 * color. Then, on a first creation only, it places LoginForgotPasswordV3Fragment into the fragment
 * container, and that fragment supplies the form itself.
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
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 * This act opens a LoginForgotPasswordV3Fragment
 */
class LoginForgotPasswordV3Activity: FragmentActivity() {

    /** Layout to use */
    private val ID = R.layout.login_forgot_passwordv3_activity

    /**
     * Starts the activity
     */
    fun startActivity(context: Context) {
        context.startActivity(Intent(context, LoginForgotPasswordV3Activity::class.java))
        if(context is Activity) {
            // Only an Activity context can override its transition, so from any other context the
            // screen opens with the default animation.
            context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top , com.obvizo.blockislandx.R.anim.stay_animation)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit slides down; 0 means the screen revealed
        // underneath gets no enter animation.
        overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Layout
        setContentView(ID)

        val cross = findViewById<AppCompatImageView>(R.id.view_cross)
        cross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefontColor()))
        cross.setOnClickListener {
            finish()
        }

        val bgImageView = findViewById<ImageView>(R.id.view_background)
        var color = Settings.getGbsettingsLoginBackgroundcolor()
        // A stored background color of 0 is replaced by white before it is passed as the fallback
        // color for the gradient drawable.
        if (color == 0)
            color = Color.WHITE

        val dataManager = DataManager.instance()
        val bgDrawable = dataManager.getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl())
        // The settings image is the foreground drawable, so it is drawn over the gradient or color
        // set as the background just below.
        bgImageView.setImageDrawable(bgDrawable)
        bgImageView.background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color)
        if (savedInstanceState == null)
            openForgetPasswordFragment()
    }

    /**
     * Adds the Fragment of forgot password
     */
    private fun openForgetPasswordFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Added only on a fresh onCreate; on recreation from saved state the fragment
        // manager restores the earlier fragment.
        ft.add(R.id.view_fragment_container, LoginForgotPasswordV3Fragment())
        ft.commit()
    }
}
