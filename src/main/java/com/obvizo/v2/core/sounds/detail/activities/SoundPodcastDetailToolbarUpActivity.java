/*
 * Shows a horizontally paged podcast detail screen whose action toolbar is embedded in the navbar.
 * onCreate inflates the layout into the inherited root container, then wires the navbar and
 * toolbar, drag layout, background, pager and ad banner. Each page selection updates the current
 * sound, stats, accessibility announcement, view-model index and ad display. The inherited
 * mAdListener is passed to the banner and is not assigned here. manageSoundChange syncs the
 * toolbar with the sound at an index, and refreshContent needs mPager from onCreate.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * An Activity for a sound podcast Toolbar up template
 */
public class SoundPodcastDetailToolbarUpActivity extends SoundPodcastDetailActivity {

    /** Toolbar */
    private SoundPodcastDetailToolbarUp mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the layout
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbarup_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = new SoundPodcastDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);

        // Places the toolbar inside the navbar, passing the show-navbar-title setting for both
        // flag arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        //background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // Falls back to white when the configured color is Color.TRANSPARENT and keeps any other
        // value.
        int ios7SafeColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == Color.TRANSPARENT ? Color.WHITE : color;
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), ios7SafeColor));

        ViewGroup.MarginLayoutParams bgLP = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // An opaque navbar pushes the background and the drag layout's background down by the
        // collapsed navbar height.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            bgLP.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(this.mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(this.mSectionId));
        }
        background.setLayoutParams(bgLP);

        //pager
        mPager = findViewById(R.id.viewpager);
        // The pager is positioned before setCurrentSound, so the stats call reads the sound at
        // mSelectedIndex.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        setCurrentSound(mSelectedIndex);
        // Logs the first shown sound, since no page-selected event fires for the initial position.
        StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The title announced below is read via getCurrentItem(), which at this point
                // matches position.
                setCurrentSound(position);
                StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
                // Accessibility announce change announcement

                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), mSounds.get(mPager.getCurrentItem()).getTitle());

                // The index is stored in the view model before handleAdDisplay runs.
                mViewModel.setSelectedItemIndex(position);
                handleAdDisplay();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        //ad
        mAdView = findViewById(R.id.ad_view);
        // The inset id is set before the banner is initialized.
        mAdView.setInsetId(getInsetsId());
        // The empty check guards get(). The banner loads only for a full-version sound when ads
        // are not disabled for the user.
        if (!mSounds.isEmpty() && mSounds.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, mAdListener);
        }
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // Replaces the adapter so the pager rebinds to refreshed content, then restores
        // mSelectedIndex and resyncs the current sound.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSound(mSelectedIndex);
    }

    @Override
    protected void manageSoundChange(int newIndex) {
        // Set before the share URL lookup so both reads use the same index. shouldAutoplay is left
        // untouched here.
        currentPosition = newIndex;
        GBSound sound = mSounds.get(newIndex);
        StatsManager.getInstance().trackPageView("PodcastDetail", sound.getTitle());

        String shareUrl = mSounds.get(currentPosition).getUrl();
        // A missing, empty or literal "null" URL disables sharing.
        mTb.setShareEnabled(!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("null"));

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));

        // comment
        mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());

        // Buy button
        mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(sound.getPurchaseUrl()));
    }
}
