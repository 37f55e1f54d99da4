/*
 * Builds the second sign-up screen from the profile section's field settings and sends the
 * collected values to the user API. onCreateView adds one field view for each required, non-hidden
 * field that is not the name. The register button runs sendFields, which stops at the first field
 * not ready. Otherwise it collects description and location as plain strings and every other field
 * as JSON in attribs, keyed by field id. Login, name, password and the social flag come from the
 * arguments set by one of the two newInstance methods. The hosting activity must implement
 * GBApiUserListener, or the cast in sendFields throws.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * Second step of a sign-up: the required fields of the profile (other than the name, given at the
 * first step). The account is then created with them; for a user signed up through a social
 * network, the fields are sent to complete the account. The result goes to the hosting activity,
 * which listens to the user API.
 */
public class LoginNextStepFragment extends Fragment {

    private static final String TAG = LoginNextStepFragment.class.getSimpleName();

    /**
     * Argument keys. Only the email sign-up sets ARG_PASSWORD, and only the social one sets
     * ARG_IS_SOCIAL, so the flag reads false for an email sign-up.
     */
    private static final String ARG_SECTION_ID = "sectionId";
    private static final String ARG_NAME = "name";
    private static final String ARG_LOGIN = "login";
    private static final String ARG_PASSWORD = "password";
    private static final String ARG_IS_SOCIAL = "isSocial";

    /**
     * Read in onCreate, before onCreateView uses it to read the field settings.
     */
    private String mProfileSectionId;
    /**
     * sendFields walks this container's children, so only field views added here are sent.
     */
    private LinearLayout mFieldsContainer;
    /**
     * sendFields scrolls it to bring a field that is not ready into view.
     */
    private ScrollView mScrollView;

    /**
     * Sign-up with an email and a password given at the first step.
     */
    public static LoginNextStepFragment newInstance(String profileSectionId, String name, String login, String password) {
        // ARG_IS_SOCIAL is not set, so sendFields creates a new account.
        LoginNextStepFragment fragment = new LoginNextStepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, profileSectionId);
        args.putString(ARG_NAME, name);
        args.putString(ARG_LOGIN, login);
        args.putString(ARG_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sign-up through a social network: the user already exists (the current app user).
     */
    public static LoginNextStepFragment newInstance(String profileSectionId, GBAppUser user) {
        // Name and email are taken from the existing user, and no password is stored because the
        // social call takes none.
        LoginNextStepFragment fragment = new LoginNextStepFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, profileSectionId);
        args.putString(ARG_NAME, user.getDisplayName());
        args.putString(ARG_LOGIN, user.getEmail());
        args.putBoolean(ARG_IS_SOCIAL, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set only by the newInstance methods, and onCreateView and sendFields
        // rely on them.
        mProfileSectionId = getArguments().getString(ARG_SECTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_next_step_fragment, container, false);
        mScrollView = view.findViewById(R.id.login_next_step_scrollview);
        mFieldsContainer = view.findViewById(R.id.login_next_step_fields_container);

        GBTextView title = view.findViewById(R.id.login_next_step_title);
        title.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        title.setText(Languages.getNextStep());

        // Computed once for the section and shared by every field view built below.
        GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);
        int count = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);
        // Take fields name (required), phone (required), bio (optional) and city (required,
        // hidden): only phone is added.
        for (int i = 0; i < count; i++) {
            // Only the required fields that show, the name aside, are asked here.
            if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)
                    && Settings.getGbsettingsSectionsProfileFieldsFieldtype(mProfileSectionId, i) != SettingsConstants.ProfileFieldType.NAME
                    && Settings.getGbsettingsSectionsFieldsState(mProfileSectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                mFieldsContainer.addView(GBProfileUtils.createNextStepField(getActivity(), mProfileSectionId, i, params));
            }
        }

        GBButton button = view.findViewById(R.id.login_next_step_button);
        button.setText(Languages.getRegister());
        // A styling failure is only logged, and the button still sends the fields.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFields();
            }
        });
        return view;
    }

    private void sendFields() {
        JSONObject attribs = new JSONObject();
        String description = null;
        String location = null;
        // Children are checked in the order they were added, so the field shown is the topmost one
        // not ready.
        for (int i = 0; i < mFieldsContainer.getChildCount(); i++) {
            // Any other child view in the container is skipped.
            if (!(mFieldsContainer.getChildAt(i) instanceof GBProfileFieldCommon)) {
                continue;
            }
            GBProfileFieldCommon field = (GBProfileFieldCommon) mFieldsContainer.getChildAt(i);
            // The first field not ready is shown and nothing is sent.
            if (!field.isFieldReadyToBeSent()) {
                mScrollView.smoothScrollTo(0, field.getTop());
                field.animateFieldError();
                return;
            }
            // Description and location travel as separate arguments, not in attribs. If two fields
            // share one of these types, the later value replaces the earlier.
            switch (field.getFieldType()) {
                case DESCRIPTION:
                    description = field.getFieldDataAsSimpleString();
                    break;
                case LOCATION:
                    location = field.getFieldDataAsSimpleString();
                    break;
                default:
                    try {
                        // A failed put is logged and that field is left out, but the sign-up still
                        // goes on. A repeated field id keeps the last value.
                        attribs.put(field.getFieldId(), field.getFieldDataAsJson());
                    } catch (Exception e) {
                        GBLog.e(TAG, "error on field " + field.getFieldId());
                    }
                    break;
            }
        }

        // The hosting activity gets the result.
        GBApiUserManager.GBApiUserListener listener = (GBApiUserManager.GBApiUserListener) getActivity();
        // The social flag chooses the call.
        Bundle args = getArguments();
        if (args.getBoolean(ARG_IS_SOCIAL, false)) {
            // The social call takes location and attribs but no description, so a description
            // field's value is collected and not passed here.
            GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), args.getString(ARG_LOGIN), args.getString(ARG_NAME),
                    location, attribs, null, listener);
        } else {
            // The email sign-up passes the name, login and password from the arguments along with
            // everything collected.
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), args.getString(ARG_NAME), args.getString(ARG_LOGIN),
                    args.getString(ARG_PASSWORD), attribs, null, description, location, listener);
        }
    }
}
