package com.obvizo.v2.core.users.v1.profile.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.chat.list.fragments.ChatListClassicFragment
import com.obvizo.v2.core.common.utils.Utils

/**
 * The user's conversations, opened from the profile ("My messages"): the chat section's list on a
 * screen of its own. Like the chat section, it needs a logged user.
 */
class ProfileChatListActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sectionId = intent.getStringExtra(EXTRA_SECTION_ID)
        // Without a chat section there is nothing to show.
        if (sectionId == null || !Utils.startingLoggedinUsersActivity(this, sectionId)) {
            finish()
            return
        }
        setContentView(R.layout.profile_section_host_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.profile_section_host_container, ChatListClassicFragment.newInstance(sectionId, -1, false))
                .commit()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
    }

    companion object {
        private const val EXTRA_SECTION_ID = "sectionId"

        fun startActivity(context: Context, sectionId: String?) {
            val intent = Intent(context, ProfileChatListActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
        }
    }
}
