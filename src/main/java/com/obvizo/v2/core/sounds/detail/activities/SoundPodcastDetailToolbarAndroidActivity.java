/*
 * Builds the concrete detail screen with a navbar, an overflow toolbar, a drag layout, a themed
 * background, the sound pager and an ad banner, wiring them in onCreate after the base class has
 * loaded settings and sounds. Paging drives the state: each selected page updates the current
 * sound, stats, accessibility and view model, and a second listener refreshes the ad.
 * manageSoundChange records the position and syncs toolbar share, favorite, comment and purchase
 * states with the sound. Scrolling or vertical dragging hides the toolbar.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public
class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity {

    /**
     * Found after the overflow button's listener is created, so that listener reads it only at
     * click time.
     */
    private SoundPodcastDetailToolbarAndroid mTb;

    @Override
    protected
    void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The layout is inflated into the root container first; every view lookup below depends on
        // it.
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this,
                mSectionId,
                -1,
                true,
                false,
                findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId);

        // The overflow button that toggles the toolbar is added only when the section enables some
        // toolbar buttons.
        if (!indexes.isEmpty()) {
            CommonNavbarButton overflowButton = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(overflowButton, new View.OnClickListener() {
                @Override
                public
                void onClick(View v) {
                    mTb.toggleToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
                }
            });

            mNavbar.bringToFront();
        }

        mTb = findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this);

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        // Change background image
        ImageView bg = findViewById(R.id.main_background);
        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored color of 0 is treated as unset and falls back to white.
        color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0 ? Color.WHITE : color;
        bg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bg.getLayoutParams();
        // With an opaque navbar the background and drag layout are pushed below the collapsed
        // navbar height so they start under it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        bg.setLayoutParams(params);

        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The pager starts on the sound chosen in the intent extras.
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // Cleared before the first setCurrentSound, so opening the screen does not autoplay.
        shouldAutoplay = false;
        setCurrentSound(mSelectedIndex);
        // Records stats for the first page here, since the page listener below only runs on later
        // page changes.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        // Page change listener to update the current sound and send the pageview stats
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public
            void onPageScrollStateChanged(int arg0) {}

            @Override
            public
            void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public
            void onPageSelected(int position) {
                setCurrentSound(position);
                StatsManager.getInstance()
                        .checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());
                mViewModel.setSelectedItemIndex(position);
            }
        });
        // Separate listener that refreshes the ad banner for the newly selected sound.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                handleAdDisplay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The ad view is bound after the listeners; handleAdDisplay returns early until it is set.
        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // Initial banner only for a non-empty list whose current sound is full version and a user
        // without ads disabled.
        if (!mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }

        mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // Any nonzero vertical drag offset hides the toolbar.
                if (dragType.getTranslationY() != 0)
                    mTb.hideToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
            }
        });

    }

    @Override
    public
    void onScroll(float horizontalScroll, float verticalScroll) {
        // The toolbar is hidden before the scroll is forwarded to the navbar.
        mTb.hideToolbar(this);
        super.onScroll(horizontalScroll, verticalScroll);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A new adapter is built so pages are recreated for the refreshed sound list, then the
        // pager returns to the starting index.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSound(mSelectedIndex);
    }

    @Override
    protected void manageSoundChange(int position) {
        // Stored first; the dialogs and the accessibility title read the sound at currentPosition.
        currentPosition = position;
        final GBSound sound = mSounds.get(currentPosition);
        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());
        shouldAutoplay = false;
        String url = mSounds.get(currentPosition).getUrl();
        // The toolbar may not be bound yet, so its states are synced only when it exists.
        if (mTb != null) {
            // Sharing is enabled only for a non-empty URL that is not the literal text "null".
            mTb.setShareEnabled(!TextUtils.isEmpty(url) && !url.equals("null"));
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
            mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());
            mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
        }
    }

}
