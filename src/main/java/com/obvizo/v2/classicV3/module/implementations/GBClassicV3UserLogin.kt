/*
 * Creates the classic V3 login UI. It comes either as a fragment whose variant is taken from the
 * login template stored in Settings, or as the ProfileLoginV3Activity, plus a change-password
 * fragment built from a user ID and JWT. The same sectionId, modal and withoutBack values flow
 * through unchanged to whichever login screen is made.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3BaseFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin

class GBClassicV3UserLogin : IClassicV3UserLogin {

    private val TAG = GBClassicV3UserLogin::class.java.simpleName

    override fun createLoginFragment(sectionId: String, modal: Boolean, withoutBack: Boolean): SimpleNavbarFragment {
        val templateType = Settings.getGbsettingsLoginTemplate()
        GBLog.i(TAG, "TemplateType $templateType sectionId $sectionId")
        // A null or unrecognised template falls back to the long login fragment, exactly as LONG
        // does.
        return when (templateType) {
            SettingsConstants.LoginTemplate.SHORT -> LoginV3ShortFragment().newInstance(sectionId, modal, withoutBack)
            SettingsConstants.LoginTemplate.LONG -> LoginV3LongFragment().newInstance(sectionId, modal, withoutBack)
            SettingsConstants.LoginTemplate.SOCIAL -> LoginV3SocialFragment().newInstance(sectionId, modal, withoutBack)
            else -> LoginV3LongFragment().newInstance(sectionId, modal, withoutBack)
        }
    }

    override fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment {
        return LoginChangePasswordV3Fragment().newInstance(userId, jwt)
    }

    override fun openLoginView(context: Context, sectionId: String, modal: Boolean, withoutBack: Boolean) {
        // The login screen is opened through startActivity on a newly constructed
        // ProfileLoginV3Activity, passing the context, sectionId and both flags.
        ProfileLoginV3Activity().startActivity(context, sectionId, modal, withoutBack)
    }

    /**
     * True only for a non-null fragment that is a LoginV3BaseFragment or a subclass of it; null
     * returns false.
     */
    override fun isFragmentInstanceOf(fragment: Fragment?): Boolean {
        return fragment is LoginV3BaseFragment
    }
}
