package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment

/**
 * The loyalty section opened from the profile ("My card"), on the tab asked (punch card or club
 * card). Like the loyalty section, it needs a logged user.
 */
class ProfileLoyaltyActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID)
        // Without a loyalty section there is nothing to show.
        if (sectionId == null || !Utils.startingLoggedinUsersActivity(this, sectionId)) {
            finish()
            return
        }
        setContentView(R.layout.profile_section_host_activity)
        if (savedInstanceState == null) {
            // The fragment reads the tab to show from this activity's intent.
            supportFragmentManager.beginTransaction()
                .add(R.id.profile_section_host_container, LoyaltyListMainFragment.newInstance(sectionId, false))
                .commit()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
    }

    companion object {
        private const val EXTRA_SECTION_ID = "sectionId"

        fun startActivity(context: Context, sectionId: String?, tabSelection: LoyaltyListMainFragment.LoyaltyPunchTabSelection) {
            val intent = Intent(context, ProfileLoyaltyActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            intent.putExtra("EXTRA_TAB_SELECTION", tabSelection)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
        }
    }
}
