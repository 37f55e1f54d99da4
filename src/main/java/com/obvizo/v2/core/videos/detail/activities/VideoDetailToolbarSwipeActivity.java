/*
 * Shows the same kind of swipeable video pager, but the toolbar is built in code and placed as the
 * right-side menu of a SlidingMenu attached at content level, opened from the navbar overflow
 * button. onCreate inflates the layout into mRootContainer, sets up navbar, background, pager,
 * sliding menu, ad banner and dots in that order, then page changes flow through onPageSelected
 * into setCurrentSelection. The toolbar fields are refreshed for the visible video there, while
 * onScreenStateChanged keeps the dots above the bottom inset and refreshContent rebuilds the
 * adapter.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity {
    private ArticleDetailToolbarSwipe mTb;
    private ViewPagerIndicatorDots  mViewPagerIndicatorDots;
    private SlidingMenu mToolbarSwipeSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);
        // Must run after the inflate above, since the navbar container comes from that layout.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();


        // The overflow button appears only when at least one toolbar button is enabled; its click
        // opens the sliding menu, whose field is assigned further down in onCreate before any
        // click can be delivered.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton menu = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(menu, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // The toolbar is not looked up from the layout but constructed here; it becomes visible
        // only once setMenu places it inside the sliding menu.
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this); // add listeners

        mDragLayout =  findViewById(R.id.main_content);
        // With drag disabled the reference is still kept because setBackgroundTopMargin and the
        // transparent-background check below both depend on it or on the same setting.
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView mMainBackGround = findViewById(R.id.main_background);
        mMainBackGround.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int bgColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A background colour of 0 counts as unset and becomes white before being passed as the
        // colour argument to getGradientOrColorDrawable.
        if(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
            bgColor = Color.WHITE;
        mMainBackGround.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),bgColor));

        ConstraintLayout.LayoutParams bgLayoutParams = (ConstraintLayout.LayoutParams) mMainBackGround.getLayoutParams();
        // Only an opaque navbar shifts the background image and drag layout background down by the
        // collapsed navbar height.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            bgLayoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),0,0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mMainBackGround.setLayoutParams(bgLayoutParams);

        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager =  findViewById(R.id.viewpager);
        // Extras must be present on the intent, since getExtras() is used without a check.
        final boolean needToReturnPageNumber = (getIntent().getExtras().getBoolean("pageNumberReturn", false));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is returned as -555 while other indices are returned as is, e.g. page 2
                // gives 2.
                if (needToReturnPageNumber) setResult(position == 0 ? -555 : position);
                mSelectedIndex = position;
                VideoDetailToolbarSwipeActivity.this.setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                VideoDetailToolbarSwipeActivity.this.handleAdDisplay();
                mViewModel.setSelectedItemIndex(position);
            }
        });
        // Dots height is added to the insets only for two or more videos, otherwise 0.
        if(mVideos.size() > 1){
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

        // menu on the right side, content-level sliding
        mToolbarSwipeSliding = new SlidingMenu(this);
        // The menu opens from the right, touch is limited to the margin mode, and a 0.35 fade is
        // applied while sliding; mTb has to be initialised before setMenu receives it.
        mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
        mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mToolbarSwipeSliding.setMenu(mTb);
        // The transparent background is applied only when drag is enabled.
        if(isDragEnabled()) mToolbarSwipeSliding.setTransparentBackground();

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is started only for the initial page, when the list is non-empty, that video
        // is a full version and ads are not disabled for the user.
        if(!mVideos.isEmpty() && mVideos.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
            mAdView.initializeAdBanner(mSectionId);

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // Dots are hidden when both their on-colour and background colour settings are 0.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0){
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Only the dots' bottom margin follows the inset here; the ad banner margin is not changed
        // by this method.
        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);

        ViewGroup.MarginLayoutParams pagerDotsParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        pagerDotsParams.bottomMargin = bottomMargin;
        mViewPagerIndicatorDots.setLayoutParams(pagerDotsParams);
    }

    private void setCurrentSelection(int i) {
        // Returns on a null or empty list, otherwise reads the video at the pager's current item;
        // share needs a non-null URL and the comment button needs comments enabled plus a valid
        // comments URL.
        if (mVideos ==null || mVideos.size() == 0) return;
        GBVideo gbVideo = mVideos.get(mPager.getCurrentItem());
        mTb.setShareEnabled(Utils.isStringNonNull(gbVideo.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(gbVideo));
        mTb.showCommentButtonUsingVisibilityGone(gbVideo.isCommentsEnabled() && Utils.isStringValid(gbVideo.getCommentsUrl()), gbVideo.getNbComments());
        // Stats and the accessibility announcement fire on every call, including repeated
        // selections of the same video.
        StatsManager.getInstance().trackPageView("VideoDetail",gbVideo.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(gbVideo ,gbVideo.getThumbnail(), mSectionId );

        AccessibilityUtils.Companion.announceAccessibilityEvent(this,gbVideo.getTitle());
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();
        // The old adapter is replaced by a new one on the support fragment manager, the saved
        // index is restored, and the toolbar state is re-applied for that page.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
    }
}
