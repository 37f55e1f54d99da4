/*
 * Shows a swipeable pager of videos with a navbar, a toolbar view taken from the layout, pager
 * dots and an ad banner, all styled from per-section settings. onCreate inflates the layout into
 * mRootContainer, builds the navbar, wires the toolbar, then attaches the adapter and moves to
 * mSelectedIndex. Each page change goes through onPageSelected into setCurrentSelection, which
 * updates the toolbar buttons and records stats for the visible video. The toolbar is hidden when
 * the content scrolls or the view model reports a nonzero vertical drag offset, and refreshContent
 * rebuilds the adapter and re-applies the selection.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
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

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {

    private ArticleDetailToolbarAndroid mTb;
    private ViewPagerIndicatorDots  mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
        // The navbar is generated into a container from the layout inflated just above, so this
        // call has to stay after the inflate.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        //hambuger menu
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton menu = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(menu, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            });
            mNavbar.bringToFront();
        }
        mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
        mTb.initUI(this, mSectionId, this); // add listeners
        mDragLayout = findViewById(R.id.main_content);

        // When drag is disabled the layout reference is still kept, because setBackgroundTopMargin
        // is called on it further down regardless of this setting.
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView mMainBackGround = findViewById(R.id.main_background);
        mMainBackGround.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // A configured colour of 0 is treated as unset and replaced by white before being passed
        // as the colour argument to getGradientOrColorDrawable.
        int bgColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
            bgColor = Color.WHITE;
        mMainBackGround.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), bgColor));

        ConstraintLayout.LayoutParams bgLayoutParams = (ConstraintLayout.LayoutParams) mMainBackGround.getLayoutParams();
        // With an opaque navbar, both the background image and the drag layout's background are
        // pushed down by the collapsed navbar height; with a transparent navbar their existing
        // margins are left untouched.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            bgLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),0,0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mMainBackGround.setLayoutParams(bgLayoutParams);
        // Extra padding for the web content equals the pager dots container height.
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        //pagerdots
        mPager = findViewById(R.id.viewpager);
        // The launching intent must carry extras, since getExtras() is dereferenced directly; when
        // pageNumberReturn is true, every page selection overwrites the activity result.
        final boolean needToReturnPageNumber = (getIntent().getExtras().getBoolean("pageNumberReturn", false));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is reported as -555 rather than 0, while any other index passes through
                // unchanged, e.g. selecting page 3 sets result 3.
                if (needToReturnPageNumber) setResult(position == 0 ? -555 : position);
                mSelectedIndex = position;
                VideoDetailToolbarAndroidActivity.this.setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                VideoDetailToolbarAndroidActivity.this.handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);

            }
        });
        // The dots' height is reserved in the insets only when there are two or more videos; with
        // a single video the additional height is 0.
        if (mVideos.size() > 1) {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
        } else {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
        }
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Any page other than 0 is already reported through onPageSelected by setCurrentItem.
        if (mPager.getCurrentItem() == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }
        mPagerAdapter.notifyDataSetChanged();
        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is initialised here only for the page shown at start, and only when the list
        // is non-empty, the video at the current item is a full version and the user does not have
        // ads disabled.
        if (!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
            mAdView.initializeAdBanner(mSectionId);

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // The dots are hidden when both the on-colour and the background colour settings are 0.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }

        mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType drag) {
                // Any nonzero vertical translation, up or down, hides the toolbar; a drag that
                // returns to 0 leaves the toolbar as it is.
                if (drag.getTranslationY() != 0) {
                    mTb.hideToolbar(VideoDetailToolbarAndroidActivity.this);
                }
            }
        });
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Bottom inset for this screen, shared by the pager dots and the ad banner below.
        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);

        ViewGroup.MarginLayoutParams pagerDotsParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        pagerDotsParams.bottomMargin = bottomMargin;
        mViewPagerIndicatorDots.setLayoutParams(pagerDotsParams);
        int additionnal = 0;
        // The banner sits above the inset and, when dots are present, above their container too:
        // with a 48 px inset and a 32 px dots height the ad margin is 80 px, while a single video
        // gives just 48 px.
        if (mVideos.size() > 1) {
            additionnal = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height);
        }
        mAdView.setAdBottomMargin(bottomMargin + additionnal);
    }

    @Override
    public void onScroll(float f , float f2){
        // Any scroll hides the toolbar before the base class handles the scroll.
        mTb.hideToolbar(this);
        super.onScroll(f,f2);
    }

    /**
     * Returns early when the list is null or empty, otherwise takes the video at the pager's
     * current item; share is enabled only for a non-null URL, and the comment button is shown only
     * when comments are enabled and the comments URL is valid.
     */
    private void setCurrentSelection(int i) {
        if (mVideos ==null || mVideos.size() == 0) return;
        GBVideo gbVideo = mVideos.get(mPager.getCurrentItem());
        mTb.setShareEnabled(Utils.isStringNonNull(gbVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(gbVideo));
        mTb.showCommentButtonUsingVisibilityGone(gbVideo.isCommentsEnabled() && Utils.isStringValid(gbVideo.getCommentsUrl()), gbVideo.getNbComments());

        // A page view is recorded and the title announced for accessibility on every call, so each
        // selection of the same video counts again.
        StatsManager.getInstance().trackPageView("VideoDetail",gbVideo.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(gbVideo ,gbVideo.getThumbnail(), mSectionId );

        AccessibilityUtils.Companion.announceAccessibilityEvent(this,gbVideo.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // A fresh adapter is built on the support fragment manager and replaces the old one, then
        // the saved index is restored; the selection is applied unconditionally here, unlike in
        // onCreate.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
    }
}
