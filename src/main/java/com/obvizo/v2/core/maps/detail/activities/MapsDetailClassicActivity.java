/*
 * Swipeable detail screen for a list of map items that comes from the DetailSwipeActivity parent
 * through mItems, mPager, mPagerAdapter and mViewModel. onCreate reads the section and starting
 * index from the intent extras, then sets up the navbar and its toolbar, the background, the pager
 * and the ad banner. Every page change goes through setCurrentSelection, which syncs the toolbar's
 * favourite and comment state, the banner, stats and an accessibility announcement; the new index
 * is also stored in the view model. newFragment picks a classic or an HTML fragment for each item.
 * Toolbar clicks always act on the item the pager currently shows.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
    private static final String TAG = "MapsDetailClassicActivity";

    /**
     * Index of the page shown; refreshContent returns to this index after rebuilding the adapter.
     */
    private int                     mSelectedIndex;
    private List<GBMaps>            mMaps;

    private MapsDetailToolbarUp     mTb;
    private GBAdBannerContainerView mAdView;

    /**
     * Section-level template, used for items that do not set their own.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // Intent extras must be present. The "sectionIndex" key holds the section id string.
        mSectionId = b.getString("sectionIndex");
        mSelectedIndex = b.getInt("selectedItem");
        mViewModel.setSelectedItemIndex(mSelectedIndex);
        // The double cast views the inherited item list as maps without copying it; an element
        // that is not a GBMaps only fails when it is read.
        mMaps = (List<GBMaps>) (List<?>) mItems;

        getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,(ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mTb = new MapsDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb,
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView view = findViewById(R.id.main_background);
        view.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored colour of 0 counts as unset and falls back to white; any other value is used as
        // given.
        if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
            backgroundColor = Color.WHITE;
        }
        view.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        // With an opaque navbar the background starts below the collapsed navbar height. With a
        // transparent navbar it extends up underneath it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        view.setLayoutParams(params);

        mPager = findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The page change listener is only added further down, so this first selection does not
        // trigger it and is handled by the explicit setCurrentSelection call.
        mPager.setCurrentItem(mSelectedIndex);
        // Guarded because setCurrentSelection reads an element of mMaps.
        if(!mMaps.isEmpty()) {
            setCurrentSelection(mSelectedIndex);
        }

        final boolean returnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageSelected(int position) {
                // Page 0 is reported as -555 and every other page as its index; for example, page
                // 3 gives a result of 3.
                if (returnPageNumber) 
                    setResult(position == 0 ? -555 : position);
                
                setCurrentSelection(position);
                mViewModel.setSelectedItemIndex(position);
            }
        });

        // A section template of UNKNOWN falls back to CLASSIC.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
            mContentTemplateType = getContentTypeByDefault();
        }

        mAdView = findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // Also guarded by mMaps being non-empty. The banner is only initialised when the current
        // item is a full version and ads are not disabled for the user.
        if(!mMaps.isEmpty() && mMaps.get(mPager.getCurrentItem()).isFullVersion() &&
                !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    @Override
    protected void onScreenStateChanged(@NonNull InsetsManager.OnScreenState onScreenState) {
        // The banner's bottom margin follows the current inset value so it stays clear of the
        // screen edge area.
        final int insetForAd = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, true);
        mAdView.setAdBottomMargin(insetForAd);
    }

    @Override
    protected void refreshContent() {
        mMaps = (List<GBMaps>) (List<?>) mItems;
        // A fresh adapter makes the pager build new fragments from the updated list, and the pager
        // then returns to the saved index.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        if(!mMaps.isEmpty()) {
            setCurrentSelection(mPager.getCurrentItem());
        }
    }

    private void setCurrentSelection(final int position) {
        mSelectedIndex = position;
        // Reads the item from the pager's current page rather than from position. Both callers
        // have already moved the pager there, so they match.
        GBMaps m = mMaps.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(m));
        mTb.showCommentButton(m.isCommentsEnabled() && Utils.isStringValid(m.getCommentsUrl()), m.getNbComments());

        // During onCreate this runs before mAdView is assigned, so handleAdDisplay returns early.
        // The first banner is set up by the initialisation step further down instead.
        handleAdDisplay();

        StatsManager.getInstance().trackPageView("MapDetail", m.getTitle());
        StatsManager.getInstance().checkListAndAddItemForStats(m, m.getThumbnail(), mSectionId);
        mNavbar.refreshNavbarState(0);
        AccessibilityUtils.Companion.announceAccessibilityEvent(this, m.getTitle());
    };

    @Override
    protected Fragment newFragment(int pos) {
        Fragment f = null;
        // Positions outside the list return null.
        if (pos < mMaps.size() && pos > -1) {
            SettingsConstants.ContentTemplateType contentTemplateType;
            if(Utils.isStringValid(mMaps.get(pos).getContentTemplate())) {
                contentTemplateType = getArticleContentTemplateType(mMaps.get(pos).getContentTemplate());
            } else {
                contentTemplateType = mContentTemplateType;
            }

            // An item's own template overrides the section template. HTML gives the grid fragment;
            // CLASSIC and any other value give MapsDetailFragment, which also logs a warning.
            switch (contentTemplateType) {
                case CLASSIC:
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    f = MapsDetailFragment.newInstance(mSectionId, mMaps.get(pos), false, pos);
                    break;
                case HTML:
                    f = MapsDetailGridFragment.newInstance(mSectionId, mMaps.get(pos), false);
                    break;
            }
        }
        return f;
    }

    @Override
    protected int nbFragments() {
        // Returns 0 before the list has been set.
        return mMaps != null ? mMaps.size() : 0;
    }

    public void onScroll(float arg0, float arg1) {
        // Both values are truncated to int and passed with the second argument first.
        mNavbar.notifyScrollChanged((int) arg1, (int) arg0, 0);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem btn) {
        // With no items, clicks are ignored so that get() is never called on an empty list.
        if(mMaps == null || mMaps.size() == 0) { return; }
        final GBMaps m =  mMaps.get(mPager.getCurrentItem());
        switch (btn.getType()) {
            case SHARE:
                IntentUtils.share(this, m.getTitle(), m.getUrl(), m.getId(), mSectionId);
                break;

            case COMMENT:
                // Disqus receives the item's Disqus URL when it is valid, and the plain item URL
                // otherwise.
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    DisqusCommentsActivity.startActivity(this, mSectionId,
                            Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            Utils.isStringValid(m.getDisqusUrl()) ? m.getDisqusUrl() : m.getUrl(),
                            m.getTitle(),
                            m.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, m.getCommentsUrl(), m.getCommentsPostUrl(), m.getId(), m.getTitle());
                }
                break;

            case FAVORITE:
                // The button's current state decides whether to remove or add the favourite, and
                // only adding is tracked in stats. The button is then reset from the stored state,
                // so it matches DataManager even if the change did not happen.
                if (btn.isSelected())
                    DataManager.instance().deleteFavorite(m);
                else {
                    DataManager.instance().addFavorite(m, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(m, mSectionId, m.getThumbnail());
                }
                btn.setSelected(DataManager.instance().isFavorite(m));
                break;

               default: break;
        }
    }

    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Only this exact string maps to HTML. Anything else, including null, which equals on the
     * literal handles, gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentTemplate) {
        try {
            if ("GBMapsContentTemplateTypeHTML".equals(contentTemplate)) {
                return SettingsConstants.ContentTemplateType.HTML;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentTemplate);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    public void handleAdDisplay() {
        // Stays a no-op until onCreate has found the banner view.
        if (mAdView == null) {
            return;
        }
        // Uses the same show condition as the initial setup, so swiping to an item that is not a
        // full version hides the ads.
        mAdView.refreshAdBanner(mSectionId, !mMaps.isEmpty() && mMaps.get(mPager.getCurrentItem()).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }
}
