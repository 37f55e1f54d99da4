/*
 * Home-screen base on top of the navbar fragment: after the parent builds the view, it keeps the
 * navbar height as the space under the navbar and starts the section's ad banner unless ads are
 * off for the user.
 */
package com.obvizo.v2.core.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;

public class HomeBaseFragment extends SimpleNavbarFragment{

    private static final String TAG = HomeBaseFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        mUnderNavbarHeight = mNavbar.getNavBarHeight();

        if(!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()){
            mAdView.initializeAdBanner(mSectionId);
        }

        return v;
    }
}
