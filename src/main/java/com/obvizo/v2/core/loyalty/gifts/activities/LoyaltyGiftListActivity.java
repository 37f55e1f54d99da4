/*
 * Shows the user's gifts in one of two templates, taken from an intent extra or, when that is
 * absent, from the section's rewards settings. onCreate reads its extras before calling the
 * superclass onCreate, so the fields behind isCoverTransition and isDragEnabled are already set by
 * then. The LIST template hands the screen to a list fragment. The MINIMAL template builds a
 * ViewPager here, asks LoyaltyManager for the user's reward list, and fills the pager when the
 * answer comes back through the GBLoyaltyApiListener callbacks. setupUI does its work once per
 * instance, guarded by mAlreadySetup.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyGiftsListMinimalPagerAdapter;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.LoyaltyRewardsTemplate;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyGiftListActivity extends GBNavbarActivity implements LoyaltyManager.GBLoyaltyApiListener {

    /**
     * Key for the opened gift id; onCreate reads it into mExtraGiftIdOpened, using -1 when the
     * extra is missing.
     */
    public static final String EXTRA_GIFTID_OPENED = LoyaltyGiftListActivity.class.getSimpleName()
            + ".EXTRA_GIFTID_OPENED";
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE;
    /**
     * Key for a LoyaltyRewardsTemplate that overrides the template stored in the section settings.
     */
    public static final String EXTRA_FORCE_TEMPLATE = LoyaltyGiftListActivity.class.getSimpleName()
            + ".EXTRA_FORCE_TEMPLATE";
    private LoyaltyGiftsListMinimalPagerAdapter mMinimalPagerAdapter;
    /**
     * Makes setupUI's body run at most once for this activity instance.
     */
    private boolean mAlreadySetup = false;
    private String mSectionId;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    private ViewPager mViewPager;
    /**
     * Gifts from the latest successful reward-list response. It stays null until the first
     * success, and onRequestFailed uses that null to decide whether to show the error and the
     * empty state.
     */
    private List<GBGiftDetail> listUpdated;
    private int mExtraGiftIdOpened;
    private SettingsConstants.LoyaltyRewardsTemplate mExtraForceTemplate;
    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mExtraGiftDetailOpenedType;
    private ViewGroup mViewPagerContainer;
    private ViewGroup mEmptyContent;
    /**
     * Set from the EXTRA_GIFT_DRAG_ENABLED extra. It picks the details-style back button and, in
     * the LIST template, the transparent background.
     */
    private boolean isCoverTransition = false;
    private boolean isOpenFromProfile = false;
    /**
     * Active dot colour for the pager indicator, picked in setupUI according to the detail opened
     * type.
     */
    private int mDotOnColor;

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Only the MINIMAL template reports a cover transition; LIST always returns false, even when
     * the extra was set.
     */
    @Override
    protected boolean isCoverTransition() {
        if (mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL) {
            return isCoverTransition;
        }
        return false;
    }

    /**
     * Dragging is turned off when the screen was opened from the profile; otherwise the base class
     * decides.
     */
    @Override
    protected boolean isDragEnabled() {
        if (isOpenFromProfile) {
            return false;
        }
        return super.isDragEnabled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionId");
        mExtraForceTemplate = (SettingsConstants.LoyaltyRewardsTemplate) extras.getSerializable(EXTRA_FORCE_TEMPLATE);
        // With no override extra, the template comes from the section's rewards settings.
        if (mExtraForceTemplate == null) {
            mExtraForceTemplate = Settings.getGbsettingsSectionsRewardsTemplate(mSectionId);
        }
        isCoverTransition = extras.getBoolean("EXTRA_GIFT_DRAG_ENABLED", false);
        mExtraGiftIdOpened = extras.getInt(EXTRA_GIFTID_OPENED, -1);
        isOpenFromProfile = extras.getBoolean("EXTRA_GIFT_IS_OPEN_FROM_PROFILE", false);

        super.onCreate(savedInstanceState);

        mExtraGiftDetailOpenedType =
                (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) extras.getSerializable(
                        EXTRA_GIFT_OPENED_TYPE);

        // Only MINIMAL and LIST get a default; any other template leaves the type null.
        if (mExtraGiftDetailOpenedType == null) {
        	// if not present in extra intent (calling activity), then determine by default
			switch (mExtraForceTemplate) {
				case MINIMAL:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_MINIMAL_DETAILS;
					break;
				case LIST:
					mExtraGiftDetailOpenedType = LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
					break;
			}
        }

        // The layout is inflated into the base class's mContent, so it must be in place before the
        // findViewById calls below.
        getLayoutInflater().inflate(R.layout.loyalty_gifts_list_activity, mContent, true);

        mNavBar.setTitle(Languages.getMyGifts(), false);

        // Both button variants call onBackPressed, which plays the lateral back animation.
        CommonNavbarButton button = null;
        if (isCoverTransition) {
            button = CommonNavbarButton.createDetailsBackButton(getBaseContext(), mSectionId);
        } else {
            button = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        }
        mNavBar.addLeftButton(button, (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));

        // Only MINIMAL tints the background frame with the section's list colour and opacity.
        if (mExtraForceTemplate == SettingsConstants.LoyaltyRewardsTemplate.MINIMAL) {
            findViewById(R.id.frameLoyaltyGiftsListBackground).setBackgroundColor(
                    Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId));
            findViewById(R.id.frameLoyaltyGiftsListBackground).setAlpha(
                    Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId));
        }

        setupUI(mExtraForceTemplate);
    }

    /**
     * Builds the screen for the given template. LIST adds the list fragment. MINIMAL inflates the
     * pager, requests the reward list and places the indicator dots. Any other template leaves the
     * layout as inflated.
     */
    private void setupUI(SettingsConstants.LoyaltyRewardsTemplate template) {
        if (!mAlreadySetup) {
            mAlreadySetup = true;

            switch (template) {
                case LIST:

                    // In the LIST template the activity's nav bar is hidden, and the fragment gets
                    // the section id and the cover flag.
                    mNavBar.setVisibility(View.GONE);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                            .add(R.id.frameLoyaltyGiftsListContainer,
                                    LoyaltyGiftsListFragment.newInstance(mSectionId,
                                            isCoverTransition));
                    // For a cover transition the activity's backgrounds are hidden or made
                    // transparent and the window is made transparent, so the screen underneath
                    // shows through.
                    if (isCoverTransition) {
                        transaction.setCustomAnimations(R.anim.stay_animation,
                                R.anim.stay_animation);
                        findViewById(R.id.main_background).setVisibility(View.INVISIBLE);
                        findViewById(R.id.vertical_layout_background).setVisibility(View.INVISIBLE);
                        findViewById(R.id.root_background).setBackgroundColor(Color.TRANSPARENT);

                        UiUtils.setActivityTransparent(this);
                    }
                    // A list restored from saved state is kept rather than doubled.
                    if (getSupportFragmentManager().findFragmentById(R.id.frameLoyaltyGiftsListContainer) == null) {
                        transaction.commit();
                    }

                    break;

                case MINIMAL:
                    // The pager layout goes into the same container that the LIST template fills
                    // with its fragment.
                    ViewGroup mainLayout = findViewById(R.id.frameLoyaltyGiftsListContainer);
                    LayoutInflater.from(this)
                            .inflate(R.layout.loyalty_gifts_list_minimal_pager, mainLayout, true);

                    mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
                    mViewPager = findViewById(R.id.viewpager);

                    mViewPagerContainer = findViewById(R.id.frameLoyaltyMinimalListContainer);
                    mEmptyContent = findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);
                    ((ImageView) findViewById(R.id.ivLoyaltyGiftsEmptyListIcon)).setColorFilter(
                            Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

                    GBSettingsFont font =
                            Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
                    // The section's title font, with its size set to 0, styles both empty-state
                    // texts.
                    font.setSize(0);
                    ((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setGBSettingsFont(
                            font);
                    ((GBTextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setGBSettingsFont(
                            font);

                    ((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListText)).setText(
                            Languages.getNothingToRedeem());
                    ((TextView) findViewById(R.id.tvLoyaltyGiftsEmptyListSubText)).setText(
                            Languages.getNoRedeemedForTheMoment());

                    // The reward-list callback also creates the adapter when it is missing, so the
                    // pager works whichever of the two runs first.
                    if (mMinimalPagerAdapter == null) {
                        mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(
                                getSupportFragmentManager());
                    }
                    mViewPager.setAdapter(mMinimalPagerAdapter);

                    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) {
                            // Empty because of interface implementation
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            // Empty because of interface implementation
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Each page change is pushed to the shared mViewModel as the selected
                            // index.
                            mViewModel.setSelectedItemIndex(position);
                        }
                    });

                    // The indicator background and active dot colour come from the minimal pager
                    // settings or the detail pager settings, depending on how the details are
                    // opened.
                    switch (mExtraGiftDetailOpenedType) {
                        case GIFT_MINIMAL_DETAILS:
                            mViewPagerIndicatorDots.setBackgroundColor(
                                    Settings.getGbsettingsSectionsRewardsPagerBackgroundColor(
                                            mSectionId),
                                    Settings.getGbsettingsSectionsRewardsPagerBackgroundOpacity(
                                            mSectionId));

                            mDotOnColor =
                                    Settings.getGbsettingsSectionsRewardsPagerOncolor(mSectionId);
                            break;
                        case GIFT_LIST_CLASSIC_DETAILS:
                            mViewPagerIndicatorDots.setBackgroundColor(
                                    Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundColor(
                                            mSectionId),
                                    Settings.getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity(
                                            mSectionId));

                            mDotOnColor = Settings.getGbsettingsSectionsRewardsDetailPagerOncolor(
                                    mSectionId);
                            break;
                    }

                    // The answer arrives on this activity through onRequestListSuccess or
                    // onRequestFailed; the pager stays empty until then.
                    LoyaltyManager.instance()
                            .getUserRewardList(getBaseContext(), this, true, true, true);

                    // The dots are bound only after mDotOnColor has been set in the switch above.
                    mViewPagerIndicatorDots.setViewPager(mViewPager, mDotOnColor);

                    // The first selection comes from EXTRA_GIFT_INDEX, defaulting to 0. The pager
                    // jumps to the same index once data arrives.
                    mViewModel.setSelectedItemIndex(getIntent().getIntExtra("EXTRA_GIFT_INDEX", 0));

                    // Each screen-state change for this key sets the dots' bottom margin to 22 dp
                    // converted to pixels plus the section's inset. For example, if the conversion
                    // gives 44 and the inset is 30, the margin is 74.
                    final String observerKey = mSectionId + "details";
                    InsetsManager.INSTANCE.getScreenState(observerKey)
                            .observe(this, new Observer<InsetsManager.OnScreenState>() {
                                @Override
                                public void onChanged(InsetsManager.OnScreenState onScreenState) {
                                    int navbarHeight = GBUiUtils.INSTANCE.convertDpToPixel(
                                            22, LoyaltyGiftListActivity.this);
                                    int startMargin = navbarHeight + InsetsManager.INSTANCE
                                            .getInsetValue(mSectionId);
                                    ViewGroup.MarginLayoutParams marginLayoutParams =
                                            (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
                                    marginLayoutParams.bottomMargin = startMargin;
                                    mViewPagerIndicatorDots.setLayoutParams(marginLayoutParams);
                                }
                            });
            }
        }
    }

    /**
     * Switches between the pager and the empty view. It does nothing unless the MINIMAL setup
     * created both containers, so calls under LIST are ignored. Showing the pager always jumps
     * back to the EXTRA_GIFT_INDEX page, so a refresh returns to the launch index.
     */
    private void displayMinimalTemplatePager(boolean display) {
        if (mViewPagerContainer != null && mEmptyContent != null) {

            if (display) {
                mViewPagerContainer.setVisibility(View.VISIBLE);
                mEmptyContent.setVisibility(View.GONE);

                mViewPager.setCurrentItem(getIntent().getIntExtra("EXTRA_GIFT_INDEX", 0));
            } else {
                mViewPagerContainer.setVisibility(View.GONE);
                mEmptyContent.setVisibility(View.VISIBLE);
            }
        }
    }

    //
    // LOYALTY MANAGER LISTENER
    //
    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel obj, boolean fromCache) {
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list,
            boolean fromCache) {
        // Only user reward-list responses are handled; other request types are ignored.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
                if (mMinimalPagerAdapter == null) {
                    mMinimalPagerAdapter = new LoyaltyGiftsListMinimalPagerAdapter(
                            getSupportFragmentManager());
                }

                // A new list is built on every response and keeps only GBGiftDetail entries. A
                // null or gift-free response ends in the empty state.
                listUpdated = new ArrayList<>();
                if (list != null) {
                    for (GBBaseModel gbBaseModel : list)
                    {
                        if (gbBaseModel instanceof GBGiftDetail) {
                            GBGiftDetail gbRedeemedGift = (GBGiftDetail) gbBaseModel;
                            listUpdated.add(gbRedeemedGift);
                        }
                    }
                }

                // The refresh callback sends the same request again, and its response comes back
                // through this method and replaces the adapter data.
                mMinimalPagerAdapter.setListGiftsData(mSectionId, listUpdated,
                        mExtraGiftDetailOpenedType,
                        new LoyaltyGiftDetailsFragment.OnGiftDetailListener() {
                            @Override
                            public void onRefreshList() {
                                LoyaltyManager.instance()
                                        .getUserRewardList(getBaseContext(),
                                                LoyaltyGiftListActivity.this, true, true, true);
                            }
                        });

                // The pager is shown only if at least one gift remains after filtering.
                if (listUpdated != null && !listUpdated.isEmpty()) {
                    displayMinimalTemplatePager(true);
                } else {
                    displayMinimalTemplatePager(false);
                }
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String message) {
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {
                // The toast and empty view appear only before any successful load; a later failed
                // refresh keeps the gifts already shown.
                if (listUpdated == null) {
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                    displayMinimalTemplatePager(false);
                }
        }
        // Checked after every failed request, whatever its type.
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            GoneFishingCell goneFishingView =
                    findViewById(R.id.viewGoneFishingCell);
            processGoneFishingLayout(goneFishingView,
                    findViewById(R.id.frameLoyaltyGiftsListContainer));
        }
    }

    /**
     * When the loyalty addon is deactivated, shows the gone-fishing cell in place of the given
     * container. Both views must be non-null. The flag is checked again here, so the method is
     * also correct when called directly.
     */
    protected void processGoneFishingLayout(GoneFishingCell goneFishingView,
            View inactiveContainer) {
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            if (goneFishingView != null && inactiveContainer != null) {
                goneFishingView.initUI(getBaseContext(), 0, 0, mSectionId);

                goneFishingView.setVisibility(View.VISIBLE);
                inactiveContainer.setVisibility(View.GONE);
            }
        }
    }

    //
    // Activity cycle
    //
    @Override
    public void onBackPressed() {
        // Back and finish both play the lateral back animations, matching the forward animations
        // used by startActivity.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    //
    // Navigation
    //
    public static void startActivity(Context context) {
        // Uses the loyalty card punch section id from settings as the section.
        startActivity(context, Settings.getLoyaltyCardPunchSectionId());
    }

    /**
     * Only sectionId is put in the intent, so the template comes from settings and the other
     * extras take their defaults: no cover transition, gift index 0, gift id -1.
     */
    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);
        // The forward animation is applied only when the caller is an Activity, because
        // overridePendingTransition belongs to Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);

        }
    }
}
