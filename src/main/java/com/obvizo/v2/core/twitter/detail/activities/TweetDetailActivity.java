/*
 * Swipeable detail screen for a section's tweets. onCreate reads the section id and selected index
 * from the intent and views the base class's item list as tweets. It builds the nav bar and
 * background from section settings, then opens the pager on the chosen tweet. Each page is a
 * TweetDetailFragment for the tweet at that index, and the page count is the list size. Page
 * changes record stats and refresh the ad banner, while the ad callbacks move the pager's top
 * padding to leave room for a loaded banner under the nav bar.
 */
package com.obvizo.v2.core.twitter.detail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.twitter.detail.fragments.TweetDetailFragment;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.List;

public class TweetDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

    /**
     * The same list object as mItems, not a copy.
     */
    protected List<GBTwitter> mTweets;
    private GBAdBannerContainerView mAdView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // The section id is read from the "sectionIndex" extra; a missing extras bundle throws
        // here.
        mSectionId = bundle.getString("sectionIndex");
        int itemIndex = bundle.getInt("selectedItem");
        // The cast through Object is unchecked, so an item that is not a tweet fails only when it
        // is read.
        mTweets = (List<GBTwitter>) (Object) mItems;

        getLayoutInflater().inflate(R.layout.twitter_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        //background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        String imageUrl = Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(imageUrl));

        Drawable bgdrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        background.setBackground(bgdrawable);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The page is set before the change listener is attached, so the first tweet's stats are
        // recorded directly on the next line rather than through onPageSelected.
        mPager.setCurrentItem(itemIndex);
        StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()),mTweets.get(mPager.getCurrentItem()).getThumbnail(),mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int arg0) {
				StatsManager.getInstance().trackPageView("TweetDetail", mTweets.get(mPager.getCurrentItem()).getTitle());
                StatsManager.getInstance().checkListAndAddItemForStats(mTweets.get(mPager.getCurrentItem()),
                		mTweets.get(mPager.getCurrentItem()).getThumbnail(),mSectionId);

                // The banner is refreshed only when it exists and ads are not disabled for the
                // user.
                if (mAdView != null && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
                    mAdView.refreshAdBanner();
                }
            }

        });

        mPagerAdapter.notifyDataSetChanged();
        // The pager starts with only nav bar padding; onAdExists adds the ad height (for example
        // 56 plus 50 gives 106) and onAdFailed restores the nav bar height alone.
        mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        // The banner is initialized only when ads are enabled, but its top margin below is set in
        // every case.
        if(!GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId, this);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        // The banner sits directly below the nav bar, matching the pager padding that onAdExists
        // uses.
        lp.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(lp);

    }

    @Override
	protected Fragment newFragment(int index) {

        return TweetDetailFragment.newInstance(mSectionId, mTweets.get(index));
    }

    @Override
	protected int nbFragments() {

        return mTweets.size();
	}

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
	public void finish() {
        super.finish();
        // The reverse lateral animation runs after finish so leaving slides the opposite way from
        // entering.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

    @Override
    public void onAdExists(View loadedAd) {
        mPager.setPadding(0, mNavbar.getNavBarHeight()+getResources().getDimensionPixelOffset(R.dimen.ad_view_height), 0, 0);
    }

    @Override
    public void onAdFailed() {
            mPager.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
    }

    @Override
    protected void refreshContent() {

    }

    /**
     * Returning false tells the base activity not to observe subscription updates, so
     * refreshContent is left empty.
     */
    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {

    }

    @Override
    public void onCloseAd() {

    }
}
