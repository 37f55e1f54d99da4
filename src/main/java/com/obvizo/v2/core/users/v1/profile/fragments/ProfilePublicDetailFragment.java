/*
 * Shows another user's public profile inside a pager page, styling every view from the settings of
 * the section id passed in the arguments. newInstance packs the section id, page index and user
 * into the arguments, and onCreate reads them back before onCreateView builds and styles the
 * views. Each onResume then rebuilds the avatar, social buttons and field rows from that user. The
 * scroll position is pushed into an activity-scoped DetailsViewModel so sibling pages and the host
 * can share it. The send-message button either opens the chat or, for a user who is not logged in,
 * starts a login whose result reopens the chat.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Implements the social button listener so that each GBSocialAccountButton built in
 * refreshSocialInfos calls back into onSocialButtonClick with its link.
 */
public class ProfilePublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {

    private static final String TAG = ProfilePublicDetailFragment.class.getSimpleName();
    /**
     * Handed to the login activity and checked again in onActivityResult, so both sides must use
     * this same value for the chat to open after login.
     */
    private static final int LOGIN_REQUEST_CODE = 2001;

    /**
     * Comes from the "user" argument; onCreateView and the refresh methods call its getters
     * directly, so the arguments must carry a user.
     */
    protected GBUser mUser;

    protected RoundedImageView mProfilePicture;
    protected TextView mName;
    protected TextView mDescription;
    protected ImageView mProfilePictureBackground;
    protected View mProfilePictureBackgroundOverlay;
    private FlexboxLayout mSocialContainer;
    protected LinearLayout mInfosContainer;
    /**
     * Keys nearly every Settings lookup for colors, fonts, buttons and insets in this screen.
     */
    private String mSectionId;
    /**
     * Page position of this fragment among its siblings, compared with the view model's selected
     * index; it is -1 when the argument is missing.
     */
    private int mSubsectionIndex;

    protected GBButton sendMessageButton;

    private DetailsViewModel mViewModel;
    private ObservableScrollView mObservableScrollView;

    /**
     * Built lazily on the first layout pass and then reused, so later registrations hand LiveData
     * the same observer instance.
     */
    private Observer<Integer> mPageIndexObserver = null;

    /**
     * recoverBundle ignores a null bundle, so this call is harmless when no arguments are attached
     * yet; onCreate reads them again.
     */
    public ProfilePublicDetailFragment() {
        recoverBundle(getArguments());
    }

    /**
     * The keys written here ("sectionId", "subsection_index", "user") must match those read in
     * recoverBundle, and the user travels as a Parcelable.
     */
    public static ProfilePublicDetailFragment newInstance(String sectionId, GBUser user, int subsectionIndex){
        ProfilePublicDetailFragment profileDetailFragment = new ProfilePublicDetailFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsection_index", subsectionIndex);
        args.putParcelable("user", user);

        profileDetailFragment.setArguments(args);
        return profileDetailFragment;
    }

    /**
     * A null bundle leaves every field unchanged; a bundle without an index gives mSubsectionIndex
     * the default -1.
     */
    private void recoverBundle(Bundle bundle) {
        if(bundle != null) {
            mSectionId = bundle.getString("sectionId");
            mSubsectionIndex = bundle.getInt("subsection_index", -1);

            mUser = bundle.getParcelable("user");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the arguments here, before onCreateView runs, makes mSectionId and mUser
        // available for the styling and button checks below.
        Bundle args = getArguments();
        recoverBundle(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Not attached to the container here because the fragment manager adds the returned view
        // itself.
        final View rootView = inflater.inflate(R.layout.profil_public, container, false);


        mObservableScrollView = (ObservableScrollView) rootView.findViewById(R.id.profile_scrollview);
        // Lets content scroll under the bottom padding that the insets observer below sets,
        // instead of clipping it.
        mObservableScrollView.setClipToPadding(false);

        // Only a ProfilPublicDetailActivity host gets its navbar bound to this scroll view; other
        // hosts get no such binding.
        if(getActivity() instanceof ProfilPublicDetailActivity) {
            ((ProfilPublicDetailActivity) getActivity()).attachNavbarToScroll(mObservableScrollView);
        }

        // Background color and opacity are separate settings combined by addOpacity.
        rootView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

        mProfilePicture = (RoundedImageView) rootView.findViewById(R.id.profile_picture);
        mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
        mProfilePicture.setImageRadius(1.0f);

        mName = (TextView) rootView.findViewById(R.id.profile_name);
        mName.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        mName.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        mName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        mDescription = (TextView) rootView.findViewById(R.id.profile_description);
        mDescription.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        mDescription.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        mDescription.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        mProfilePictureBackground = (ImageView) rootView.findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = rootView.findViewById(R.id.background_overlay);
        // The overlay is 0.3 opaque only when the profile section allows avatars and this section
        // uses the photo as a banner, so the blurred photo shows through; in every other case it
        // is fully opaque (1.0) and hides the banner.
        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId), Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) && Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId) ? 0.3f : 1.0f));

        RelativeLayout mTopContainer = (RelativeLayout) rootView.findViewById(R.id.profile_top_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopContainer.getLayoutParams();
        // Pushing the header down by the collapsed navbar height keeps the name and picture from
        // sitting under the navbar.
        layoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.userprofile_topcontainer_bottom_padding);

        mSocialContainer = (FlexboxLayout) rootView.findViewById(R.id.social_accounts_container);
        mInfosContainer = (LinearLayout) rootView.findViewById(R.id.profile_infos_container);

        mInfosContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        sendMessageButton = rootView.findViewById(R.id.button_send_message);
        // The button is offered only when the chat module exists, the viewed user allows contact,
        // and the viewed user is not the app user; the click listener is attached only in this
        // branch.
        if(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact() && ! mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())){
            sendMessageButton.setText(Languages.getSendAMessage());

            GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsDetailSendmessagebutton(mSectionId);
            GBButtonGlobalStyleHelper.startHelperButton(sendMessageButton).styleButtonWithLevel(1, buttonSettings);

            sendMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visitor who is not a classic user is sent to login with
                    // LOGIN_REQUEST_CODE, and onActivityResult continues to the chat; with no
                    // activity to start it from, only a toast is shown.
                    if (!GBAppUser.instance().isValidClassicUser()) {
                        Activity activity = getActivity();
                        if(activity == null)
                            Toast.makeText(v.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
                        else
                            GBLoginActivity.startActivityFromFragment(activity, ProfilePublicDetailFragment.this, LOGIN_REQUEST_CODE);
                    } else if (mUser != null) {
                        openChatConversationActivity();
                    }
                }
            });
        }else{
            sendMessageButton.setVisibility(View.GONE);
        }

        // Insets are tracked per screen by this key, e.g. section "abc" gives "abcdetails".
        String insetsId = mSectionId + "details";
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume for a
        // rebuilt view.
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int bottom = InsetsManager.INSTANCE.getInsetValue(insetsId);
                // Only the bottom padding follows the inset value; left, top and right keep their
                // current values.
                mObservableScrollView.setPadding(mObservableScrollView.getPaddingLeft(), mObservableScrollView.getPaddingTop(), mObservableScrollView.getPaddingRight(), bottom);
            }
        });

        // Scoped to the activity, so every page fragment shares one instance holding the selected
        // page index and the scroll state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        /**
         * Vérifie si la page courante (dans le but de si l'utilisateur swipe sur des fragment)
         * est égale à l'index de la page actuel, puis sauvegarde l'état du scroll dans le view model
         */
        mObservableScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // On the first layout pass the observer is only created; it later saves the scroll
                // state whenever the selected page index becomes this fragment's index.
                if(mPageIndexObserver == null) {
                    mPageIndexObserver = new Observer<Integer>() {
                        @Override
                        public void onChanged(Integer integer) {
                            // Only the visible page writes its scroll state, so offscreen siblings
                            // do not overwrite it.
                            if (integer == mSubsectionIndex) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
                            }
                        }
                    };
                } else {
                    // The observer is created only on the first layout; later layouts compare
                    // the current selected index directly so a relayout of the visible page
                    // refreshes the saved scroll state. Registering it again adds no second
                    // observer, and brings it to a rebuilt view.
                    if(mViewModel.getSelectedItemIndex().getValue() == mSubsectionIndex) {
                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
                    }
                }
                mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
            }
        });

        /**
         * Sauvegarde l'état du scroll dans le view model
         */
        mObservableScrollView.addOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Every scroll of this view overwrites the shared scroll state, without checking
                // which page is selected.
                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
            }
        });

        return rootView;
    }

    /**
     * Rafraichi UI
     *
     */
    private void refreshUI() {
        GBLog.d(TAG, "refreshing profile");
        // Checked again on each resume because the app user can change while the fragment is
        // paused, for example after logging in.
        if(Settings.isModulePresent(SettingsConstants.ModuleType.CHAT) && mUser.isAllowContact() && ! mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())){
            sendMessageButton.setVisibility(View.VISIBLE);
        } else {
            sendMessageButton.setVisibility(View.GONE);
        }

        // Each step rebuilds its part from mUser; refreshProfileInfos also sets the header name
        // and description.
        refreshProfile();
        refreshSocialInfos();
        refreshProfileInfos();
    }

    private void refreshProfile() {
        // Whether avatars appear depends on the profile section's setting, while the placeholder
        // comes from this section's default thumbnail, with a bundled drawable as fallback.
        if(Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId())) {

            Bitmap placeholder = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));

            if(placeholder == null){
                placeholder = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
            }

            mProfilePicture.setVisibility(View.VISIBLE);
            // Only a user with a valid photo URL gets the banner and a tappable picture; otherwise
            // the placeholder is shown.
            if(Utils.isStringValid(mUser.getUrlPhoto())) {
                DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, placeholder);
                if(Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }

                mProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picture's on-screen position and size are passed so the detail
                        // activity can animate from where the picture sits, with y given before x.
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);

                        PictureDetailWithAnimationActivity.startActivity(getActivity(),
                                mSectionId,
                                location[1],
                                location[0],
                                view.getWidth(),
                                view.getHeight(),
                                mUser.getUrlPhoto());
                    }
                });

            } else {
                // With no photo the banner bitmap is cleared, so a photo from an earlier refresh
                // does not stay behind the overlay.
                mProfilePicture.setImageBitmap(placeholder);
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            // With avatars disabled the picture is removed from the layout, and the overlay alone
            // fills the header background.
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each social account with a valid URL, the configured social types of the profile section
     * are scanned; each configured entry whose type matches the service name adds one button
     * styled from that entry.
     */
    private void refreshSocialInfos() {
        int nbSocial = mUser.getSocialAccountCount();

        int socialMargins = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

        // Cleared first because this runs on every resume; without it buttons would pile up.
        mSocialContainer.removeAllViews();
        for(int i = 0; i < nbSocial; i ++){
            String socialServiceName = mUser.getSocialService(i);
            String id = mUser.getSocialServiceURL(socialServiceName);

            if(Utils.isStringValid(id)) {
                for (int userSocialsIndex = 0; userSocialsIndex < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); userSocialsIndex++) {
                    if (Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), userSocialsIndex).equals(socialServiceName)) {

                        //Ajout du bouton social correspondant
                        GBSocialAccountButton socialButton = new GBSocialAccountButton(getActivity());
                        socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(), userSocialsIndex),
                                Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(Settings.getProfileSectionId(), userSocialsIndex),
                                Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(), userSocialsIndex),
                                Color.GRAY, id, false, socialServiceName, ProfilePublicDetailFragment.this);

                        // Buttons get a fixed height from resources, wrap their width, and take
                        // equal margins on all four sides.
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
                        lp.topMargin = socialMargins;
                        lp.bottomMargin = socialMargins;
                        lp.leftMargin = socialMargins;
                        lp.rightMargin = socialMargins;

                        socialButton.setLayoutParams(lp);

                        mSocialContainer.addView(socialButton);
                    }
                }
            }
        }

        // INVISIBLE rather than GONE keeps the row's space in the layout even when it has no
        // buttons.
        if(mSocialContainer.getChildCount()> 0) {
            mSocialContainer.setVisibility(View.VISIBLE);
        }else{
            mSocialContainer.setVisibility(View.INVISIBLE);
        }
    }

    protected void refreshProfileInfos() {
        // Cleared first so that each resume rebuilds the rows instead of appending copies.
        mInfosContainer.removeAllViews();

        // A null or empty description hides the view, so no blank line takes space under the name.
        if(mUser.getDescription() != null && !mUser.getDescription().isEmpty()) {
            mDescription.setVisibility(View.VISIBLE);
        }else{
            mDescription.setVisibility(View.GONE);
        }

        mDescription.setText(mUser.getDescription());

        // The field list comes from the profile section's settings, but each row is styled with UI
        // parameters built for this section.
        int nbFields = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());
        GBProfileFieldBaseUIParemeters uiParameters = GBProfileFieldBaseUIParemeters.generateParametersForDetail(mSectionId);
        for(int i = 0; i < nbFields; i ++){
            GBPublicProfileFieldCommon field = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, i, uiParameters);

            // Hidden and private fields are never shown on a public profile.
            if(field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN
                    || field.getFieldState() == SettingsConstants.ProfileFieldState.PRIVATE){
                continue;
            }

            if (Utils.isStringValid(field.getFieldId()) && field.getFieldId().contentEquals("")) {
                continue;
            }

            // For basic fields the description is skipped because the header already shows it, and
            // the name sets the header title instead of adding a row.
            if(field instanceof GBPublicProfileFieldBasic){
                if(field.getFieldType() == SettingsConstants.ProfileFieldType.DESCRIPTION) continue;

                if(field.getFieldType() == SettingsConstants.ProfileFieldType.NAME){
                    mName.setText(mUser.getDisplayName());
                }else {
                    fillInfosField(field);
                }
            }else{
                fillInfosField(field);
            }
        }
    }

    /**
     * Maps the field type to a user value, and for other types looks up an attribute by the field
     * id; a row is added only when that value is a valid string, so fields the user left empty do
     * not appear.
     */
    protected void fillInfosField(GBPublicProfileFieldCommon field){
        String data = null;

        switch (field.getFieldType()) {
            case NAME:
                data = mUser.getDisplayName();
                break;
            case LOCATION:
                data = mUser.getLocation();
                break;
            case DESCRIPTION:
                data = mUser.getDescription();
                break;
            default:
                data = mUser.getInternAttribWithId(field.getFieldId());
                break;
        }

        if(Utils.isStringValid(data)) {
            field.initFieldWithData(data);
            field.setFieldClickable(mSectionId);
            mInfosContainer.addView(field);
        }
    }

    /**
     * refreshUI runs on every resume, so a return from login or from another screen shows the
     * user's current data and button visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }


    @Override
    public void onSocialButtonClick(String link) {
        // Clicks after the fragment is detached are dropped because the browser needs an activity
        // to start from.
        if (getActivity() != null) {
            // The transition animation is chosen from a link context built for this section.
            NavigationAnimationUtils.NavigationAnimationType navigationAnimationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), link, mSectionId));

            IntentUtils.startInternalBrowser(getActivity(), link, mSectionId, navigationAnimationType);
        }
    }

    /**
     * Lance l'activity pour afficher la conversation
     */
    private void openChatConversationActivity() {
        // The login and self-contact checks are repeated here because this method is also reached
        // from onActivityResult, after the button's own check.
        if (mUser != null && GBAppUser.instance().isValidClassicUser() && !GBAppUser.instance().getUserId().contentEquals(mUser.getUnformattedId())) {
            ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Opens the chat only when the request code matches and the user is now a valid classic
        // user; resultCode is not checked, so a cancelled login opens nothing simply because the
        // user is still not logged in.
        if(requestCode == LOGIN_REQUEST_CODE && GBAppUser.instance().isValidClassicUser()){
            openChatConversationActivity();
        }
    }

}
