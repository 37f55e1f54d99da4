/*
 * Shows coupons in a swipeable pager on a navbar screen, opened in one of three modes set by the
 * intent: coupons looked up in the cache from a list of ids, the user's saved coupons fetched from
 * the API, or one coupon passed as an object. The static start methods write the extras that
 * onCreate reads back, and setupUI then builds the navbar buttons and the adapter and chooses the
 * data source for the mode. API replies arrive in onSuccessResponse and onFailedResponse. These
 * feed setListCoupons, jump once to the opened coupon, switch between the empty view and the
 * pager, and refresh the share and favorite buttons for the current page. A local broadcast
 * triggers a reload, and the login and authorization state decides whether an overlay fragment
 * covers the content.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.adapters.CouponingDetailsPagerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.util.ArrayList;
import java.util.List;

public class CouponingDetailsActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener,
        View.OnClickListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener, UserLoginFragment.GBUserApiLoginListener {
    private static final String TAG = CouponingDetailsActivity.class.getSimpleName();
    /**
     * Intent extra keys that the static start methods write and onCreate reads back; the section
     * id is put under the literal key "sectionId" rather than one of these constants.
     */
    private static final String EXTRA_DETAILS_TYPE = "EXTRA_DETAILS_TYPE";
    private static final String EXTRA_OPENED_COUPON_ID = "EXTRA_OPENED_COUPON_ID";
    private static final String EXTRA_OPENED_COUPON_OBJ = "EXTRA_OPENED_COUPON_OBJ";


    /**
     * Launch mode of the screen. It chooses how the empty view is styled and which list is shown
     * first in setupUI, and which request loadAPIData sends; COUPON_DETAILS sends none.
     */
    public enum CouponingMinimalDetailsType {
        SAVED_COUPONS, USER_AVAILABLE_COUPONS, COUPON_DETAILS;
    }

    /**
     * Extras written only by startActivityFromList; the id list holds coupon ids as strings in
     * listing order and is used to rebuild the coupons from the cache.
     */
    private static final String EXTRA_CONTENT_URL = "EXTRA_CONTENT_URL";
    private static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    private static final String EXTRA_SORT_COUPONS_ID_LIST = "EXTRA_SORT_COUPONS_ID_LIST";
    private static final String EXTRA_SORT_ODERDER = "EXTRA_SORT_ODERDER";

    private ViewPager mViewPager;

    /**
     * Created only once in setupUI, when still null, and kept for the life of the activity; every
     * data path goes through its setListCoupons.
     */
    private CouponingDetailsPagerAdapter mPagerAdapter;
    private ViewGroup mViewPagerContainer;
    //List of categories
    private List<String> mListCategories;
    //Content url for subsection
    private String mContentUrl;
    //Sort order in pager
    private String mSortOrder;

    /**
     * Id of the coupon to show first. refreshPagerCount clears it once the pager has jumped to it,
     * so later reloads do not pull the user back to that page.
     */
    private String mOpenedCouponId;
    private CommonNavbarButton mBtnShare;
    private CommonNavbarButton mBtnToggleFavorite;

    /**
     * Falls back to USER_AVAILABLE_COUPONS in onCreate when the extra is missing.
     */
    private CouponingMinimalDetailsType mCouponingMinimalDetailsType;
    /**
     * Set only by a link launch; COUPON_DETAILS mode wraps it in a one-item list.
     */
    private GBCoupon mGBCoupon;

    /**
     * Starts as an empty list, so if the cache lookup in onCreate throws, setupUI still passes a
     * list and not null.
     */
    private List<GBCoupon> mGBCouponsList = new ArrayList<GBCoupon>();
    /**
     * Registered in onCreate and unregistered in onDestroy; null whenever it is not registered.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private CouponingListEmptyView mCouponingListEmptyView;

    private GBAdBannerContainerView mAdsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Section id plus "details" keys both the ad banner and the inset observer below, so the
        // banner's bottom margin follows the insets of this detail screen.
        final String insetId =mSectionId+ "details";

        // Present only for link launches; for the other start methods this is null.
        mGBCoupon = (GBCoupon) getIntent().getSerializableExtra(EXTRA_OPENED_COUPON_OBJ);

        mOpenedCouponId = getIntent().getStringExtra(EXTRA_OPENED_COUPON_ID);
        mCouponingMinimalDetailsType = (CouponingMinimalDetailsType) getIntent().getSerializableExtra(EXTRA_DETAILS_TYPE);

        if(mCouponingMinimalDetailsType == null) {
            mCouponingMinimalDetailsType = CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS;
        }

        // Only list launches put the id list in the intent. Whatever the cache lookup throws is
        // logged and the empty list set above is kept.
        try{
            mGBCouponsList = GBCouponingApiManager.getInstance(this).getCouponsFromCache(getIntent().getStringArrayListExtra(EXTRA_SORT_COUPONS_ID_LIST));

        }catch (Exception  ex){
            GBLog.e(TAG, "impossible to retrieve coupons id from cache");
        }

        mContentUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
        String category = getIntent().getStringExtra(EXTRA_CATEGORY);
        // The request API takes a list of categories, so the single category from the intent is
        // wrapped in a one-item list; with no category the field stays null.
        if(Utils.isStringNonNull(category))
        {
            mListCategories = new ArrayList<>();
            mListCategories.add(category);
        }
        mSortOrder = getIntent().getStringExtra(EXTRA_SORT_ODERDER);

        // The layout must be inflated into the base class content container before any
        // findViewById below, or those lookups would find nothing.
        getLayoutInflater().inflate(R.layout.couponing_details_activity_layout, mContent, true);

        mAdsView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdsView.setInsetId(insetId);
        mAdsView.initializeAdBanner(mSectionId);

        // setupUI may already call loadAPIData for saved coupons, so the adapter and views must
        // exist before any reply or broadcast can arrive.
        setupUI();
        registerBroadcastReceiver();

        // The observer is tied to this activity's lifecycle. Each change of the screen state
        // recomputes the bottom inset for this screen and applies it as the ad banner margin.
        InsetsManager.INSTANCE.getScreenState(insetId).observe(this, new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(insetId,true, true, false,true);
                mAdsView.setAdBottomMargin(bottomInset);
            }
        });
        
    }

    @Override
    protected boolean isCoverTransition() {
        // Both flags default to false when absent, so a plain launch uses the cover animation
        // whenever the section setting asks for COVER.
        boolean isFromLink = getIntent().getBooleanExtra("isFromLink", false);
        boolean isNotification = getIntent().getBooleanExtra("isNotification",false);
        return (Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
                && !isFromLink && !isNotification);
    }

    @Override
    public void onResume() {
        // Page view and install tracking run on every resume, before the base class resume.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
        FacebookManager.getInstance().activateInstallTracker(this);

        super.onResume();

        // Run after super on every resume so that a login or logout done on another screen adds or
        // removes the overlay here.
        manageOverlayFragments(mSectionId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // App-wide counter of started screens; tracking is started here if it is not already
        // running, and onStop stops it once the counter reads zero.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        // Decrement first, so that when this is the last visible screen the counter reads zero and
        // stats tracking stops.
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    /**
     * Setup UI items, mainly UI appearance
     */
    private void setupUI() {
        // Empty view starts hidden; setListCoupons or a failed response decides later whether it
        // shows.
        mViewPagerContainer = (ViewGroup) findViewById(R.id.frameCouponingDetailListContainer);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mCouponingListEmptyView = (CouponingListEmptyView) findViewById(R.id.viewCouponingListTemplateEmptyView);
        displayEmptyView(false);

        // Share button exists only when the section enables sharing; otherwise mBtnShare stays
        // null, and every later use checks for null.
        if(Settings.getGbsettingsSectionDetailShareenabled(mSectionId))
        {
            mBtnShare = CommonNavbarButton.createButton(this, mSectionId, "share");
            mBtnShare.setContentDescription(Languages.getAccessibilityToolbarShareButton());
            mNavBar.addRightButton(mBtnShare, this);
        }

        // Favorite button is added in every mode; updateActionBarButtons hides it whenever no
        // coupon is on the current page.
        mBtnToggleFavorite = CommonNavbarButton.createButton(this, mSectionId,
                "bookmark_add",
                "bookmark_remove");
        mNavBar.addRightButton(mBtnToggleFavorite, this);

        // Drag-enabled details get the details back button variant, others the plain back button;
        // both go through onBackPressed.
        CommonNavbarButton backButton =
                isDragEnabled() ?
                        CommonNavbarButton.createDetailsBackButton(getBaseContext(), mSectionId) :
                        CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);

        mNavBar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        if(mPagerAdapter == null) {
            mPagerAdapter = new CouponingDetailsPagerAdapter(getSupportFragmentManager());
        }

        mViewPager.setAdapter(mPagerAdapter);

        // On each page change the index is passed to the base class view model when one exists,
        // and the share and favorite buttons are refreshed for the coupon now shown.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                if (mViewModel != null) {
                    mViewModel.setSelectedItemIndex(position);
                }
                updateActionBarButtons();
            }
        });

        //Update the view depending on template type
        switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
            // Banner and minimal templates set the background colour; only banner also applies the
            // list opacity, and other templates keep the layout's default.
            case COUPONING_DETAIL_BANNER: {
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                findViewById(R.id.frameCouponingDetailsActivityBackground).setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));
                break;
            }
            case COUPONING_DETAIL_MINIMAL: {
                findViewById(R.id.frameCouponingDetailsActivityBackground).setBackgroundColor(Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                break;
            }
        }

        //Display different UI depending on launch mode
        switch (mCouponingMinimalDetailsType) {
        // Every mode clears the navbar title. The modes differ in the empty view's fonts and texts
        // and in where the first list comes from.
        case SAVED_COUPONS: {
            mNavBar.setTitle("", false);
            GBSettingsFont baseTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(mSectionId);
            // Title and subtitle fonts are passed to the empty view with their size set to 0.
            baseTitleFont.setSize(0);
            GBSettingsFont baseSubtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId);
            baseSubtitleFont.setSize(0);
            mCouponingListEmptyView.setupUI(
                    baseTitleFont,
                    baseSubtitleFont,
                    Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
            mCouponingListEmptyView.setTitleText(Languages.getNoCouponSaved());
            mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
            // Saved coupons have no cached list. The pager stays empty until the favorites request
            // answers in onSuccessResponse or onFailedResponse.
            loadAPIData();
            break;
        }

        case USER_AVAILABLE_COUPONS: {
            mNavBar.setTitle("", false);
            switch (Settings.getGbsettingsSectionsDetailTemplate(mSectionId)) {
                case COUPONING_DETAIL_BANNER: {
                    GBSettingsFont baseTitleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
                    baseTitleFont.setSize(0);
                    GBSettingsFont baseSubtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
                    baseSubtitleFont.setSize(0);

                    mCouponingListEmptyView.setupUI(baseTitleFont,
                            baseSubtitleFont,
                            Settings.getGbsettingsSectionsDetailInfosFont(mSectionId).getColor(),
                            Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
                    mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                    mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                    break;
                }
                case COUPONING_DETAIL_MINIMAL: {
                    GBSettingsFont baseTitleFont = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                    baseTitleFont.setSize(0);
                    GBSettingsFont baseSubtitleFont = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                    baseSubtitleFont.setSize(0);

                    mCouponingListEmptyView.setupUI(baseTitleFont,
                            baseSubtitleFont,
                            Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId).getColor(),
                            Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId));
                    mCouponingListEmptyView.setTitleText(Languages.getNoCouponsAvailable());
                    mCouponingListEmptyView.setSubtTitleText(Languages.getComeBackLater());
                    break;
                }
            }
            // Available coupons are shown straight from the cache lookup with no request;
            // resetPager is false, so the pager jumps to the opened coupon if it is in the list.
            setListCoupons(false, mGBCouponsList);
            break;
        }

        // startActivityFromLink is the only start method that sets this mode, and it refuses a
        // null coupon, so the list holds the passed coupon and no request is sent.
        case COUPON_DETAILS: {
            mNavBar.setTitle("", false);
            List<GBCoupon> couponList = new ArrayList<GBCoupon>();
            couponList.add(mGBCoupon);
            setListCoupons(false, couponList);
            break;
        }

        }

        // Run after the adapter has its first data, so the buttons reflect the page actually
        // shown; with an empty list both buttons are hidden.
        updateActionBarButtons();
    }


    /**
     *  Load coupons from the API depending on the details type
     */
    private void loadAPIData() {
        // Only the two list modes send a request, each with this activity as listener. In
        // COUPON_DETAILS mode the update broadcast does nothing.
        switch (mCouponingMinimalDetailsType) {
            case SAVED_COUPONS: {
                GBCouponingApiManager.getInstance(getBaseContext()).getUserFavoriteCoupons(mSectionId, this, true, this);
                break;
            }
            case USER_AVAILABLE_COUPONS: {
                GBCouponingApiManager.getInstance(getBaseContext()).getUserAvailableCoupons(this, mSectionId, mListCategories, true, mContentUrl, mSortOrder, this, -1);
                break;
            }
        }
    }

    /**
     * Display the Minimal Template pager.
     *
     * @param displayPager true to show the pager, false to show the empty view
     */
    private void displayMinimalTemplatePager(boolean displayPager)
    {
        // Pager container and empty view are kept mutually exclusive; the call does nothing if
        // setupUI has not bound the views yet.
        if (mViewPagerContainer != null && mCouponingListEmptyView != null) {
            if (displayPager) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mCouponingListEmptyView.setVisibility(View.GONE);
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     *  Display Empty View in case no coupons are found
     *
     * @param displayEmpty true to show the empty view
     */
    private void displayEmptyView(boolean displayEmpty)
    {
        // Changes only the empty view and leaves the pager container as it is; it is used before
        // data arrives and after a failed request.
        if (mCouponingListEmptyView != null) {
            if (displayEmpty)
                mCouponingListEmptyView.setVisibility(View.VISIBLE);
            else
                mCouponingListEmptyView.setVisibility(View.GONE);
        }

    }




    /**
     * Retrieve coupon initially clicked in listing then sets it as current item
     * @param resetPager when true, the current item is left unchanged
     */
    private void refreshPagerCount(boolean resetPager)
    {
        // The adapter maps the id to a position. For example, with adapter ids "7", "12", "31" and
        // an opened id "12" the position is 1, the pager moves there and the id is cleared. If the
        // id is not found (negative position), it is kept so that a later load can still jump to
        // it.
        if(mOpenedCouponId  != null && !resetPager)
        {
            int couponPosition = mPagerAdapter.getPostionOfCouponId(mOpenedCouponId);
            if(couponPosition >= 0 && mViewPager != null)
            {
                mViewPager.setCurrentItem(couponPosition);
                mOpenedCouponId =null;
            }
        }
    }


    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse rep, boolean fromCache) {
        // Both list requests build the pager list from the reply. Objects in the reply that are
        // not GBCoupon are skipped, and a null reply or list gives an empty list, which shows the
        // empty view.
        switch (type) {
        case GET_USER_AVAILABLE_COUPONS:
        case GET_USER_FAVORITE_COUPONS:
            List<GBCoupon> couponsList = new ArrayList<GBCoupon>();
            if (rep != null && rep.getResponseListObjects() != null) {
                for (Object genericResp : rep.getResponseListObjects()) {
                    if (genericResp instanceof GBCoupon) {
                        couponsList.add((GBCoupon) genericResp);
                    }
                }
            }
            // The from-cache flag is passed on as resetPager. When
            // it is true, the pager does not jump to the opened coupon.
            setListCoupons(fromCache, couponsList);
            // No break: falls through to also update the action bar buttons
        case POST_ADD_FAVORITE_COUPON:
        // A successful add or remove only refreshes the buttons, which query the favorite state
        // again and update the toggle.
        case POST_REMOVE_FAVORITE_COUPON:
            updateActionBarButtons();
            break;
        default:
            break;
        }
    }



    /**
     * The adapter is filled before refreshPagerCount, because finding the opened coupon's position
     * needs the new data; a null or empty list switches to the empty view.
     */
    private void setListCoupons(boolean resetPager, List<GBCoupon> couponsList) {
        mPagerAdapter.setListCoupons(this, mSectionId, couponsList);
        refreshPagerCount(resetPager);
        if (couponsList != null && !couponsList.isEmpty()) {
            displayMinimalTemplatePager(true);
            displayEmptyView(false);
        } else {
            displayMinimalTemplatePager(false);
            displayEmptyView(true);
        }
    }


    /**
     * The empty view is shown only if the adapter holds nothing, so a failed refresh leaves the
     * coupons already on screen. The pager still tries to jump to the opened coupon using the data
     * it has.
     */
    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse rep) {
        if (mPagerAdapter.getCount() == 0) {
            displayEmptyView(true);
        }
        updateActionBarButtons();
        refreshPagerCount(false);

        switch (type) {

        case GET_USER_AVAILABLE_COUPONS:
        case GET_USER_FAVORITE_COUPONS:
            break;

        case POST_ADD_FAVORITE_COUPON:
        case POST_REMOVE_FAVORITE_COUPON:
            // Only the favorite toggles tell the user about a failure; failed list loads show only
            // the empty view.
            Toast.makeText(getApplicationContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }


    /**
     * Retrieves coupon in the current displayed {@link Fragment}
     */
    private GBCoupon getCurrentFragmentCouponObject() {
        // Returns the adapter's coupon at the pager's current index, or null before setupUI has
        // bound the pager and adapter.
        if (mViewPager != null && mPagerAdapter != null) {
            int index = mViewPager.getCurrentItem();
            @SuppressWarnings("unchecked")
            GBCoupon coupon = mPagerAdapter.getItemData(index);
            return coupon;
        }
        return null;
    }



    /**
     * Retrieves current coupon's id from selected page
     */
    private String getCurrentFragmentCouponId() {
        // Null when no coupon is on the current page. The id is turned into a string because the
        // favorite API calls take string ids.
        GBCoupon gbCoupon = getCurrentFragmentCouponObject();
        String itemId = null;
        if (gbCoupon != null) {
            itemId = String.valueOf(gbCoupon.getId());
        }
        return itemId;
    }

    /**
     * General update of the actionBar buttons
     * - share
     * - favorite
     */
    private void updateActionBarButtons() {

        // With no current coupon both buttons are hidden. Otherwise they are shown and the
        // favorite state is asked for asynchronously, and the answer sets the toggle through
        // updateUIFavoriteBtn.
        String currentCouponId = getCurrentFragmentCouponId();

        if (currentCouponId != null) {
        	if(mBtnToggleFavorite != null)
        		mBtnToggleFavorite.setVisibility(View.VISIBLE);
            if (mBtnShare != null) mBtnShare.setVisibility(View.VISIBLE);

            GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, currentCouponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {

                @Override
                public void onCouponIsFavorite(boolean isFavorite) {
                    updateUIFavoriteBtn(isFavorite);
                }
            });
        } else {
        	if(mBtnToggleFavorite != null) mBtnToggleFavorite.setVisibility(View.GONE);
            if (mBtnShare != null) mBtnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Update the favorite UI state (selection and contentDescription)
     *
     * @param isFavorite whether the current coupon is a favorite
     */
    private void updateUIFavoriteBtn(boolean isFavorite) {
        // Selected state mirrors the favorite state. The accessibility label names the action a
        // tap will do: add when the coupon is not a favorite, remove when it is.
        if (mBtnToggleFavorite != null) {
            if (!isFavorite) {
                mBtnToggleFavorite.setSelected(false);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarAddFavesButton());
            } else {
                mBtnToggleFavorite.setSelected(true);
                mBtnToggleFavorite.setContentDescription(Languages.getAccessibilityToolbarRemoveFavesButton());
            }
        }
    }

    private void registerBroadcastReceiver() {
        // The null check keeps a second call from registering another receiver. Registration uses
        // the application context's LocalBroadcastManager, so only broadcasts sent inside the app
        // arrive.
        if(mBroadcastReceiver == null)
        {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(final Context context, Intent intent) {
                    // The action is compared without regard to case, and any matching broadcast
                    // reloads through loadAPIData for the current mode.
                    if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS)) {
                        GBLog.d(TAG, "Received broadcast message to update Coupons");
                        loadAPIData();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(GBCouponingApiManager.BROADCAST_ACTION_UPDATE_COUPONS);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, filter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        // The reference is cleared after unregistering, so a repeated call does nothing and
        // registerBroadcastReceiver could register again.
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered on destroy, not on stop, so update broadcasts keep reloading data while the
        // screen is in the background.
        unRegisterBroadcastReceiver();
    }


    /**
     * Starting Activity for detail from list
     *
     * @param context
     * @param sectionId
     * @param openedCouponId
     * @param contentUrl
     * @param category
     * @param sortOrder
     * @param couponsList
     */
    public static void startActivityFromList(Context context, String sectionId, String openedCouponId, String contentUrl, List<String> category, String sortOrder, List<GBCoupon> couponsList){
        // Context, section id, opened id and content url must all pass Utils.isStringNonNull or
        // the null check, otherwise nothing starts and an error is logged. couponsList is iterated
        // without a null check, so callers must pass a list.
        if(context != null && Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(openedCouponId)&& Utils.isStringNonNull(contentUrl)){

            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra(EXTRA_OPENED_COUPON_ID, openedCouponId);
            intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
            intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.USER_AVAILABLE_COUPONS);
            intent.putExtra(EXTRA_SORT_ODERDER, sortOrder);

            if(category != null && !category.isEmpty())
            {
                // Only the first category is forwarded; onCreate wraps it back into a one-item
                // list.
                intent.putExtra(EXTRA_CATEGORY, category.get(0));
            }

            // Only ids travel in the intent, in listing order, and onCreate rebuilds the coupons
            // from the cache. For example, coupons with ids 7, 12 and 31 become the list "7",
            // "12", "31".
            ArrayList <String>sortList = new ArrayList<String>();
            for(GBCoupon coupon : couponsList)
            {
                sortList.add(String.valueOf(coupon.getId()));
            }
            intent.putStringArrayListExtra(EXTRA_SORT_COUPONS_ID_LIST, sortList);
            context.startActivity(intent);
            // The section's forward animation can only be overridden when the caller is an
            // Activity; other contexts get the default transition.
            if (context instanceof Activity) {
                NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * Starting Activity from Saved coupons
     *
     * @param context
     * @param sectionId
     * @param openedCouponId
     */
    public static void startActivityFromFavoriteCoupons(Context context, String sectionId, String openedCouponId){


        // No content url or id list is passed; in SAVED_COUPONS mode the screen loads the user's
        // favorites from the API itself.
        if(context != null && Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(openedCouponId)) {

            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);
            intent.putExtra(EXTRA_OPENED_COUPON_ID, openedCouponId);
            intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.SAVED_COUPONS);

            context.startActivity(intent);
            if (context instanceof Activity) {
                NavigationAnimationUtils.overrideForwardAnimation((Activity) context, sectionId);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    /**
     * The whole coupon is serialized into the intent along with its id, so the screen needs no
     * cache or request. The section id is not checked here, and a fixed lateral animation is used
     * in place of the section's forward animation.
     */
    public static void startActivityFromLink(Context context, String sectionId, GBCoupon coupon) {
        if (context != null && coupon != null) {

            Intent intent = new Intent(context, CouponingDetailsActivity.class);
            intent.putExtra("sectionId", sectionId);

            intent.putExtra(EXTRA_OPENED_COUPON_ID, String.valueOf(coupon.getId()));
            intent.putExtra(EXTRA_OPENED_COUPON_OBJ, coupon);

            intent.putExtra(EXTRA_DETAILS_TYPE, CouponingMinimalDetailsType.COUPON_DETAILS);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        } else {
            GBLog.e(TAG, "Unable to start Coupon Details because one of the params are Null");
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
        // The navbar on this screen is always collapsed.
        return true;
    }



    @Override
    public void onClick(View v) {
        // Sharing happens only when the current coupon has a share url. The stats item records the
        // coupon id, title, section and COUPON content type for the share event.
        if (v == mBtnShare) {
            GBCoupon coupon = getCurrentFragmentCouponObject();
            if (coupon != null) {
                String url = coupon.getCouponShareUrl(mSectionId);
                if (url != null) {
                    StatsManager.SharedStatsItem statsItem = new StatsManager.SharedStatsItem();
                    statsItem.itemId = String.valueOf(coupon.getId());
                    statsItem.itemName = coupon.getTitle();
                    statsItem.sectionId = mSectionId;
                    statsItem.contentType = StatsManager.ContentType.COUPON.name();
                    NativeShareManager.doNativeShareURL(this, Languages.getShare(), url, coupon.getTitle(), statsItem);
                }
            }
        } else if (v == mBtnToggleFavorite) {
            onToggleFavoriteButtonClick();
        }
    }

    public void onScroll(float scrollX, float scrollY) {
    	// Passes the vertical offset first, then the horizontal one, both cut to whole pixels.
    	mNavBar.notifyScrollChanged((int) scrollY, (int) scrollX, 0);
    }

    /**
     * Toggle an items from the favorites
     */
    private void onToggleFavoriteButtonClick() {

        // Users who are not valid classic users go to login with request code 3002, and
        // onActivityResult repeats the toggle if they come back logged in. Otherwise the favorite
        // state is read fresh and the opposite action is posted, with the reply handled by
        // onSuccessResponse or onFailedResponse.
        if (GBAppUser.instance().isValidClassicUser()) {
            String currentCouponId = getCurrentFragmentCouponId();
            if (currentCouponId != null) {

                GBCouponingApiManager.getInstance(getBaseContext()).isCouponFavorite(this, mSectionId, currentCouponId, new GBCouponingApiManager.OnCouponIsFavoriteListener() {

                    @Override
                    public void onCouponIsFavorite(boolean isFavorite) {
                        if (isFavorite) {
                            GBCouponingApiManager.getInstance(getBaseContext()).postRemoveFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        } else {
                            GBCouponingApiManager.getInstance(getBaseContext()).postAddFavoriteCoupon(mSectionId, getCurrentFragmentCouponId(), CouponingDetailsActivity.this);
                        }
                    }
                });
            }
        } else {
            GBLoginActivity.startActivity(this, 3002);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3002 matches the request code passed to GBLoginActivity in onToggleFavoriteButtonClick;
        // the toggle runs only if the user is now a valid classic user, whatever the result code.
        if (requestCode == 3002) {
            if (GBAppUser.instance().isValidClassicUser()) {
                onToggleFavoriteButtonClick();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation and finish both apply the same lateral back animation after the base
        // call.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onLogoutDone() {
        // Logout and login success both re-check which overlay, if any, should cover the content.
        manageOverlayFragments(mSectionId);
    }

    @Override
    public void loginSuccessful() {
        manageOverlayFragments(mSectionId);
    }

    protected void manageOverlayFragments(String sectionId) {

        Fragment view = null;

        // An existing overlay is found by the "OVERLAY" tag set in showOverlayFragment.
        view = getSupportFragmentManager().findFragmentByTag("OVERLAY");

        // Check if we need a new overlay fragment to show
        SimpleNavbarFragment expectedOverLayFragment = null;

        // Determine if the login fragment should be shown
        if (GBApiUserManager.instance().showRootLoginView() &&
                (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))) {
            // Login takes priority: it is needed only when the user manager wants the root login
            // view and the app or this section is restricted. The unauthorized screen is
            // considered only when no login is required.
            expectedOverLayFragment = FragmentFactory.createLoginFragment("none", this, false);
        }
        // Determine if the unauthorized screen should be shown
        else if (GBApiUserManager.instance().showUnauthorizedScreen("root")
                || GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
            expectedOverLayFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root",false, this);
        }

        // If we are already showing a screen...
        if (view != null) {
            // And if this is a login screen
            if (view instanceof UserLoginFragment ||
                    (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                            .getClassicV3UserLogin().isFragmentInstanceOf(view))
            ) {
                // If the login screen is no longer needed
                if (!GBApiUserManager.instance().showRootLoginView()) {
                    if (expectedOverLayFragment != null) {
                        showOverlayFragment(expectedOverLayFragment);
                    } else {
                        removeOverlayFragment(view);
                    }
                    return;
                }
            }
            // Or if this is an unauthorized screen
            if (view instanceof UserNotAuthorizedClassicFragment ) {
                if (!GBApiUserManager.instance().showUnauthorizedScreen("root")
                        && !GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
                    if (expectedOverLayFragment != null) {
                        showOverlayFragment(expectedOverLayFragment);
                    } else {
                        removeOverlayFragment(view);
                    }
                }
            }
        } else {
            if (expectedOverLayFragment != null) {
                showOverlayFragment(expectedOverLayFragment);
            }
        }
    }

    public void showOverlayFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment sits in the content container, and the "OVERLAY" tag
        // is what manageOverlayFragments looks up on the next check.
        transaction.replace(mContent.getId(), f,"OVERLAY");
        transaction.commit();
    }

    /**
     * Removes the given overlay fragment in its own transaction, uncovering the content
     * underneath.
     */
    public void removeOverlayFragment(Fragment f) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(f);
        transaction.commit();
    }
}
