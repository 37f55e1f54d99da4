/*
 * Shows the details of one recorded action by hosting an ActionDetailsFragment. startActivity puts
 * the action id into the intent under EXTRA_ACTION_ID, and onCreate reads it back and places the
 * fragment in action_fragment_container.
 */
package com.obvizo.redux.companionapp.core.actions.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.fragments.ActionDetailsFragment

class ActionDetailsActivity: FragmentActivity() {

    companion object {
        val EXTRA_ACTION_ID = "EXTRA_ACTION_ID"

        fun startActivity(context: Context, actionID: String) {
            Intent(context, ActionDetailsActivity::class.java).apply {
                this.putExtra(EXTRA_ACTION_ID, actionID)

                context.startActivity(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_action_details_activity)

        // The !! throws a NullPointerException when the extra is absent, so the activity has to be
        // launched through startActivity above.
        val actionIdToDisplay = intent.getStringExtra(EXTRA_ACTION_ID)!!

        supportFragmentManager.apply {
            this.beginTransaction().replace(
                R.id.action_fragment_container,
                ActionDetailsFragment.newInstance(actionIdToDisplay)
            ).commit()
        }

    }
}
