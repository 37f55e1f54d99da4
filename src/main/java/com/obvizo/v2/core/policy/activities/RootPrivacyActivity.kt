package com.obvizo.v2.core.policy.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.blockislandx.R
import com.obvizo.v2.core.policy.fragments.PolicyBaseFragment
import com.obvizo.v2.core.policy.fragments.PrivacyPolicyFragment
import com.obvizo.v2.core.policy.fragments.TermsOfServiceFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The terms of service or the privacy policy of the app (from the app info) on a screen of their
 * own, opened from a login, a sign-up or a profile. They take the style of their section when the
 * app has one, else the profile section's.
 */
class RootPrivacyActivity : AppCompatActivity() {

    enum class PolicyFragmentType {
        TOS,
        PRIVACY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.root_privacy_activity)

        val type = intent.getSerializableExtra(EXTRA_TYPE) as? PolicyFragmentType ?: PolicyFragmentType.TOS
        val forceSectionTitle = intent.getBooleanExtra(EXTRA_FORCE_SECTION_TITLE, false)
        val sectionId = Settings.getSectionIdForService(
            if (type == PolicyFragmentType.TOS) SettingsConstants.Service.CLASSIC_TOS else SettingsConstants.Service.CLASSIC_PRIVACY
        ) ?: Settings.getProfileSectionId() ?: ""

        if (savedInstanceState == null) {
            val fragment: PolicyBaseFragment = if (type == PolicyFragmentType.TOS) {
                TermsOfServiceFragment.newInstance(sectionId, forceSectionTitle)
            } else {
                PrivacyPolicyFragment.newInstance(sectionId, forceSectionTitle)
            }
            fragment.arguments?.putBoolean("IS_FROM_PROFILE", intent.getBooleanExtra(EXTRA_FROM_PROFILE, false))
            fragment.removeRightButtons()
            supportFragmentManager.beginTransaction().add(R.id.root_privacy_container, fragment).commit()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation)
    }

    companion object {
        private const val EXTRA_TYPE = "policyType"
        private const val EXTRA_FORCE_SECTION_TITLE = "forceSectionTitle"
        private const val EXTRA_FROM_PROFILE = "fromProfile"

        /**
         * @param forceSectionTitle the navbar shows the section's title
         * @param fromProfile       opened from a profile (the section title and its opening
         *                          animation then apply)
         */
        @JvmStatic
        fun startActivity(context: Context, type: PolicyFragmentType, forceSectionTitle: Boolean, fromProfile: Boolean) {
            val intent = Intent(context, RootPrivacyActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_FORCE_SECTION_TITLE, forceSectionTitle)
            intent.putExtra(EXTRA_FROM_PROFILE, fromProfile)
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
        }
    }
}
