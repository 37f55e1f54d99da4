/*
 * Base login screen with a collapsed navbar. doLogin hides the soft keyboard and passes the email
 * and password to the shared user manager's intern login, with this fragment as the callback. On
 * success, the optional GBUserApiLoginListener is notified. Failure does nothing here unless a
 * subclass overrides onRequestFailed. showSkipButton decides from settings, module type and
 * section id whether skipping login is offered.
 */
package com.obvizo.v2.core.users.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;

public class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {

    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    protected boolean mShowFragmentNavbar;
    protected GBUserApiLoginListener mGBUserApiLoginListener;

    /**
     * On a freshly constructed Fragment no arguments have been set yet, so recoverBundle receives
     * whatever getArguments() returns at that moment.
     */
    public UserLoginFragment(){
        recoverBundle(getArguments());
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View layout = super.onCreateView(inflater, container, savedInstanceState);

        // A clickable root consumes touches, so they don't pass through to views underneath this
        // fragment.
        layout.setClickable(true);

        return layout;
    }

    public void doLogin(String email, String password){
        UiUtils.hideSoftKeyboard(getActivity());

        //Then try to do login
        GBApiUserManager.instance().doInternLogin(getActivity(), email, password, this);
    }

    @Override
    public void onRequestSuccess() {
        // The listener is optional; with none set, a successful login has no effect here.
        if(mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        }
    }

    @Override
    public void onRequestFailed(String errorMessage) {
        //Nothing happens unless overridden.
    }

    protected boolean showSkipButton(SettingsConstants.ModuleType moduleType){
        // A null section id becomes "", because contentEquals would throw on a null argument.
        String sectionId = mSectionId == null ? "" : mSectionId;
        // Skip is offered only when the setting enables it, the module is not PROFILE,
        // PROFILE_COMMERCE, CHAT or LOYALTY, and the section is not gbLoginActivity. For example,
        // CHAT with skip enabled returns false.
        return
            Settings.getGbsettingsLoginSkipenabled()
            && moduleType != SettingsConstants.ModuleType.PROFILE
            && moduleType != SettingsConstants.ModuleType.PROFILE_COMMERCE
            && moduleType != SettingsConstants.ModuleType.CHAT
            && moduleType != SettingsConstants.ModuleType.LOYALTY
            && !"gbLoginActivity".contentEquals(sectionId)
        ;
    }

    /**
     * Implemented by the host to react after onRequestSuccess reports a successful login.
     */
    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    @Override
    public String getScreenTitleForAccessibility(){
        return Languages.getLogin();
    }

}
