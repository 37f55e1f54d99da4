/*
 * Shows a horizontally paged podcast detail screen whose per-sound actions (share, favorite,
 * comment, purchase) sit in a right-side sliding menu rather than in the navbar. onCreate inflates
 * the layout into the inherited root container, then builds the navbar, drag layout, background,
 * pager, sliding menu and ad banner in that order. Selecting a page calls setCurrentSound, records
 * stats, re-checks ad display and stores the index in the view model. manageSoundChange refreshes
 * the toolbar buttons for the sound at an index. refreshContent relies on mPager, so it assumes
 * onCreate has already run.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

/**
 * The sound podcast detail activity with the Toolbar-Swipe template
 */
@Deprecated
public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity {

    /**
     * Created near the end of onCreate, after the overflow click listener that opens it, which is
     * fine because that listener only reads the field when a click happens.
     */
    private SlidingMenu mToolbarSwipeSliding;

    /** Toolbar */
    private SoundPodcastDetailToolbarSwipe mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the layout
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // The overflow button is added only when the section has at least one enabled toolbar
        // button index, so a section with none gets no navbar button to open the menu.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // This toolbar view is not added to the navbar; it becomes the sliding menu's content
        // further down.
        mTb = new SoundPodcastDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);


        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }


        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A transparent configured color is replaced by white, so Color.TRANSPARENT (0) gives
        // Color.WHITE and any other color passes through unchanged.
        int ios7SafeColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == Color.TRANSPARENT ? Color.WHITE : color;
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), ios7SafeColor));

        // The cast requires the background's parent to be a ConstraintLayout, otherwise a
        // ClassCastException is thrown here.
        ViewGroup.MarginLayoutParams bgLP = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // With an opaque navbar, the background starts below the collapsed navbar height, and the
        // drag layout is given the same top offset.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            bgLP.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(this.mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(this.mSectionId));
        }
        background.setLayoutParams(bgLP);

        //pager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter and current item are set before setCurrentSound, so getCurrentItem() in the
        // stats call below returns mSelectedIndex.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // Cleared before the first setCurrentSound call; manageSoundChange clears it again on
        // every change.
        shouldAutoplay = false;
        setCurrentSound(mSelectedIndex);
        // Records the initially shown sound, which onPageSelected does not report because no
        // selection event has happened yet.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentSound(position);
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Opens from the right, reacts to touches only along the margin, and wraps the activity
        // content, with mTb as the menu.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
        mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mToolbarSwipeSliding.setMenu(mTb);

        mAdView = findViewById(R.id.ad_view);

        // Mirrors the ad state into the view model: a view-based ad sets it displayed, while a
        // failure or close clears it. The native-ad callback is ignored.
        mAdListener = new AdsManagerListener() {
            @Override
            public void onAdExists(GBNativeAd view) {
            }

            @Override
            public void onAdExists(View view) {
                mViewModel.setAdDisplayed(true);
            }

            @Override
            public void onAdFailed() {
                mViewModel.setAdDisplayed(false);
            }

            @Override
            public void onCloseAd() {
                mViewModel.setAdDisplayed(false);
            }

        };
        // The isEmpty check comes first, so get() is never reached on an empty list. The banner
        // loads only for a full-version sound when the user's ads are not disabled.
        if (!mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Rebuilds the adapter on the fragment manager so the pager shows the reloaded content,
        // then restores mSelectedIndex and resyncs the current sound.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSound(mSelectedIndex);
    }

    @Override
    protected void manageSoundChange(int newIndex) {
        // currentPosition is updated first, so the share URL read below comes from the same index
        // as sound.
        currentPosition = newIndex;
        GBSound sound = mSounds.get(newIndex);
        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());
        shouldAutoplay = false;

        String shareUrl = mSounds.get(currentPosition).getUrl();
        // Share is enabled only for a non-empty URL that is not the literal text "null", so "" and
        // "null" both disable it.
        mTb.setShareEnabled(!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("null"));

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));

        // comment
        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());

        // Buy button
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
    }
}
