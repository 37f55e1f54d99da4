/*
 * Contract for building login and forgot-password fragments, opening the login view, and checking
 * a fragment's type.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment

interface IClassicV3UserLogin {
    fun createLoginFragment(origin: String, isRootView: Boolean, overrideCancel: Boolean): SimpleNavbarFragment?
    fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment?
    fun openLoginView(context: Context, from: String, finishOnLogin: Boolean = false, overrideCancel: Boolean = false)
    fun isFragmentInstanceOf(fragmentOpened: Fragment?): Boolean
}
