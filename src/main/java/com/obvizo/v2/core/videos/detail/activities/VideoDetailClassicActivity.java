/*
 * Concrete video detail screen that inflates its layout into the root container from the parent
 * onCreate. It builds the navbar with a back button, the classic toolbar wired to the parent's
 * toolbar listener, the drag layout, the section background and the pager, which opens on the
 * selected video. Each page change updates the selected index, toolbar buttons, navbar, ads and
 * view model. setCurrentSelection syncs the toolbar with the current video and records stats. The
 * toolbar height is reserved as webview padding, in the ad's bottom margin and under the
 * transversal player.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class VideoDetailClassicActivity extends VideoDetailActivity {

    /**
     * Set in onCreate; setCurrentSelection needs it before it can run.
     */
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first so the section id, selected index and video list exist before the views below
        // use them.
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                ((ViewGroup) findViewById(R.id.navbar_container)));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        // Dragging is either set up or explicitly switched off; the layout is never left in its
        // default state.
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(
                DataManager.instance()
                        .getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // A section background color of 0 is replaced by white.
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0 ? Color.WHITE :
                        Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        ConstraintLayout.LayoutParams backgroundImageParams =
                (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();

        // Opaque navbar: the background starts below it
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            // With an opaque navbar, both the image and the drag layout start below the collapsed
            // navbar. A transparent navbar keeps a zero top margin, so the background runs under
            // it.
            backgroundImageParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        backgroundImage.setLayoutParams(backgroundImageParams);

        // Both values must be set before the adapter is attached, because newFragment passes them
        // to each fragment it creates.
        mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

        // init viewpager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // setCurrentSelection reads the pager's current item, so it must come after
        // setCurrentItem.
        mPager.setCurrentItem(mSelectedIndex);

        setCurrentSelection();

        final boolean needToReturnPageNumber = getIntent().getExtras()
                .getBoolean("pageNumberReturn", false);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                if (needToReturnPageNumber) {
                    // Page 0 is sent as -555 so it is not 0, the value Activity uses for
                    // RESULT_CANCELED; other pages send their position.
                    setResult(pos == 0 ? -555 : pos);
                }
                // The index is updated before the toolbar, navbar and ad refresh, and before the
                // view model is told.
                mSelectedIndex = pos;
                VideoDetailClassicActivity.this.setCurrentSelection();
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();
                mViewModel.setSelectedItemIndex(pos);
            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Ads
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem())
                .isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            // The banner is set up only under the same conditions handleAdDisplay checks on later
            // page changes.
            mAdView.initializeAdBanner(mSectionId);
        }

        ViewGroup.MarginLayoutParams layoutParamsTransverseLayer = (ViewGroup.MarginLayoutParams) mTransversalPlayer.getLayoutParams();
        // Lifts the transversal player by the toolbar height so it sits above the bottom toolbar.
        layoutParamsTransverseLayer.bottomMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        mTransversalPlayer.setLayoutParams(layoutParamsTransverseLayer);
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);

        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false,
                true, false, false);
        // The ad sits above both the bottom inset and the toolbar; for example, an inset of 48 px
        // and a toolbar of 56 px give a margin of 104 px.
        mAdView.setAdBottomMargin(bottomMargin + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
    }

    /**
     * Check whether the video is enabled for certain features or if it is favorite to enable or disable the toolbar
     * buttons
     */
    private void setCurrentSelection() {
        // With no videos there is no current item to read.
        if (mVideos == null || mVideos.size() == 0) {
            return;
        }

        GBVideo article = mVideos.get(mPager.getCurrentItem());

        // Share is enabled for any non-null URL. The comment button is shown only when comments
        // are enabled and the comments URL is valid.
        mTb.setShareEnabled(Utils.isStringNonNull(article.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance()
                .isFavorite(article));

        mTb.showCommentButton((article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl())),
                article.getNbComments());

        // Runs on every page selection and refresh, so each one records a page view.
        StatsManager.getInstance()
                .trackPageView("VideoDetail", article.getTitle());
        StatsManager.getInstance()
                .checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, article.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A new adapter is attached so pages are rebuilt from the refreshed list, then the saved
        // index and toolbar state are restored.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
    }

}
