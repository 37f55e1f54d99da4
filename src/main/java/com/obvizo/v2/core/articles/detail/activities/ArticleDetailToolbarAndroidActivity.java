/*
 * Shows a section's articles in a ViewPager with a toggleable toolbar, page indicator dots, a
 * settings-styled background and an optional ad banner. An overflow navbar button opens and closes
 * the toolbar. Scrolling or any non-zero drag translation hides it. The dots' container height is
 * kept as an extra inset in InsetsManager only when there are two or more articles, and the ad's
 * bottom margin is stacked above it. Each page change updates the selected index, toolbar, stats,
 * view model and ads. refreshContent rebuilds the adapter after the parent reloads.
 */
package com.obvizo.v2.core.articles.detail.activities;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity
{
	private ArticleDetailToolbarAndroid mTb;
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		manageNavbarCustomization();

		// The overflow button is added only when the section has at least one enabled toolbar
		// button index. bringToFront keeps the navbar drawn above sibling views.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {


            final CommonNavbarButton b = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(b, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The overflow button toggles the toolbar open or closed on each click.
                    mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);
                }
            });
            mNavbar.bringToFront();
        }


		mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);

		mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
		if (isDragEnabled())
			manageDragLayout();
		else
			mDragLayout.setIsDragEnabled(false);


		ImageView background = ((ImageView) findViewById(R.id.main_background));
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

		int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
			color = Color.WHITE;
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

		// The cast requires the background's parent to be a ConstraintLayout. With an opaque
		// navbar, both the background and the drag layout's background start below the collapsed
		// navbar height instead of behind it.
		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) background.getLayoutParams();
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}
		background.setLayoutParams(params);


		// Sets the extra bottom padding field to the dots container height, not a toolbar height.
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);


		mPager = (ViewPager) findViewById(R.id.viewpager);

		// The launching intent must carry extras. Page 0 is reported as -555 because 0 is the
		// value of RESULT_CANCELED.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageSelected(int position)
			{
				if(needToReturnPageNumber)
					setResult(position == 0 ? -555 : position);
				mSelectedIndex = position;
				// Insets are not recomputed per page here, because the dots inset depends only on
				// the article count, which does not change while paging.
				setCurrentSelection(position);
				mNavbar.refreshNavbarState(0);
				mViewModel.setSelectedItemIndex(position);
				handleAdDisplay();
			}
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});


		// For example, a single article reserves 0 px because no dots are needed; two or more
		// reserve the dots container height.
		if (mArticles.size() > 1)
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		else
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);

		// The listener is attached before setCurrentItem, so a non-zero start page triggers
		// onPageSelected, which runs the selection update and ad handling.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// Any page other than 0 is already reported through onPageSelected by setCurrentItem.
		if (mPager.getCurrentItem() == 0)
			setCurrentSelection(mPager.getCurrentItem());
		mPagerAdapter.notifyDataSetChanged();

		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());
		// A banner is started only if the list is non-empty, the shown article is a full version
		// and the user does not have ads disabled.
		if(!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) mAdView.initializeAdBanner(mSectionId);


		//INIT DOTS ---------------
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		// Binds the dots to the pager so they follow page changes, using the section's colour for
		// the active dot.
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));

		// When both the active colour and the background colour are 0, meaning unset, the dots
		// strip is hidden.
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}

		// Observes drag changes for as long as this activity's lifecycle lasts. Any drag with a
		// non-zero vertical translation closes the toolbar.
		mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
			@Override
			public void onChanged(VerticalDragLayout.DragType type) {
				if (type.getTranslationY() != 0)
					mTb.hideToolbar(ArticleDetailToolbarAndroidActivity.this);
			}
		});
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state)
	{
		super.onScreenStateChanged(state);

		int insetBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		// The dots sit directly on the bottom inset.
		params.bottomMargin = insetBottom;
		mViewPagerIndicatorDots.setLayoutParams(params);

		// The ad stacks above the dots only when they are shown. For example, a 48 px inset and a
		// 40 px dots height give 88 px with several articles, or 48 px with one article.
		mAdView.setAdBottomMargin(insetBottom + (mArticles.size() > 1 ? getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height) : 0));
	}

	@Override
	protected void refreshContent()
	{
		super.refreshContent();
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// The selection is updated explicitly because setCurrentItem to the same index may not
		// fire onPageSelected.
		setCurrentSelection(mPager.getCurrentItem());
	}

	@Override
	public void onScroll(float currentMotionPercent, float simpleLayoutScrollPercent) {
		// Hides the toolbar before forwarding the scroll to the parent's handling.
		mTb.hideToolbar(this);
		super.onScroll(currentMotionPercent, simpleLayoutScrollPercent);
	}




	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Only the size is checked, so mArticles must be non-null here. The item comes from the
	 * pager's current position.
	 */
	private void setCurrentSelection(int pos) {

		if (mArticles.size() == 0)
			return;

		GBArticle item = mArticles.get(mPager.getCurrentItem());

		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
		// The comment button shows only when comments are enabled and the URL is valid. This
		// toolbar's variant uses GONE visibility when the button is hidden.
		mTb.showCommentButtonUsingVisibilityGone(item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), item.getNbComments());

		StatsManager.getInstance().trackPageView("ArticleDetail", item.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);
		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), item.getTitle());
	}
}
