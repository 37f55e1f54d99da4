/*
 * Lists the gifts the user has already redeemed, sorted by redemption date string in descending
 * order, under a collapsed navbar with an empty-state panel. Each onResume requests the user
 * reward list from LoyaltyManager with this fragment as the listener. onRequestListSuccess keeps
 * only gift details that carry a redemption date, sorts them, hands them to the adapter and
 * reveals the root view. onRequestFailed reveals the view, may show an error toast, and swaps to a
 * gone-fishing adapter when the loyalty addon is deactivated. The view tree is built once and
 * cached in mParentView.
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
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment  implements LoyaltyManager.GBLoyaltyApiListener
{
    private static final String TAG = LoyaltyHistoricalListGiftsFragment.class.getSimpleName();

    /**
     * A null redeemedOn sorts after a non-null one; otherwise the order is reverse natural string
     * order, so "B" comes before "A" because the compare returns "B".compareTo("A") > 0 for the
     * pair ("A", "B").
     */
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>()
    {
        @Override
        public int compare(GBGiftDetail g1, GBGiftDetail g2)
        {
            if (g1.getRedeemedOn() == null)
                return 1;
            if (g2.getRedeemedOn() == null)
                return -1;


            return g2.getRedeemedOn().compareTo(g1.getRedeemedOn());
        }
    };
    private String mSectionId;
    /**
     * Stays false until a reward-list response arrives; onCreateView hides the root view while it
     * is false.
     */
    private boolean mApiRequestFinished = false;

    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mEmptyContainer;

    private GBRecyclerView mRecyclerView;
    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;

    public LoyaltyHistoricalListGiftsFragment()
    {
        // Required empty public constructor
    }

    public static LoyaltyHistoricalListGiftsFragment newInstance(final String sectionId)
    {
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();

        final Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Uses no default, so a missing key leaves mSectionId null.
        mSectionId = getArguments().getString("sectionId");

        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Same reward-list request as the current gifts screen, except that the second flag is
        // false.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Later calls return the cached tree, so the setup below runs once per fragment instance.
        if(mParentView == null)
        {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);
            mRecyclerView = mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);

            // The top padding equals the navbar height so the first row starts below the navbar.
            mRecyclerView.setPadding(0,mNavbar.getNavBarHeight(),0 ,0);

            mEmptyContainer = mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
            ImageView ivIcon = mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            ivIcon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

            GBTextView text = mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            // A single font object, with its size reset to 0, is shared by both the title and the
            // subtitle.
            GBSettingsFont gbsettingsfont = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            gbsettingsfont.setSize(0);
            text.setGBSettingsFont(gbsettingsfont);
            text.setText(Languages.getNoGiftsRedeemed());

            GBTextView textSub = mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            textSub.setGBSettingsFont(gbsettingsfont);
            textSub.setText(Languages.getNoRedeemedForTheMoment());

            if(mRecyclerAdapter == null)
            {
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            if(!mApiRequestFinished)
            {
                mRootView.setVisibility(View.INVISIBLE);
            }

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();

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
    public void onRequestSuccess(final LoyaltyManager.GBLoyaltyApiRequestType requestType, final GBBaseModel responseObject, final boolean isFromCache)
    {

    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> responseObject, boolean isFromCache)
    {

        if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST)
        {
            List<GBGiftDetail> listData = new ArrayList<>();
            // A null response still goes through the sort and into the adapter as an empty list,
            // so the empty panel appears.
            if(responseObject != null)
            {

                for(GBBaseModel item : responseObject)
                {
                    if(item instanceof GBGiftDetail)
                    {
                        GBGiftDetail detail = (GBGiftDetail) item;
                        // Entries without a redemption date, whether null or empty, are left out
                        // of this list.
                        if(detail.getRedeemedOn() != null && !detail.getRedeemedOn().isEmpty())
                        {
                            listData.add(detail);
                        }
                    }
                }
            }

            // Sorted before it reaches the adapter, so the rows appear in comparator order.
            Collections.sort(listData, COMPARATOR_GIFTS_REDEEM_DATE);

            mRecyclerAdapter.addListData(listData, true);
            mRootView.setVisibility(View.VISIBLE);
            // Unlike the current gifts screen, other request types leave this flag and the view
            // untouched.
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message)
    {
        if(requestType == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST)
        {
            // The adapter's item count decides whether to show the toast: it appears only when
            // nothing has been shown yet and a context is available.
            if(mRecyclerAdapter.getItemCount() == 0 && getContext() != null)
                Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;


        // With the addon deactivated, the gone-fishing adapter replaces the history list and the
        // empty panel is hidden.
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Shows the empty panel when the adapter is missing or holds zero GB items, hides it
     * otherwise, and does nothing before the views exist.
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
    public String getScreenTitleForAccessibility()
    {
        // Matches the title set on the navbar in onCreateView.
        return Languages.getHistorical();
    }
}
