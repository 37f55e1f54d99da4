/*
 * Abstract base for login fragments built on SimpleNavbarFragment: recoverBundle reads two boolean
 * flags from a Bundle, and onCreateView uses mShowFragmentNavbar to hide the navbar, so that flag
 * must be set before the view is built to take effect. Subclasses may override showSkipButton,
 * which returns false here.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants.ModuleType

abstract class LoginV3BaseFragment : SimpleNavbarFragment() {

    var mIsOptionalLogin = false
    var mShowFragmentNavbar = false

    companion object {
        val SHOW_FRAGMENT_NAVBAR_BUNDLE = "showFragmentNavbar"
        val IS_OPTIONAL_LOGIN_BUNDLE = "isOptionalLogin"
    }

    override fun recoverBundle(bundle: Bundle?) {
        super.recoverBundle(bundle)

        // A null bundle or a missing key leaves both flags at false.
        if (bundle != null) {
            mShowFragmentNavbar = bundle.getBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, false)
            mIsOptionalLogin = bundle.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = super.onCreateView(inflater, container, savedInstanceState)!!.also {
        // A clickable root consumes touches, so taps on blank areas do not reach views beneath
        // this fragment.
        it.isClickable = true

        if (!mShowFragmentNavbar) {
            mNavbar.visibility = View.GONE
        }
    }

    override val screenTitleForAccessibility: String
        get() = Languages.getLoginV3Title()

    override fun isNavbarCollapsed(): Boolean {
        return true
    }

    protected open fun showSkipButton(moduleType: ModuleType): Boolean = false
}
