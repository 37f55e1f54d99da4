/*
 * Shows the user's push-notification subscriptions as rows of switches grouped by tag, and sends
 * the user's changes back to the push API. onCreateView builds the navbar and hint, checks
 * connectivity, and asks DataManager for the settings with this fragment as the callback.
 * onSettingsLoaded then fills mSettingsList with parent and child switches in tag order and
 * enables Save. Save reads every row's push id and checked state into two lists and starts
 * PushSettingsTask, which sends them with the stored device token. A failed save reaches onError
 * through a weak reference, so the task never keeps the fragment alive.
 */
package com.obvizo.v2.core.users.v1.push.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBProfilePushSwitch;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProfilePushSettingsFragment extends SimpleNavbarFragment implements IDataManager.PushSettingsCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ProgressBar mLoader;
    private LinearLayout mSettingsList;
    /**
     * Maps each tag to the switches created for it, parent row first, in creation order. Because
     * lists are only created when missing, a second load appends to the existing lists instead of
     * replacing them.
     */
    private Map<String, List<GBProfilePushSwitch>> mSettingsCells = new ArrayMap<>();
    private CommonNavbarButton mSaveButton;

    /**
     * The section id travels in the arguments Bundle, so it survives the fragment being re-created
     * by the system. onCreate reads it back.
     */
    public static Fragment newInstance(String sectionId) {

        Fragment fragment = new ProfilePushSettingsFragment();

        //Arguments
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is attached into the base class's content container. The lookups below search
        // from the returned root view.
        inflater.inflate(R.layout.profile_pushs_settings_fragment, getContentView(), true);

        showBackButton(false);
        showMenuButton(false);
        showHomeButton(false);

        // With a cover transition the back button closes with the swipe animation; otherwise it
        // uses the activity's normal back handling.
        mNavbar.addLeftButton(CommonNavbarButton.createDetailsBackButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCoverTransition()) {
                    finishWithSwipeAnimation();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        mNavbar.setTitle(Languages.getSettings(), true);

        mSaveButton = new CommonNavbarButton(getActivity());
        mSaveButton.initUI(Languages.getSave(), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
        // Save stays disabled until onSettingsLoaded has built a non-empty list, so an offline,
        // failed or empty load can never send an update.
        mSaveButton.setEnabled(false);
        // Right buttons are cleared first so Save is the only right-hand button.
        mNavbar.removeRightButtons();
        mNavbar.addRightButton(mSaveButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Prepare the list of subscribed and unsubscribed switches
                List<String> subscribeSwitches = new ArrayList<>();
                List<String> unsubscribeSwitches = new ArrayList<>();

                // Every child is cast to GBProfilePushSwitch, so mSettingsList must hold nothing
                // else. Header rows built with a null push id are skipped. For example, a tag with
                // only subsections adds a header with no id plus children whose ids go to the
                // subscribe or unsubscribe list.
                int length = mSettingsList.getChildCount();
                for (int i = 0; i < length; i++) {
                    GBProfilePushSwitch child = (GBProfilePushSwitch) mSettingsList.getChildAt(i);
                    if(child.getPushId() != null) {
                        if (child.isChecked()) {
                            subscribeSwitches.add(child.getPushId());
                        } else {
                            unsubscribeSwitches.add(child.getPushId());
                        }
                    }
                }

                // The activity is used as the progress dialog's context. The fragment is passed as
                // the callback, and the task holds it only weakly.
                new PushSettingsTask(getActivity(), ProfilePushSettingsFragment.this, subscribeSwitches, unsubscribeSwitches).execute();
            }
        });

        ViewGroup settingsContainer = view.findViewById(R.id.profile_pushs_settings_container);
        // The top padding equals the navbar height so the first rows start below the navbar.
        settingsContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        settingsContainer.setBackgroundColor(Color.WHITE);

        TextView hint = view.findViewById(R.id.profile_pushs_settings_hint);
        hint.setTextSize(Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId));
        hint.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId)));
        hint.setTextColor(Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId));
        hint.setText(Languages.getChoosePushNotifications());
        // Right-to-left sections align the hint to the right.
        hint.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);

        mSettingsList = view.findViewById(R.id.profile_pushs_settings_list);
        // mLoader must be assigned before the connectivity check, because the offline branch calls
        // onError, which hides it.
        mLoader = view.findViewById(R.id.profile_pushs_settings_loader);

        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network, the load is skipped and only an error toast is shown.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if(isConnected) {
            DataManager.instance().loadProfilePushSettings(this);
        } else {
            onError(Languages.getErrorTitle());
        }

        return view;
    }

    @Override
    public void onSettingsLoaded(Map<String, List<GBPushSetting>> settings) {

        // A null or empty result only hides the loader; the list stays hidden and Save stays
        // disabled.
        if(settings != null && !settings.isEmpty()) {

            // Rows are added in the iteration order of the map returned here.
            settings = GBProfileUtils.orderPushSettingsAlphabetically(settings);

            // numTags and currentTagIdx let the code recognise the last tag; the argument that
            // mirrors showDivider below is false only there.
            int numTags = settings.keySet().size();
            int currentTagIdx = 0;
            for (String tag : settings.keySet()) {
                currentTagIdx++;
                List<GBPushSetting> list = settings.get(tag);

                if(!mSettingsCells.containsKey(tag)) {
                    mSettingsCells.put(tag, new ArrayList<GBProfilePushSwitch>());
                }

                // With a single setting that has a subsection id, a header with a null push id is
                // added above it so the subsection still appears under its tag. Without a
                // subsection id, the setting itself is the tag's only row.
                if (list.size() == 1) {
                    GBPushSetting push = list.get(0);
                    String subTag = push.getSubSectionId();

                    //Section subTag not null -> Section and subsection
                    if (subTag != null) {

                        //Section
                        GBProfilePushSwitch parentSwitch = new GBProfilePushSwitch(getActivity(), true, tag, null, null);
                        parentSwitch.initUI(mSectionId, this, false, false, true, false, false);
                        mSettingsCells.get(tag).add(parentSwitch);
                        mSettingsList.addView(parentSwitch);

                        //Subsection
                        GBProfilePushSwitch childSwitch = new GBProfilePushSwitch(getActivity(), false, tag, subTag, push.getId());
                        childSwitch.initUI(mSectionId, this, true, push.isEnabled(), currentTagIdx != numTags, false, false);
                        mSettingsCells.get(tag).add(childSwitch);
                        mSettingsList.addView(childSwitch);
                    } else { //Section only, so no sub tag

                        //Section
                        GBProfilePushSwitch gbProfilePushSwitch = new GBProfilePushSwitch(getActivity(), false, tag, null, push.getId());
                        gbProfilePushSwitch.initUI(mSectionId, this, true, push.isEnabled(), currentTagIdx != numTags, false, false);
                        mSettingsCells.get(tag).add(gbProfilePushSwitch);
                        mSettingsList.addView(gbProfilePushSwitch);
                    }
                } else { //items count != 1

                    // With several settings, the first one that has no subsection id becomes the
                    // tag's parent row, using its own push id and enabled state. An empty list
                    // also lands here; it finds no such item and yields a lone dummy header.
                    int indexOfNullSubTag = -1;
                    boolean foundNullSubTag = false;

                    //Search for the index of the section
                    for(int i = 0, length = list.size(); i < length; i++) {
                        if(list.get(i).getSubSectionId() == null) {
                            indexOfNullSubTag = i;
                            foundNullSubTag = true;
                            break;
                        }
                    }

                    if(foundNullSubTag) {
                        //Found the null subTag item -> section and subsection and then remove the section from the list
                        GBPushSetting parentPush = list.get(indexOfNullSubTag);

                        GBProfilePushSwitch parentSwitch = new GBProfilePushSwitch(getActivity(), true, tag, null, parentPush.getId());
                        parentSwitch.initUI(mSectionId, this, true, parentPush.isEnabled(), true, false, false);
                        mSettingsCells.get(tag).add(parentSwitch);
                        mSettingsList.addView(parentSwitch);

                        // Removing the parent setting keeps it from being repeated as a child.
                        // This changes the list held inside the settings map.
                        list.remove(indexOfNullSubTag);
                    } else {
                        //Else, no null subtag -> only subsections so we add dummy parent item

                        //Section
                        GBProfilePushSwitch gbProfilePushSwitch = new GBProfilePushSwitch(getActivity(), true, tag, null, null);
                        gbProfilePushSwitch.initUI(mSectionId, this, false, false, true, false, false);
                        mSettingsCells.get(tag).add(gbProfilePushSwitch);
                        mSettingsList.addView(gbProfilePushSwitch);
                    }

                    // The showDivider argument is false only for the last child of the last tag.
                    // The following argument is false for the last child of every tag. Example:
                    // for 3 tags where the last has 2 children, child 1 gets true and true, while
                    // child 2 gets false and false.
                    int numCellsForSection = list.size();
                    int currentCellIdxForSection = 0;

                    for(GBPushSetting setting : list) {
                        currentCellIdxForSection++;
                        GBProfilePushSwitch childSwitch = new GBProfilePushSwitch(getActivity(), false, tag, setting.getSubSectionId(), setting.getId());
                        boolean showDivider = currentTagIdx != numTags || currentCellIdxForSection != numCellsForSection;
                        childSwitch.initUI(mSectionId, this, true, setting.isEnabled(), showDivider, currentCellIdxForSection != numCellsForSection, false);
                        mSettingsCells.get(tag).add(childSwitch);
                        mSettingsList.addView(childSwitch);
                    }
                }
            }

            // The list is revealed and Save enabled only after all rows exist.
            mLoader.setVisibility(View.GONE);
            mSettingsList.setVisibility(View.VISIBLE);

            mSaveButton.setEnabled(true);
        } else {
            mLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSucess() {

    }

    /**
     * Called both when offline in onCreateView and after a failed save. A failed save can finish
     * after the fragment has left its activity, so the toast is skipped when getActivity() is
     * null.
     */
    @Override
    public void onError(String message) {
        mLoader.setVisibility(View.GONE);
        if(getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fragment is handed to every switch's initUI. A click on a switch row flips it, and the
     * new state is read back only when Save is pressed.
     */
    @Override
    public void onClick(View v) {
        if(v instanceof GBProfilePushSwitch) {
            ((GBProfilePushSwitch) v).toggle();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected boolean isCoverTransition() {
        // isCoverTransition decides how the back button closes the screen.
        return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    /**
     * As a static nested class the task holds no implicit reference to the fragment. Only the
     * callback is kept, and weakly, while the context is held strongly for the dialog.
     */
    public static class PushSettingsTask extends AsyncTask<Void, Void, Boolean> {

        private final Context mContext;
        private WeakReference<IDataManager.PushSettingsCallback> mCallback;
        private ProgressDialog mProgressDialog;

        private List<String> mEnabledSwitches, mDisabledSwitches;

        public PushSettingsTask(Context context, IDataManager.PushSettingsCallback callback, List<String> enabledSwitches, List<String> disabledSwitches) {
            mContext = context;
            mCallback = new WeakReference<>(callback);

            mEnabledSwitches = enabledSwitches;
            mDisabledSwitches = disabledSwitches;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable, indeterminate dialog is shown on the UI thread before the request
            // starts, blocking further input until onPostExecute.
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            //Get the device token from shared preferences
            final Context context = GBApplication.getAppContext();
            SharedPreferences settings = context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            // A missing token defaults to an empty string. It returns false without any network
            // call, and onPostExecute then reports an error.
            String deviceToken = settings.getString("deviceToken", "");

            if(deviceToken.isEmpty()) {
                return false;
            }

            String url = "https://api.obvizo.net/pushapi/subscribeAutoPush/";

            Map<String, String> requestParams = new ArrayMap<>();
            requestParams.put("webzine_id", Settings.getWebzineid());
            // Each id list is sent as a JSON array string; an empty list becomes "[]", so both
            // parameters are always present.
            requestParams.put("subscribe_ids", new JSONArray(mEnabledSwitches).toString());
            requestParams.put("unsubscribe_ids", new JSONArray(mDisabledSwitches).toString());
            requestParams.put("token", deviceToken);
            requestParams.put("user_id", GBAppUser.instance().getUserId());

            Map<String, String> authHeaders = PushAPIUtils.getAuthHeaders();

            // A GET request with the auth headers and a timeout argument of 10000. Only a 2XX
            // status counts as success.
            return GBNetworkManager.instance().get(url, requestParams, authHeaders, 10000).is2XX();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            if(mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // The dialog's window is already gone with its activity.
                }
            }

            // Only failure is reported back; a successful save just closes the dialog.
            if(!success) {
                // The callback is null once the fragment has been garbage-collected, in which case
                // the error is silently dropped.
                IDataManager.PushSettingsCallback callback = mCallback.get();
                if(callback != null) {
                    callback.onError(Languages.getErrorTitle());
                }
            }
        }
    }
}
