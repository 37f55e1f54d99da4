/*
 * Sets up an article detail screen where a ViewPager pages through the section's articles and the
 * toolbar of article actions sits inside the navbar. onCreate inflates its layout into the
 * parent's mRootContainer, then builds the navbar and toolbar, drag layout, themed background,
 * pager, ad banner and indicator dots. Each page selection updates mSelectedIndex, the toolbar,
 * the navbar, the ads and the view model, and can also set the activity result. refreshContent
 * replaces the adapter and restores the selected page. onScreenStateChanged moves the dots by the
 * current bottom inset.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity {

    ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true,false, (ViewGroup)findViewById(R.id.navbar_container));

        mNavbar.removeClickOnNavbarLogo();

        manageNavbarCustomization();


        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this); 
        
        
        // The toolbar goes into the navbar itself. The section's show-navbar-title setting is
        // passed for both flag arguments.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        
        mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);
        // When drag is off, it is explicitly disabled on the main_content view.
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }
        
        ImageView imv = (ImageView) findViewById(R.id.main_background);        
        // The cast requires main_background to be a direct child of a RelativeLayout in this
        // layout. With an opaque navbar, the background and the drag layout start one
        // collapsed-navbar height down.
        RelativeLayout.LayoutParams lpm = (android.widget.RelativeLayout.LayoutParams) imv.getLayoutParams();
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            lpm.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        imv.setLayoutParams(lpm);
        imv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int colorId = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A background color setting of 0 falls back to Color.WHITE, and any other value is used
        // as it is. The result is passed to UiUtils.getGradientOrColorDrawable along with the
        // section's gradient setting.
        int allHueRangeStart = (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)?Color.WHITE:colorId;
        GBSettingsGradient colorGradient = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId);
        imv.setBackground(UiUtils.getGradientOrColorDrawable(colorGradient, allHueRangeStart));
        // The web content gets extra bottom padding equal to the height of the dot indicator
        // container.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);

        mPager = (ViewPager)findViewById(R.id.viewpager);
        final Bundle b = this.getIntent().getExtras();
        final boolean needToReturnPageNumber = b.getBoolean("pageNumberReturn", false); 
        // Registered before setCurrentItem so that a starting page other than 0 reaches
        // onPageSelected. When returning the page number is requested, every selection overwrites
        // the activity result.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // the first page is reported as -555 instead of 0
                    setResult((position == 0) ? -555 : position); 
                }
                mSelectedIndex = position;
                ArticleDetailToolbarUpActivity.this.setCurrentSelection(position);
                mNavbar.refreshNavbarState(0);
                handleAdDisplay();

                mViewModel.setSelectedItemIndex(position);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // NOT USED
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // NOT USED
            }
        });

        // Extra inset height is reserved whenever there are two or more articles, whatever the dot
        // color settings are. For example, with 3 articles it is the container height, and with 1
        // article it is 0.
        if (mArticles.size() > 1) {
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
        // The banner is set up only when there is at least one article, the article on the current
        // page is a full version, and ads are not disabled for the user.
        if(!mArticles.isEmpty() && mArticles.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots); 
        mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
        // The dots are hidden when both the on-color and the background color settings are 0.
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);

        // The dots' bottom margin is set to the inset value InsetsManager returns for this
        // activity's inset id. It is reapplied on every screen state change.
        int paddingBottom = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
        layoutParams.bottomMargin = paddingBottom;
        mViewPagerIndicatorDots.setLayoutParams(layoutParams);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();

        // A new adapter is built on the support fragment manager and replaces the old one. The
        // direct setCurrentSelection call covers the case where the page stays at 0 and
        // onPageSelected does not fire.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        setCurrentSelection(mPager.getCurrentItem());
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    private void setCurrentSelection (int position) {
        // It does nothing when there are no articles. Otherwise it takes the article from the
        // pager's current page, not from position.
        if (mArticles == null || mArticles.size() == 0)
            return;
        
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        
        // The comment button is shown only when comments are enabled and the comments URL is
        // valid. Each call then records a page view, adds the article to the stats list and
        // announces its title for accessibility.
        mTb.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
        StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
    }
}
