/*
 * Shows a section's push notification screen. It picks between a list fragment and a
 * notifications-disabled fragment, depending on whether the system currently allows notifications
 * for the app. The section id comes in as an intent extra and is stored in onCreate. It is then
 * used to build the fragments and to choose the opening and closing animations. The fragment is
 * chosen in onResume rather than onCreate, so coming back from elsewhere re-checks the
 * notification setting and swaps the fragment if the setting changed.
 */
package com.obvizo.v2.classicV3.core.users.push.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.obvizo.blockislandx.GBClassicV3Module.R
import com.obvizo.v2.classicV3.core.users.push.fragments.PushDisabledV3Fragment
import com.obvizo.v2.classicV3.core.users.push.fragments.PushListV3Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType

/**
 * Activity for the view that displays the list of push notifications
 */
class PushListV3Activity : FragmentActivity() {

    private val LAYOUT_ID = R.layout.push_list_v3_activity
    /**
     * Empty until onCreate reads the extra, and stays empty if the intent carries none.
     */
    private var mSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSectionId = intent?.getStringExtra(EXTRA_SECTION_ID) ?: ""
        setContentView(LAYOUT_ID)

        //Checking if we have to display the login or not
        Utils.startActivityOnlyIfLoggedIn(this, mSectionId)

        // The COVER style pairs this transparent window with the stay_animation used when
        // startActivity opens the screen.
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            UiUtils.setActivityTransparent(this)
        }
    }

    /**
     * Display the push list fragment, or the push disabled fragment when notifications are disabled
     */
    private fun resetDisplayedFragment(){
        val transaction = supportFragmentManager.beginTransaction()
        var fragment : SimpleNavbarFragment? = null
        // Read fresh on every call, because the user can change it in system settings while this
        // activity is paused.
        val notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()

        if(!notificationsEnabled){ //Push disabled
            val disabledFragment = PushDisabledV3Fragment::class.simpleName!!
            // A fragment is created only when the wanted one is absent, so ordinary resumes keep
            // the current fragment and its state. For example, if the disabled fragment is showing
            // and the user enables notifications and returns, the list fragment is absent, so it
            // replaces the disabled one.
            if (!isPushFragmentDisplayed(disabledFragment)) { //Fragment not yet displayed
                fragment = PushDisabledV3Fragment.newInstance(mSectionId)
            }
        } else { //Push enabled
            val listFragment = PushListV3Fragment::class.simpleName!!
            if (!isPushFragmentDisplayed(listFragment)) { //Fragment not yet displayed
                fragment = PushListV3Fragment.newInstance(mSectionId)
            }
        }

        // A null fragment means the right one is already shown, so no transaction is committed.
        if(fragment != null) {
            transaction.replace(R.id.view_push_list_v3_container, fragment)
            transaction.commit()
        }
    }
    /**
     * Compares simple class names against every fragment the manager holds, not just the one in
     * the container.
     */
    private fun isPushFragmentDisplayed(fragmentClass : String) : Boolean{
        val fragmentManager = supportFragmentManager
        if(fragmentManager.fragments.isNotEmpty()) {
            for (fragment in fragmentManager.fragments) {
                if (fragment::class.simpleName == fragmentClass)
                    return true
            }
        }
        return false
    }

    override fun onResume() {
        // Also runs on the first start, which is how the first fragment gets added, since onCreate
        // adds none.
        resetDisplayedFragment()
        super.onResume()
    }

    companion object {

        val EXTRA_SECTION_ID = "EXTRA_SECTION_ID"

        /**
         * Start the activity from a section
         */
        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, PushListV3Activity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)

            // overridePendingTransition exists only on Activity and has to follow startActivity
            // directly. Any other context gets the default transition.
            if (context is Activity) {
                if (Settings.getGbsettingsSectionsDetailOpeningAnimation(sectionId) == DetailOpeningAnimationType.COVER) {
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.stay_animation, com.obvizo.blockislandx.R.anim.stay_animation)
                } else {
                    context.overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_forward_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_forward_exit_lateral_animation)
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so the closing transition takes effect. COVER closes
        // with the lateral back animations, and the other style reuses the forward lateral pair.
        if (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == DetailOpeningAnimationType.COVER) {
            overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_back_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_back_exit_lateral_animation)
        } else {
            overridePendingTransition(com.obvizo.blockislandx.R.anim.activity_forward_enter_lateral_animation, com.obvizo.blockislandx.R.anim.activity_forward_exit_lateral_animation)
        }
    }
}
