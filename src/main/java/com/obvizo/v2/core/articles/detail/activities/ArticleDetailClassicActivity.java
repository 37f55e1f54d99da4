/*
 * Shows a section's articles as swipeable pages in a ViewPager, with a bottom toolbar, a
 * background styled from section settings and an optional ad banner. onCreate inflates the layout
 * into the inherited root container, then wires the navbar, toolbar, pager, ad and drag layout.
 * Each page change updates the selected index, toolbar state, stats, insets, view model and ads.
 * The toolbar height is kept in InsetsManager only while the current article is a full version. It
 * is also added to the ad's bottom margin and to the transversal player's bottom margin.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ArticleDetailClassicActivity extends ArticleDetailActivity
{
	private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();
	private ArticleDetailClassicToolbar mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		GBLog.i(TAG, "onCreate ");
		// The layout must be inflated before any findViewById below, because every view looked up
		// in this method comes from it.
		getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		manageNavbarCustomization();

		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

		ImageView background = ((ImageView) findViewById(R.id.main_background));
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

		int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		// A stored colour of 0 counts as unset, so white becomes the fallback colour passed with
		// the gradient setting.
		if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)
			color = Color.WHITE;
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color));

		// Sets the extra bottom padding field to one toolbar height, in pixels.
		mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);

		// --- PAGER
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// setCurrentItem runs before the listener is attached, so the first page's toolbar and
		// stats must be set by hand on the next line.
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();

		// The launching intent must carry extras, since getBoolean is called directly on them.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override public void onPageSelected(int position)
			{
				if(needToReturnPageNumber)
					setResult(position == 0 ? -555 : position);
				mSelectedIndex = position;
				setCurrentSelection();
				mNavbar.refreshNavbarState(0);
				// Recomputed on every page, since whether an article is a full version, and so the
				// toolbar inset, can differ per article.
				setInsetsToolbarHeight();
				mViewModel.setSelectedItemIndex(position);
				handleAdDisplay();
			}
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});
		mPagerAdapter.notifyDataSetChanged();
		// --- END PAGER


		setInsetsToolbarHeight();

		// --- AD
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());
		// A banner is started only if the list is non-empty, the shown article is a full version
		// and the user does not have ads disabled.
		if(!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) mAdView.initializeAdBanner(mSectionId);
		// --- END AD

		mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
		if (isDragEnabled())
			manageDragLayout();
		else
			mDragLayout.setIsDragEnabled(false);

		// Lifts the transversal player by one toolbar height so it sits above the toolbar. The
		// cast requires the player's parent to use margin layout params.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mTransversalPlayer.getLayoutParams();
		mlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		mTransversalPlayer.setLayoutParams(mlp);

	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state)
	{
		super.onScreenStateChanged(state);
		int insetBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		// The bottom inset plus the toolbar height gives the ad margin; for example a 48 px inset
		// and a 56 px toolbar give 104 px.
		mAdView.setAdBottomMargin(insetBottom + getResources().getDimensionPixelSize(R.dimen.toolbar_height));
	}

	@Override
	protected void refreshContent()
	{
		super.refreshContent();
		// A fresh adapter replaces the old one after the parent reloads. The saved index is
		// restored and the toolbar updated without waiting for a page event.
		mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSelection();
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
	 * Relies on mSelectedIndex being a valid index into mArticles when it is non-empty; an empty
	 * list counts no toolbar height as an inset.
	 */
	private void setInsetsToolbarHeight()
	{
		// A non-full article sets the extra height back to 0, clearing a value left by the
		// previous page.
		if (!mArticles.isEmpty() && mArticles.get(mSelectedIndex).isFullVersion())
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.toolbar_height));
		else
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
	}

	/**
	 * Reads the pager's current item rather than mSelectedIndex; inside onPageSelected the two are
	 * equal. Returns early on a null or empty list.
	 */
	private void setCurrentSelection() {

		if (mArticles == null || mArticles.size() == 0)
			return;

		GBArticle item = mArticles.get(mPager.getCurrentItem());


		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));

		// The comment button shows only when comments are enabled and the comments URL is valid;
		// the count is passed along.
		mTb.showCommentButton(item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), item.getNbComments());

		StatsManager.getInstance().trackPageView("ArticleDetail", item.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);
		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), item.getTitle());
	}
}
