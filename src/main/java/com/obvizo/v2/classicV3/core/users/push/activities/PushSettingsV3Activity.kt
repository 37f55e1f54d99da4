/*
 * Hosts the push notification settings fragment for a section whose id is read from the intent
 * extra in onCreate. The section id is used to build the fragment and to choose the transitions.
 * Opening and closing transitions come in pairs. COVER opens with stay_animation and closes with
 * the lateral back animations. Any other style slides the screen up from the bottom on start and
 * back down on finish.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushSettingsV3Fragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

/**
 * Activity for the view that displays the push notif settings
 */
class PushSettingsV3Activity : FragmentActivity() {

    private val LAYOUT_ID = R.layout.push_settings_v3_activity
    private var mSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string when the extra is missing, and the fragment and the
        // animation lookups then use that value.
        mSectionId = intent?.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        // Added only on first creation, so a recreation after a configuration change keeps the
        // restored fragment.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.view_push_settings_v3_container, PushSettingsV3Fragment.newInstance(mSectionId))
            commit()
        }

        //Checking if we have to display the login or not
        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        // The transparent window goes with COVER's stay_animation opening, so whatever lies
        // beneath stays visible during the transition.
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            UiUtils.setActivityTransparent(this)
        }
    }

    companion object {

        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * Start the activity from a section
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushSettingsV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)

            // Only an Activity can override its pending transition, so other contexts get the
            // default animation.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
                } else {
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.swipe_in_bottom_to_top, com.obvizo.blockislandx.R.anim.stay_animation)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_back_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_back_exit_lateral_animation)
        } else {
            // The 0 leaves the activity being revealed unanimated while this one slides down,
            // which undoes the bottom-to-top swipe from startActivity.
            overridePendingTransition(0, com.obvizo.blockislandx.R.anim.swipe_out_top_to_bottom)
        }
    }
}
