package com.obvizo.v2.modules.commerce.interfaces;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;

/**
 * Builds commerce login screens as navbar fragments.
 */
public interface ICommerceUserLoginV2 {

    /**
     * Method to create the login fragment
     * @param loginLabel the label displayed into the login button
     * @param loginListener the listener for login button click
     * @param displayHome display home button in the navbar
     * @return SimpleNavbarFragment
     */
    SimpleNavbarFragment createLoginFragment(String loginLabel, UserLoginFragment.GBUserApiLoginListener loginListener, boolean displayHome);

    /**
     * Method to create the forgot password fragment
     * @param title the forgot password title
     * @param reasonFormTitle the reason for password forget form title
     * @return SimpleNavbarFragment
     */
    SimpleNavbarFragment createForgotPasswordFragment(String title, String reasonFormTitle);

}
