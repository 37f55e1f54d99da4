/*
 * Shows a screen telling a signed-in user they have no access, with every color, font and label
 * taken from the login settings. newInstance writes the title and the navbar flag into the
 * fragment arguments and keeps the logout listener only in a field. onCreateView inflates the
 * content into the parent's content view, styles it, and wires two actions. The home button
 * navigates home. The logout link asks the user manager to log out and then calls the listener,
 * whether the request succeeds or fails. The parent navbar is hidden when the flag is false.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    /**
     * Held only in memory and never written to the arguments, so a fragment rebuilt from its
     * arguments has no listener and logout then notifies nobody.
     */
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;
    /**
     * Defaults to false here, but recoverBundle falls back to true when the bundle lacks the key.
     */
    private boolean mShowFragmentNavbar = false;

    public UserNotAuthorizedClassicFragment() {
        // Reads the navbar flag back from the arguments; recoverBundle leaves the field untouched
        // when the bundle is null.
        recoverBundle(getArguments());
    }

    public static UserNotAuthorizedClassicFragment newInstance(String title, boolean showFragmentNavbar, NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
        UserNotAuthorizedClassicFragment instance = new UserNotAuthorizedClassicFragment();
        instance.createBundle(title, -1);
        // The flag must be set before saveBundle, because saveBundle copies the field's current
        // value into the arguments.
        instance.mShowFragmentNavbar = showFragmentNavbar;
        instance.saveBundle();
        instance.mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;
        return instance;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the root with its navbar; the screen's layout is then attached inside
        // the parent's content view rather than replacing the root.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);
        ImageView backgroundImage = mRootView.findViewById(R.id.main_background);

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();

        // A transparent setting would leave the screen see-through, so it becomes white; for
        // example Color.TRANSPARENT, which is 0, turns into Color.WHITE before the
        // gradient-or-color drawable is built.
        if (backgroundColor == Color.TRANSPARENT)
            backgroundColor = Color.WHITE;

        // The settings image is the foreground, drawn over the gradient or plain color set as the
        // background on the next line.
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        TextView title = root.findViewById(R.id.unhauthorized_title);
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        title.setTextSize((float) Settings.getGbsettingsLoginTitlefontSize());
        title.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        title.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        TextView description = root.findViewById(R.id.unhauthorized_description);
        description.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        description.setTextSize((float) Settings.getGbsettingsLoginBaselinefontSize());
        description.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        description.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        GBButtonIcon button = root.findViewById(R.id.unauthorized_home);
        // Styles the button at level 1 from the unauthorized home-button settings, before its text
        // is set.
        GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsLoginUnauthorizedhomebutton());
        button.setText(Languages.getReturnToHomePage());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBLinksManager.instance().navigateToHome(getContext());
            }
        });
        // GONE rather than INVISIBLE, so a disabled home button also takes up no space.
        button.setVisibility(Settings.getGbsettingsLoginUnauthorizedhomebuttonenabled() ? View.VISIBLE : View.GONE);

        TextView logout = root.findViewById(R.id.unhauthorized_logout);
        logout.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
        logout.setTextSize((float) Settings.getGbsettingsLoginBaselinefontSize());
        logout.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
        logout.setText(Languages.getLogout());
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks end in refreshViewsAfterLogout, so the listener hears of the
                // attempt even when the logout request fails.
                GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        refreshViewsAfterLogout();
                    }

                    @Override
                    public void onRequestFailed(String description) {
                        refreshViewsAfterLogout();
                    }
                });
            }
        });

        // With the flag false the navbar is hidden, although isNavbarCollapsed still reports it
        // collapsed.
        if (!mShowFragmentNavbar) mNavbar.setVisibility(View.GONE);

        // A clickable root takes the touches itself, so taps on empty areas do not reach views
        // lying under this fragment.
        root.setClickable(true);
        return root;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            // A missing key gives true, so arguments written without the flag still show the
            // navbar.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    protected void saveBundle() {
        // Writes under the same key that recoverBundle reads, which lets the flag survive
        // rebuilding from the arguments.
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);
        setArguments(bundle);
    }

    private void refreshViewsAfterLogout() {
        // The listener is optional, since newInstance may receive null and a rebuilt fragment
        // never has one.
        if (mNotAuthorizedLogoutListener != null)
            mNotAuthorizedLogoutListener.onLogoutDone();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // The navbar is always reported as collapsed for this screen.
        return true;
    }

    /**
     * Called once a logout attempt has finished, on success or on failure.
     */
    public interface NotAuthorizedLogoutListener {
        void onLogoutDone();
    }
}
