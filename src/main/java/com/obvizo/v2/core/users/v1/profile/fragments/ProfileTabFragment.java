/*
 * Builds one tab of a user profile screen as a vertical LinearLayout filled entirely in code,
 * choosing its content from the position argument. Position 0 shows account shortcut cells (saved
 * coupons, club card, gifts, chat, push history), each added only when its module or section
 * setting is enabled. Positions -1 and 1 instead list the current user's profile field values,
 * rebuilt from settings on every resume. The club card and gift cells show bullets read first from
 * LoyaltyManager caches and then updated by asynchronous loyalty requests. Arguments are read in
 * onCreate, the layout is built in onCreateView, and onResume refreshes it.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChatListActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileLoyaltyActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.util.List;

/**
 * Must be created through newInstance so that position and section id reach onCreate; without
 * arguments it behaves as the account tab with a null section id.
 */
public class ProfileTabFragment extends Fragment {
    private static final String TAG = ProfileTabFragment.class.getSimpleName();

    // ====================================================================================================
    // region ATTRIBUTS
    // ====================================================================================================

    private static final String _POSITION = "position";
    /**
     * Bundle key for the section id, also reused as the intent extra key when opening the gift
     * list.
     */
    private static final String _SECTION_ID = "sectionId";

    /**
     * Chooses the tab content: 0 gives account cells, -1 or 1 give profile fields, and any other
     * value leaves the container empty. Stays 0 when no arguments were set.
     */
    private int mPosition;
    /**
     * Passed to every cell's initUI, to the push history setting lookup and to profile field
     * generation, so all of them are scoped to this section.
     */
    private String mSectionId;

    /**
     * Recreated on each onCreateView call; every cell or field view of the tab is added to it.
     */
    private LinearLayout mContainer;

    /**
     * Cell references are kept so onResume can update their bullets; each stays null when its
     * module is off or when this is not the account tab, and the refresh code checks for that.
     */
    private ProfileAccountCell mMyGiftsButton;
    private ProfileAccountCell mCouponingFavsButton;
    private ProfileAccountCell mClubCardButton;
    private ProfileAccountCell mChatButton;

    // endregion
    // ====================================================================================================
    // region CONSTRUCTEURS
    // ====================================================================================================

    public static Fragment newInstance(int position, String sectionId) {
        // Stores both values in the arguments bundle, which the fragment framework keeps across
        // recreation, rather than in fields.
        Fragment fragment = new ProfileTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(_POSITION, position);
        bundle.putString(_SECTION_ID, sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    // endregion
    // ====================================================================================================
    // region LIFECYCLE
    // ====================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here because onCreateView depends on mPosition already being set.
        final Bundle args = getArguments();

        if (args != null) {
            mPosition = args.getInt(_POSITION);
            mSectionId = args.getString(_SECTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout takes its context from the parent container, so container must be non-null
        // here. Width matches the parent and height wraps the added cells.
        mContainer = new LinearLayout(container.getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the account tab is built here. The profile field tab stays empty until
        // refreshProfileInfos runs from onResume.
        if (mPosition == 0) {
            initAccountInfos();
        }

        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed in activities opened from this tab show up when
        // the user comes back.
        refreshFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // endregion
    // ====================================================================================================

    // ====================================================================================================
    // region HELPERS
    // ====================================================================================================

    private void refreshFragment() {
        // The profile field list is fully rebuilt from settings and user data each time this runs.
        if (mPosition == -1 || mPosition == 1) {
            refreshProfileInfos();
        }

        // The gift bullet uses the cached reward count and makes no request here; the live count
        // request is sent only once, from initAccountInfos.
        if (mMyGiftsButton != null) {
            mMyGiftsButton.refreshUIWithBullet(LoyaltyManager.instance().getUserRewardsListNumberCache());
        }

        if (mClubCardButton != null) {
            // A cached club card is used directly. Without one, a request is sent and the bullet
            // is filled by its callback.
            GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
            if (gbUserClubCard != null) {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                if (gbUserClubCard.getClubCard() != null) { mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor()); }
            } else {
                // On failure the bullet text is cleared with null. The list callback is left empty
                // because club card details arrive through onRequestSuccess.
                LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                    @Override
                    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
                        mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                        GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                        if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) { mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor()); }
                    }

                    @Override
                    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
                        mClubCardButton.refreshBulletUIText(null);
                    }

                    @Override
                    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache) { }
                }, true);
            }
        }
    }

    /**
     * Cells appear in the order they are added: saved coupons, club card, gifts, chat, then push
     * history. Each block is skipped when its module or section flag is off.
     */
    private void initAccountInfos() {
        // Couponing Favs
        if (Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
            mCouponingFavsButton = new ProfileAccountCell(getActivity());
            mCouponingFavsButton.initUI(getActivity(), mSectionId, Languages.getSavedCouponsProfile(), R.drawable.ic_couponing_empty_icon);
            mCouponingFavsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The saved coupons screen opens in cover mode only when the couponing
                    // section's detail opening animation is COVER.
                    boolean isCover = Settings.getGbsettingsSectionsDetailOpeningAnimation(Settings.getCouponingSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER;
                    CouponingFavoritesSavedActivity.startActivity(getActivity(), Settings.getCouponingSectionId(), isCover);
                }
            });
            mContainer.addView(mCouponingFavsButton);
        }

        // Loyalty clubcard
        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
            mClubCardButton = new ProfileAccountCell(getActivity());
            mClubCardButton.initUI(getActivity(), mSectionId, Languages.getMyCard(), R.drawable.ic_clubcard_profile_button, ProfileAccountCell.BulletBgType.RECTANGLE_ROUNDED);
            mClubCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileLoyaltyActivity.Companion.startActivity(getContext(), Settings.getLoyaltyCardPunchSectionId(), LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);
                }
            });

            // The bullet is first filled from cached values so something shows at once; the
            // request below then overwrites text and colors on success.
            if (mClubCardButton != null) {
                mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) { mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor()); }
            }

            mContainer.addView(mClubCardButton);

            // Failure is ignored here, so whatever cached text is shown stays in place.
            LoyaltyManager.instance().getUserClubCardDetails(getContext(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
                    mClubCardButton.refreshBulletUIText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
                    GBUserClubCard gbUserClubCard = LoyaltyManager.instance().getUserClubCardDetailsCache();
                    if (gbUserClubCard != null && gbUserClubCard.getClubCard() != null) { mClubCardButton.refreshBulletUIColores(gbUserClubCard.getClubCard().getBgColor(), gbUserClubCard.getClubCard().getFontColor()); }
                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) { }

                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache) { }
            }, true);
        }

        // Loyalty gifts
        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsPunchenabled(Settings.getLoyaltyCardPunchSectionId())) {
            mMyGiftsButton = new ProfileAccountCell(getActivity());
            mMyGiftsButton.initUI(getActivity(), mSectionId, Languages.getMyGifts(), R.drawable.gift_icon);
            mMyGiftsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoyaltyGiftListActivity.class);
                    intent.putExtra(_SECTION_ID, Settings.getLoyaltyCardPunchSectionId());
                    // Gift drag is enabled under the same rule as cover mode above: the section's
                    // opening animation must be COVER.
                    intent.putExtra("EXTRA_GIFT_DRAG_ENABLED", Settings.getGbsettingsSectionsDetailOpeningAnimation(Settings.getLoyaltyCardPunchSectionId()) == SettingsConstants.DetailOpeningAnimationType.COVER);
                    intent.putExtra("EXTRA_GIFT_IS_OPEN_FROM_PROFILE", true);
                    getContext().startActivity(intent);
                    // Applies the section's forward transition after the gift list activity is
                    // started.
                    NavigationAnimationUtils.overrideForwardAnimation(getActivity(), Settings.getLoyaltyCardPunchSectionId());
                }
            });
            mContainer.addView(mMyGiftsButton);

            // Only the list callback does anything. The bullet changes only for a non-empty
            // GET_USERREWARD_LIST result, for example 3 rewards giving a bullet of 3, so an empty
            // list leaves the previous bullet as it was.
            LoyaltyManager.instance().getUserRewardList(getActivity(), new LoyaltyManager.GBLoyaltyApiListener() {
                @Override
                public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {

                }

                @Override
                public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {

                }

                @Override
                public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache) {
                    if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST && list != null && !list.isEmpty()) {
                        if (mMyGiftsButton != null) {
                            mMyGiftsButton.refreshUIWithBullet(list.size());
                        }
                    }
                }
            }, true, true);
        }

        // Chat
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            // The chat cell opens the chat list for the chat module's own section id rather than
            // this tab's section.
            mChatButton = new ProfileAccountCell(getActivity());
            mChatButton.initUI(getActivity(), mSectionId, Languages.getMyMessages(), R.drawable.account_chat);
            mChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProfileChatListActivity.Companion.startActivity(getContext(), Settings.getChatSectionId());
                }
            });
            mContainer.addView(mChatButton);
        }

        // Push history
        String currentDeviceToken = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
        // Push history needs the section setting plus either a valid token or a sandbox app. For
        // example, with the setting on, no stored token and a non-sandbox app, the cell is not
        // added.
        boolean isPushHistoryDisplayable = Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && (Utils.isStringValid(currentDeviceToken) || GBApplication.isSandboxApp());
        if (isPushHistoryDisplayable) {
            // A local variable is enough here because the push history cell has no bullet to
            // refresh later.
            ProfileAccountCell pushHistoryButton = new ProfileAccountCell(getActivity());
            pushHistoryButton.initUI(getActivity(), mSectionId, Languages.getPushNotifications(), R.drawable.ic_account_bell);
            pushHistoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfilePushsListActivity.startActivity(v.getContext(), mSectionId, false);
                }
            });
            mContainer.addView(pushHistoryButton);
        }
    }

    /**
     * Clearing the container first keeps repeated resumes from stacking duplicate field views.
     */
    private void refreshProfileInfos() {
        // Start by removing all views
        mContainer.removeAllViews();

        // Generate ui parameters
        GBProfileFieldBaseUIParemeters aCopyOfProfileFieldParameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);

        // Generate and add each field
        int size = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        // The loop index is the field's position in the section's field list, and it is passed to
        // createProfileField as such.
        for (int i = 0; i < size; i++) {

            // One parameter set is generated before the loop and shared by every field created in
            // it.
            GBProfileFieldCommon field = GBProfileUtils.createProfileField(getActivity(), mSectionId, i, aCopyOfProfileFieldParameters);

            // Hidden fields never appear. Basic fields of type DESCRIPTION or NAME are also
            // skipped, while any other field class is shown whatever its type.
            if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                if (field instanceof GBProfileFieldBasic) {
                    if (field.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION && field.getFieldType() != SettingsConstants.ProfileFieldType.NAME) {
                        fillInfosField(field);
                    }
                } else {
                    fillInfosField(field);
                }
            }

        }

    }

    /**
     * Picks the user value that matches the field type and adds the field only when that value is
     * a valid string, so the tab lists only the fields the user has filled in.
     */
    private void fillInfosField(GBProfileFieldCommon aField) {

        String value;
        switch (aField.getFieldType()) {
            case NAME:
                // Names come from the app user's display name, while the other types are read from
                // the classic user record.
                value = GBAppUser.instance().getDisplayName();
                break;
            case LOCATION:
                value = GBAppUser.instance().getClassicUser().getLocation();
                break;
            case DESCRIPTION:
                value = GBAppUser.instance().getClassicUser().getDescription();
                break;

            default:
                // Any type not listed above is looked up as a custom attribute by the field's id.
                value = GBAppUser.instance().getClassicUser().getInternAttribWithId(aField.getFieldId());
                break;
        }

        // Fields whose value is not a valid string are not added at all, so no empty rows appear
        // in the tab.
        if (Utils.isStringValid(value)) {

            aField.initFieldWithData(value, false);

            mContainer.addView(aField);
        }

    }

    // endregion

}
