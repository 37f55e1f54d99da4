/*
 * Shows the photos of one section as a swipeable pager of detail pages, with a navbar, a toolbar
 * for sharing, favoriting and comments, an ad banner and a vertical drag layout. onCreate reads
 * the section id and starting index from the intent, builds the navbar, toolbar, background and
 * ads, and wires the ViewPager to the inherited adapter, which gets one fragment per photo from
 * newFragment and its page count from nbFragments. Each page selection updates mSelectedIndex, the
 * toolbar state, the title, stats and the ad banner. Toolbar clicks act on the photo at the
 * pager's current item.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, ViewPager.OnPageChangeListener {

    final static String TAG = "PhotoDetailActivity";

    // /////////////////////////////////////////////////////////////////////////
    // Variables

    private PhotoDetailToolbarUp mTb;
    private ImageView background;
    protected GBAdBannerContainerView mAdView;
    /**
     * The same list object as the inherited mItems, cast through a raw List. The cast is
     * unchecked, so an element that is not a GBPhoto only fails when it is read.
     */
    private List<GBPhoto> mPhotos;
    /**
     * Zero-based index of the shown page. It starts from the "selectedItem" extra, changes on
     * every page selection, and refreshContent uses it to restore the page after replacing the
     * adapter.
     */
    private int mSelectedIndex;

    // /////////////////////////////////////////////////////////////////////////
    // Life cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBLog.i(TAG, "onCreate");

        // The extras are used without a null check, so the intent must carry them. A missing
        // "selectedItem" reads as 0.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mViewModel.setSelectedItemIndex(mSelectedIndex);
        // Must come before refreshPageTitle and the pager setup, which both read mPhotos.
        mPhotos = (List<GBPhoto>) (List) mItems;

        // insert view in core
        getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);

        // init navbar and toolbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();
        refreshPageTitle(mSelectedIndex);

        // toolbar
        mTb = new PhotoDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, true, false);

        // VERTICAL DRAG
        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if(isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        // BACKGROUND IMAGE
        background = (ImageView) findViewById(R.id.main_background);
        setBackgroundColor();
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // With an opaque navbar, the background and the drag layout's background start below the
        // collapsed navbar height. With a transparent navbar they start at the top.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        background.setLayoutParams(lp);

        // VIEW PAGER
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(mSelectedIndex);
        // Skipped on an empty list, where reading the current photo would throw.
        if(!mPhotos.isEmpty()) {
            // The comment button is shown only when comments are enabled and the comments URL is
            // valid. The comment count is passed either way.
            mTb.showCommentButton(mPhotos.get(mPager.getCurrentItem()).isCommentsEnabled() && Utils.isStringValid(mPhotos.get(mPager.getCurrentItem()).getCommentsUrl()), mPhotos.get(mPager.getCurrentItem()).getNbComments());
            // When the pager starts at page 0 it is already on that page, so no page change is
            // reported. Calling onPageSelected directly still syncs the favorite state and title,
            // logs stats and refreshes the ad banner for the first photo.
            if(mPager.getCurrentItem() == 0) {
                onPageSelected(0);
            }
        }

        // ADS
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The banner is initialized only for users with ads enabled, but the top margin below is
        // set in both cases.
        if(!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }
        ConstraintLayout.LayoutParams clp = (ConstraintLayout.LayoutParams) mAdView.getLayoutParams();
        clp.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mAdView.setLayoutParams(clp);

        // Drag Layout can scroll
        mDragLayout.setScrollState(VerticalDragLayout.ViewScrollState.ON_BOTTOM);
        // Any emitted scroll state is passed on to the drag layout as is;
        // the null check covers an emission arriving without a drag layout.
        mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
            @Override
            public void onChanged(VerticalDragLayout.ViewScrollState viewScrollState) {
                if(mDragLayout != null) {
                    mDragLayout.setScrollState(viewScrollState);
                }
            }
        });
    }

    /**
     * Builds the title from the section's token by replacing the placeholders. For example, with
     * "[CURRENT] / [TOTAL]", i = 2 and 5 photos, the result is "3 / 5"; the +1 turns the
     * zero-based index into a page number.
     */
    private void refreshPageTitle(int i) {
        String title = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId).replace("[CURRENT]", String.valueOf(i+1)).replace("[TOTAL]", String.valueOf(mPhotos.size()));
        mNavbar.setTitle(title, true);
    }

    // /////////////////////////////////////////////////////////////////////////
    // CommonToolbarListener

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem commonToolbarItem) {
        // Always acts on the pager's current item, so each button applies to the photo being
        // shown.
        GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
        switch (commonToolbarItem.getType()) {
            case SHARE:
                IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
                break;

            case FAVORITE:
                // isSelected still holds the state from before this click. A selected button means
                // the photo is already a favorite and gets removed; otherwise it is added and the
                // favorite is tracked.
                if (commonToolbarItem.isSelected()) {
                    DataManager.instance().deleteFavorite(photo);
                } else {
                    DataManager.instance().addFavorite(photo, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(photo, mSectionId, photo.getUrlPhoto());
                }
                // Resyncs the button with the stored state instead of flipping it.
                commonToolbarItem.setSelected(DataManager.instance().isFavorite(photo));
                break;

            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), photo.getId(), photo.getTitle());
                break;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Refresh

    @Override
    protected void refreshContent() {
        // Refresh pager
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        // A fresh adapter makes the pager build every page again from the current list. Without
        // the next line the pager would go back to page 0, so mSelectedIndex restores the last
        // selected page.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
    }

    // /////////////////////////////////////////////////////////////////////////
    // OnPageChangeListener

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        // Reads the photo at the pager's current item, not at position; in the direct call from
        // onCreate both are 0.
        GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));
        mTb.showCommentButton(photo.isCommentsEnabled() && Utils.isStringValid(photo.getCommentsUrl()), photo.getNbComments());
        refreshPageTitle(position);

        StatsManager.getInstance().trackPageView("PhotoDetail", photo.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
        // The null check matters because onCreate can call this before mAdView is assigned.
        if (mAdView != null && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.refreshAdBanner();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Delegate

    public void refreshUI() {
        // refresh fragment before
        if(mPager.getCurrentItem() != 0) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem()-1)).refreshUI();
        }
        // refresh fragment after
        if(mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem()+1)).refreshUI();
        }
    }

    /**
     * Builds the page at index i from the matching photo in mPhotos, so pages and photos share
     * indices.
     */
    @Override
    protected Fragment newFragment(int i) {
        return PhotoDetailFragment.newInstance(mSectionId, mPhotos.get(i));
    }

    /**
     * The page count follows mPhotos, so any change to that list needs an adapter refresh to show.
     */
    @Override
    protected int nbFragments() {
        return mPhotos.size();
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    /**
     * Clears any image and paints the background black. onCreate calls it before adjusting the
     * margins.
     */
    public void setBackgroundColor() {
        GBLog.i(TAG, "setBackgroundColor");
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK);
    }

    /**
     * Animates the banner only while it is visible, so a hidden banner is left alone.
     */
    public void animAdBanner(Animation animation) {
        if(mAdView.getVisibility() == View.VISIBLE) {
            mAdView.startAnimation(animation);
        }
    }
}
