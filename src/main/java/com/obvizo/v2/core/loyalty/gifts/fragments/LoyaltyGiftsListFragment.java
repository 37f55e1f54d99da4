/*
 * Shows the user's loyalty gifts in a recycler list under a collapsed navbar, with an empty-state
 * panel when the list has no items. Each onResume asks LoyaltyManager for the user reward list
 * with this fragment as the listener. The answer arrives in onRequestListSuccess or
 * onRequestFailed, which fill the adapter, reveal the root view and refresh the empty panel. The
 * view tree is built once and cached in mParentView, and mApiRequestFinished tells onCreateView
 * whether a response has already arrived. When a failure comes while the loyalty addon is
 * deactivated, the list switches to a gone-fishing adapter instead.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftsListFragment extends SimpleNavbarFragment implements LoyaltyManager.GBLoyaltyApiListener
{
    private static final String TAG = LoyaltyGiftsListFragment.class.getSimpleName();

    private String mSectionId;
    /**
     * Set by both callbacks; onCreateView reads it so a response that arrives before the views
     * exist does not leave the root view stuck invisible.
     */
    private boolean mApiRequestFinished = false;
    private boolean isCoverTransition = false;

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mFrameBackground;
    private ViewGroup mEmptyContainer;

    private GBRecyclerView mRecyclerView;
    private LoyaltyGiftsListRecyclerAdapter mRecyclerAdapter;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    /**
     * Stays null until the first successful list response; onRequestFailed uses that null to
     * decide whether to show the error toast, so a failure after an earlier success stays silent.
     */
    private List<GBGiftDetail> mListGifts;

    public LoyaltyGiftsListFragment()
    {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments bundle rather than fields, so they survive fragment
     * recreation; the keys must match the ones read in onCreate.
     */
    public static LoyaltyGiftsListFragment newInstance(final String sectionId, final boolean isCoverTransition)
    {
        LoyaltyGiftsListFragment fragment = new LoyaltyGiftsListFragment();

        final Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putBoolean("isCoverTransition", isCoverTransition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments() returns null when the fragment is built with the bare constructor instead
        // of newInstance, and this line would then throw.
        mSectionId = getArguments().getString("sectionId", null);

        isCoverTransition = getArguments().getBoolean("isCoverTransition", false);

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;
        // Built before any view exists, so it is ready if onRequestFailed reports the addon as
        // deactivated.
        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-requested on every resume, so the list refreshes each time the screen returns; the
        // second flag differs from the one the historical gifts screen passes.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, true, true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Later calls return the cached tree, so everything below runs once per fragment instance.
        if(mParentView == null)
        {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gifts_list_fragment, getContentView(), true);
            mFrameBackground = mRootView.findViewById(R.id.frameLoyaltyGiftsListFragmentBackground);
            mRecyclerView = mRootView.findViewById(R.id.listLoyaltyGiftsRecyclerView);

            // The top padding equals the navbar height so the first row starts below the navbar;
            // onScreenStateChanged later sets only the bottom padding.
            mRecyclerView.setPadding(0,mNavbar.getNavBarHeight(),0 ,0);
            mFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            mFrameBackground.setAlpha(Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));

            mEmptyContainer = mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivIcon = mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);

            ivIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            GBTextView text = mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            GBSettingsFont fontTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            fontTitle.setSize(0);
            text.setGBSettingsFont(fontTitle);
            text.setText(Languages.getNothingToRedeem());

            GBTextView textSub = mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            GBSettingsFont fontSubTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
            fontSubTitle.setSize(0);
            textSub.setGBSettingsFont(fontSubTitle);
            textSub.setText(Languages.getNoGiftsComeBackLater());

            if(mRecyclerAdapter == null)
            {
                mRecyclerAdapter = new LoyaltyGiftsListRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Kept hidden until a callback sets it visible, which avoids showing the empty panel
            // before data has loaded.
            if(!mApiRequestFinished)
            {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.removeRightButtons();
            mNavbar.setTitle(Languages.getMyGifts(), false);

            attachNavbarToScroll(mRecyclerView);
        }

        return mParentView;
    }

    @Override
    protected boolean isNavbarCollapsed()
    {
        return true;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // Keeps the left, top and right padding from onCreateView and replaces only the bottom
        // with the section's inset.
        int insetValue = InsetsManager.INSTANCE.getInsetValue(mSectionId);
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                mRecyclerView.getPaddingTop(),
                mRecyclerView.getPaddingRight(),
                insetValue);
    }

    /**
     * Single-object responses are ignored; this screen reacts only to list responses.
     */
    @Override
    public void onRequestSuccess(final LoyaltyManager.GBLoyaltyApiRequestType requestType, final GBBaseModel responseObject, final boolean isFromCache)
    {

    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> responseObject, boolean isFromCache)
    {
        // Other request types skip the list update but still mark the request finished and refresh
        // the empty panel below.
        if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST)
        {
            if(responseObject != null)
            {
                // Only GBGiftDetail entries are kept; a response holding three models, two of them
                // gift details, gives the adapter two rows.
                List<GBGiftDetail> listData = new ArrayList<>();

                for(GBBaseModel item : responseObject)
                {
                    if(item instanceof GBGiftDetail)
                    {
                        listData.add(((GBGiftDetail) item));
                    }
                }

                mListGifts = listData;
                mRecyclerAdapter.addListData(listData, true);

                // The callback can arrive before onCreateView has built the views, hence the null
                // check.
                if(mRootView != null) {
                    mRootView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Set even when the response was null or of another type, so a later onCreateView will not
        // hide the root view.
        mApiRequestFinished = true;
        updateEmptyListInfo();
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message)
    {
        if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST)
        {
            // The toast appears only when no list was ever loaded, and only while the fragment is
            // attached to an activity.
            if(mListGifts == null && getActivity() != null) {
                Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            }
        }
        if(mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        mApiRequestFinished = true;

        // With the addon deactivated, the gift list is replaced by the gone-fishing adapter and
        // the empty panel is hidden so the two do not overlap.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Does nothing before the views exist; otherwise it shows the empty panel when the adapter is
     * missing or reports zero GB items, and hides it when there is at least one.
     */
    public void updateEmptyListInfo()
    {
        if(mEmptyContainer != null)
        {
            if(mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0)
            {
                mEmptyContainer.setVisibility(View.GONE);
            }
            else
            {
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean isCoverTransition()
    {
        // Comes from the arguments bundle read in onCreate, false when absent.
        return isCoverTransition;
    }

    @Override
    protected boolean isDragEnabled()
    {
        return false;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return Languages.getMyGifts();
    }
}
