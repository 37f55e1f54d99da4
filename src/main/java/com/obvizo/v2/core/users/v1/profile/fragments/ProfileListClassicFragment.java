/*
 * Switches one screen between a login form and the logged user's profile, and keeps them in step
 * with the login state. onCreateView builds the header, the edit and settings buttons and two
 * ProfileTabFragment children, then observes user events. refreshLoginState runs on every resume,
 * on each user event and after a login. It asks the user manager whether this section needs the
 * login and toggles the two containers and the settings button. It then either adds the login
 * fragment once or refills the header. loginSuccessful removes the login fragment before calling
 * that refresh.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.data.Settings;

/**
 * The profile section. A logged user sees his profile (picture, name, description), the buttons to
 * edit it and to open his settings, his profile fields and his account (saved coupons, club card,
 * gifts, messages, pushes). Anyone else gets the login form in its place: the profile section is
 * always behind the login.
 */
public class ProfileListClassicFragment extends SimpleNavbarFragment implements UserLoginFragment.GBUserApiLoginListener {

    private static final String TAG = ProfileListClassicFragment.class.getSimpleName();

    /**
     * refreshLoginState shows these two against each other: when one is visible, the other is
     * gone.
     */
    private ViewGroup mProfileContainer;
    private ViewGroup mLoginContainer;
    /**
     * Header views, filled only while the profile is shown.
     */
    private RoundedImageView mPicture;
    private GBTextView mName;
    private GBTextView mDescription;
    /**
     * Null when the section hides its navbar buttons, so every use checks for null first.
     */
    private CommonNavbarButton mSettingsButton;

    public static ProfileListClassicFragment newInstance(String sectionId) {
        ProfileListClassicFragment fragment = new ProfileListClassicFragment();
        fragment.setArguments(fragment.createBundle(sectionId, -1));
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated and attached inside the base fragment's content view, so the lookups below
        // search the base view that holds it.
        inflater.inflate(R.layout.profile_list_classic_fragment, getContentView(), true);

        mProfileContainer = view.findViewById(R.id.profile_list_container);
        mLoginContainer = view.findViewById(R.id.profile_login_container);
        // Top padding equal to the navbar's height starts the profile below the navbar.
        mProfileContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        view.findViewById(R.id.profile_list_background).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolorWithOpacity(mSectionId));

        mPicture = view.findViewById(R.id.profile_picture);
        mPicture.setImageRadius(Settings.getGbsettingsSectionsProfilepicradius(mSectionId));
        mName = view.findViewById(R.id.profile_name);
        mName.setGBSettingsFont(Settings.getGbsettingsSectionsProfiletitlefont(mSectionId));
        mDescription = view.findViewById(R.id.profile_description);
        mDescription.setGBSettingsFont(Settings.getGbsettingsSectionsProfilesubtitlefont(mSectionId));

        TextView editButton = view.findViewById(R.id.profile_edit_button);
        editButton.setText(Languages.getModify());
        editButton.setTextColor(Settings.getGbsettingsSectionsActionbuttoncolor(mSectionId));
        editButton.setVisibility(Settings.getGbsettingsSectionsHideeditbutton(mSectionId) ? View.GONE : View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileListEditActivity.startActivity(getActivity(), mSectionId);
            }
        });

        // refreshLoginState also hides this button while the login form shows.
        if (!Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
            mSettingsButton = CommonNavbarButton.createSettingsButton(getActivity(), mSectionId);
            mNavbar.addRightButton(mSettingsButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
                }
            });
        }

        // On recreation the fragment manager restores the two children, so adding them again would
        // duplicate them.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.profile_infos_container, ProfileTabFragment.newInstance(1, mSectionId))
                    .add(R.id.profile_account_container, ProfileTabFragment.newInstance(0, mSectionId))
                    .commit();
        }

        // A logout from the settings brings the login back.
        GBApiUserManager.instance().getUserEventLiveData().observe(getViewLifecycleOwner(), new Observer<GBApiUserHelper.UserEventType>() {
            @Override
            public void onChanged(GBApiUserHelper.UserEventType userEventType) {
                // Every event, whatever its type, rechecks the state. The observer follows the
                // view's lifecycle, so it stops when the view is destroyed.
                refreshLoginState();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also catches a login or logout made while this fragment was not resumed.
        refreshLoginState();
    }

    /**
     * The login form shows while nobody is logged in, the profile and its settings button otherwise.
     */
    private void refreshLoginState() {
        // Called from the observer and from loginSuccessful; without a view the container fields
        // cannot be used.
        if (getView() == null) {
            return;
        }
        boolean showLogin = GBApiUserManager.instance().showLoginViewForSection(mSectionId);
        mLoginContainer.setVisibility(showLogin ? View.VISIBLE : View.GONE);
        mProfileContainer.setVisibility(showLogin ? View.GONE : View.VISIBLE);
        if (mSettingsButton != null) {
            mSettingsButton.setVisibility(showLogin ? View.GONE : View.VISIBLE);
        }
        if (showLogin) {
            // Adds the form only when the container is empty, so a resume followed by an event
            // does not stack two forms. commitAllowingStateLoss lets this run after state is
            // saved. If the form is then lost, the next refresh finds the container empty and adds
            // it again.
            if (getChildFragmentManager().findFragmentById(R.id.profile_login_container) == null) {
                getChildFragmentManager().beginTransaction()
                        .add(R.id.profile_login_container, FragmentFactory.createLoginFragment(mSectionId, this, true))
                        .commitAllowingStateLoss();
            }
        } else {
            refreshProfileHeader();
        }
    }

    private void refreshProfileHeader() {
        GBAppUser user = GBAppUser.instance();
        mName.setText(user.getDisplayName());
        // Without a classic user the description is null, and the next lines clear and hide it.
        String description = user.getClassicUser() != null ? user.getClassicUser().getDescription() : null;
        mDescription.setText(description);
        mDescription.setVisibility(Utils.isStringValid(description) ? View.VISIBLE : View.GONE);
        DataManager.instance().loadItemImage(user.getProfilePictureUrl(), mPicture,
                DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
    }

    @Override
    public void loginSuccessful() {
        // Removing the form leaves the container empty, so a later logout gets a fresh login form
        // from refreshLoginState.
        if (getChildFragmentManager().findFragmentById(R.id.profile_login_container) != null) {
            getChildFragmentManager().beginTransaction()
                    .remove(getChildFragmentManager().findFragmentById(R.id.profile_login_container))
                    .commitAllowingStateLoss();
        }
        // Shows the profile and fills the header once the user manager no longer asks for the
        // login.
        refreshLoginState();
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getProfile();
    }
}
