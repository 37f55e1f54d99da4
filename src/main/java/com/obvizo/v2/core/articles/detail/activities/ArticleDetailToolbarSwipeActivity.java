/*
 * Sets up an article detail screen where a ViewPager pages through the section's articles, and the
 * toolbar of article actions sits in a right-hand sliding menu opened from a navbar overflow
 * button. onCreate inflates its layout into the parent's mRootContainer, then builds the navbar,
 * drag layout, themed background, pager, sliding menu, ad banner and indicator dots in turn. Each
 * page selection updates mSelectedIndex, the toolbar, the navbar, the ads and the view model, and
 * can also set the activity result. refreshContent replaces the adapter and restores the selected
 * page. onScreenStateChanged moves the dots by the current bottom inset.
 */
package com.obvizo.v2.core.articles.detail.activities;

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
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {
    
    private static final String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

    private ArticleDetailToolbarSwipe mTb;
    private SlidingMenu mToolbarSwipeSliding;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);


        // Prépare la navbar et ajout de l'action overflow
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true,false, (ViewGroup) findViewById(R.id.navbar_container));

        mNavbar.removeClickOnNavbarLogo();

        manageNavbarCustomization();

        // The overflow button is added only when the section has at least one enabled toolbar
        // button index. Its listener reads mToolbarSwipeSliding only when clicked, so the menu
        // created further down already exists by then.
        if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
            CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
            mNavbar.addRightButton(button, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }


        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);


        // The layout must provide main_content as a VerticalDragLayout. When drag is off, it is
        // explicitly disabled on the view.
        mDragLayout = (VerticalDragLayout)findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout(); 
        } else {
            mDragLayout.setIsDragEnabled(false);
        }
        ImageView backgroundImageView = (ImageView)findViewById(R.id.main_background);
        backgroundImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        int colorId = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A background color setting of 0 falls back to Color.WHITE, and any other value is used
        // as it is. The result is passed to UiUtils.getGradientOrColorDrawable along with the
        // section's gradient setting.
        int allHueRangeStart = (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0)?Color.WHITE:colorId;
        GBSettingsGradient colorGradient = Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId);
        backgroundImageView.setBackground(UiUtils.getGradientOrColorDrawable(colorGradient, allHueRangeStart));

        // The cast requires main_background to be a direct child of a ConstraintLayout in this
        // layout.
        ConstraintLayout.LayoutParams backgroundImageViewParams = (ConstraintLayout.LayoutParams) backgroundImageView.getLayoutParams();
        // With an opaque navbar, both the background and the drag layout start one
        // collapsed-navbar height down. With a transparent navbar, the background runs under it
        // with no top margin.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundImageViewParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        backgroundImageView.setLayoutParams(backgroundImageViewParams);

        // The web content gets extra bottom padding equal to the height of the dot indicator
        // container, so the dots do not cover its end.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
        mPager = (ViewPager)findViewById(R.id.viewpager);
        final Bundle b = this.getIntent().getExtras();
        final boolean needToReturnPageNumber = b.getBoolean("pageNumberReturn", false); 
        // The listener is registered before setCurrentItem is called below, so that call's
        // onPageSelected is caught for a starting page other than 0.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (needToReturnPageNumber) {
                    // the first page is reported as -555 instead of 0
                    setResult((position == 0) ? -555 : position); 
                    GBLog.v(TAG,"need to return number with position == " + position);
                }
                mSelectedIndex = position;
                setCurrentSelection(position);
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
        // Runs before the adapter is attached, so getCurrentItem() is still 0 here. The real
        // selection is applied once setCurrentItem fires onPageSelected, which it does only for a
        // page other than 0, so the selection is applied here only when page 0 is the one shown.
        if (mSelectedIndex == 0) {
            setCurrentSelection(mPager.getCurrentItem());
        }

        // Extra inset height for the dots is reserved only when there are two or more articles and
        // at least one dot color setting is nonzero. This matches the case in which the dots stay
        // visible at the end of onCreate.
        if (mArticles.size() > 1 && (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0 ||
                Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0)) {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
        } else {
            InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
        }


        // notifyDataSetChanged runs after the starting page is set, so the adapter refreshes its
        // pages with the selection already in place.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();


        // The sliding menu slides in from the right and is attached to the activity content, with
        // mTb as its menu view. TOUCHMODE_MARGIN limits the opening gesture to the screen edge.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(SlidingMenu.RIGHT);
        mToolbarSwipeSliding.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        mToolbarSwipeSliding.setMenu(mTb);
        if (isDragEnabled()) {
            // With drag enabled, the menu's background is made transparent.
            mToolbarSwipeSliding.setTransparentBackground();
        }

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
        // pager is then moved back to mSelectedIndex.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // This is called directly so the toolbar and stats also update when the page stays at 0,
        // since setCurrentItem then reports nothing through onPageSelected.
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
    
    /**
     * Cette methode permet de gérer le bouton favoris du toolbar_swipe en fauction de l'article affiché
     * lors d'un swipe action
     */
    private void setCurrentSelection (int position) {
        // It does nothing when there are no articles, which also keeps mArticles.get from failing
        // on an empty list.
        if (mArticles == null || mArticles.size() == 0)
            return;
        
        // The article is looked up from the pager's current page. The comment button is shown only
        // when comments are enabled and the comments URL is valid. Each call records a page view,
        // adds the article to the stats list and announces its title for accessibility.
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
        mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments()); 
        StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
        AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
    }
    
}
