/*
 * Builds a swipeable video detail screen: it inflates its layout into the inherited root
 * container, sets up a navbar with a back button and a toolbar, styles the section background, and
 * links a ViewPager of videos to indicator dots and a banner ad. Every page selection updates the
 * shared mSelectedIndex, then setCurrentSelection refreshes the toolbar, stats and accessibility
 * announcement, and the view model is told the new index. refreshContent swaps in a new pager
 * adapter and reapplies the selection. onScreenStateChanged keeps the dots above the bottom inset.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity {

    private ArticleDetailToolbarUp tb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before any inherited field (mRootContainer, mSectionId, mVideos, mPagerAdapter)
        // is read below.
        super.onCreate(savedInstanceState);

        // Attached to the root at once so every findViewById call below can find these views.
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();

        addBackButtonToNavbar();

        tb = new ArticleDetailToolbarUp(this);
        tb.initUI(this, mSectionId, this);
        // The same navbar-title setting is passed for both flags.
        mNavbar.addToolbar(tb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

        // When drag is not enabled, the layout is switched off explicitly rather than left at its
        // default.
        if ((isDragEnabled())) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView background = findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A section color of 0 falls back to white, so a 0 setting gives a Color.WHITE background
        // unless the gradient setting overrides it.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            color = Color.WHITE;
        }
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) background.getLayoutParams();

        // With an opaque navbar, the image and the drag layout's background both start below the
        // collapsed navbar height; with a transparent navbar they run underneath it.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        background.setLayoutParams(params);

        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);

        // Read once and captured by the listener; the launching intent must carry extras, because
        // getExtras() returns null otherwise and getBoolean would then throw.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 cannot be sent as 0, since 0 equals Activity.RESULT_CANCELED; page 3, for
                // example, returns 3.
                if (needToReturnPageNumber) {
                    // -555 stands for the first page
                    setResult(position == 0 ? -555 : position);
                }

                // The index is stored before the toolbar, navbar and ad updates, so each of them
                // sees the new page.
                mSelectedIndex = position;
                setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }
        });

        // Room for the dot row is reserved only when there is more than one video; a single video
        // reserves 0.
        if (mVideos.size() > 1) {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
        } else {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
        }

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Called directly so the toolbar, stats and announcement reflect the starting page without
        // waiting for a page change.
        setCurrentSelection(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The isEmpty check guards the get call; the banner loads only for a full-version current
        // video when ads are not disabled for the user.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

        // The dots are hidden only when both the on-color and the background-color settings are 0.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);
        // The bottom margin of the dots follows the inset value, so they move whenever the screen
        // state changes.
        int toolbarHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();

        params.bottomMargin = toolbarHeight;
        mViewPagerIndicatorDots.setLayoutParams(params);
    }

    private void setCurrentSelection(int selectedIndex) {
        // A null or empty list leaves the toolbar and stats untouched.
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        // Reads the pager's current item rather than the argument; in onPageSelected the two
        // agree.
        GBVideo video = mVideos.get(mPager.getCurrentItem());

        tb.setShareEnabled(Utils.isStringNonNull(video.getUrl()));
        tb.setFavoriteSelected(DataManager.instance().isFavorite(video));
        // The comment button is shown only when comments are enabled and the comments URL is
        // valid.
        tb.showCommentButtonUsingVisibilityGone(video.isCommentsEnabled() && Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());


        StatsManager.getInstance().trackPageView("VideoDetail", video.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), this.mSectionId);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, video.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A new adapter is built on the support fragment manager, and the stored index is restored
        // because setting a new adapter resets the pager.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
    }
}
