/*
 * Shows one section's events as a swipeable pager, one detail fragment per event, with a toolbar
 * for favorite, share, add-to-calendar and comments, and an optional ad banner. onCreate reads the
 * section id and start index from the intent extras, then builds the navbar, toolbar, background,
 * pager and banner. Each page change runs setCurrentSelection, which updates stats, toolbar state,
 * ad display and navbar for the event now shown. The ad callbacks set mHasAdView, which
 * newFragment passes to every fragment it builds, and attach the adapter if none is attached yet.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.modules.ads.data.GBNativeAd;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;

import java.util.List;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener
{
    //region CONST/VAR
    private static final String TAG = "EventDetailActivity";

    /**
     * Index of the page shown; starts from the "selectedItem" extra, is updated by
     * setCurrentSelection, and restores the pager position whenever an adapter is attached.
     */
    private int                             mSelectedIndex;
    /**
     * The inherited mItems list viewed as events; reassigned in refreshContent so it tracks the
     * current list.
     */
    private List<GBEvent>                   mEvents;
    /**
     * Section-wide default template, used by newFragment only when an event carries no valid
     * template of its own.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType;
    /**
     * Set true when a banner view arrives and false when the ad fails; stays false until either
     * callback runs.
     */
    private boolean mHasAdView;
    //endregion

    private EventDetailToolbarUp mTb;

    /**
     * Any string other than the two literals, null included, yields CLASSIC, because equals is
     * called on the literal and so does not throw on null.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String val) {
        try {
            if ("GBEventContentTemplateTypeCover".equals(val))
                return SettingsConstants.ContentTemplateType.COVER;
            else if ("GBEventContentTemplateTypeBanner".equals(val))
                return SettingsConstants.ContentTemplateType.BANNER;
            else
                return SettingsConstants.ContentTemplateType.CLASSIC;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + val);
            return SettingsConstants.ContentTemplateType.CLASSIC;
        }
    }

    /**
     * Looked up only partway through onCreate, after the first setCurrentSelection has already
     * run, so handleAdDisplay must tolerate null here.
     */
    private GBAdBannerContainerView mAdView;

    //region Activity LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Extras are assumed present; a launch without them fails on this line.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mViewModel.setSelectedItemIndex(mSelectedIndex);
        // The double cast through a raw List reinterprets the inherited list without copying it,
        // so both names refer to the same list.
        mEvents = (List<GBEvent>) (List) mItems;

        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();

        addBackButtonToNavbar();

        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The same section setting is passed for both title flags.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        /** Manage Drag Layout */
        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

        // With drag disabled the layout is still found but told not to drag, so later calls on
        // mDragLayout stay valid.
        if(isDragEnabled()){
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView mainBackgroundImage = (ImageView) findViewById(R.id.main_background);
        mainBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // A stored color of 0 counts as unset: a setting of 0 gives Color.WHITE, any other value
        // is used as is.
        final int color = (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0 ? Color.WHITE : Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        Drawable backgroundDrawable = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), color);
        mainBackgroundImage.setBackground(backgroundDrawable);

        ConstraintLayout.LayoutParams backgroundLayout = (ConstraintLayout.LayoutParams) mainBackgroundImage.getLayoutParams();

        // With an opaque navbar the background and drag layout start below its collapsed height;
        // with a transparent one the background runs underneath it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            backgroundLayout.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        mainBackgroundImage.setLayoutParams(backgroundLayout);

        // Content Template
        mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // Only attaches an adapter if none is attached yet; the ad callbacks use the same check,
        // so whichever runs first attaches it.
        if(mPager.getAdapter() == null){
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        }
        setCurrentSelection(mSelectedIndex);

        // When requested, the result code reports the page position, with page 0 sent as -555,
        // since a result code of 0 equals Activity.RESULT_CANCELED.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        /** On page change notification */
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                if (needToReturnPageNumber) {
                    setResult( (position == 0) ? -555 : position);
                }
                // Toolbar, stats and ad state are refreshed before the view model learns the new
                // index.
                setCurrentSelection(position);
                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

        });

        // Manage the ad banner
        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());

        // The banner is set up only for a non-empty list whose current event is a full version and
        // for a user without ads disabled; handleAdDisplay re-checks the same condition per page.
        if (!mEvents.isEmpty() && mEvents.get(mPager.getCurrentItem()).isFullVersion() && !(GBApiUserHelper.INSTANCE.isAdsDisabledForUser())) {
            mAdView.initializeAdBanner(mSectionId, this);
        }

    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Bottom inset for this screen's insets id becomes the banner's bottom margin whenever the
        // screen state changes.
        final int newMargin = InsetsManager.INSTANCE.getInsetValue(
                getInsetsId(),
                false,
                true,
                false,
                true
        );

        mAdView.setAdBottomMargin(newMargin);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Every action works on the event at the pager's current position, not on mSelectedIndex.
        GBEvent event = mEvents.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case FAVORITE:
                // Toggles from the button's shown state, then re-reads the stored favorite state
                // so the button matches what DataManager holds.
                if (item.isSelected()) {
                    DataManager.instance().deleteFavorite(event);
                } else {
                    DataManager.instance().addFavorite(event, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(event, mSectionId, event.getThumbnail());
                }
                item.setSelected(DataManager.instance().isFavorite(event));
                break;

            case SHARE:
                // The enabled state comes from setCurrentSelection, which enables sharing only for
                // events with a non-null URL.
                if (item.isEnabled())
                    IntentUtils.share(this, event.getTitle(), event.getUrl(), event.getId(), mSectionId);
                break;

            case ADD:
                StatsManager.getInstance().trackEvent("event_add_calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());

                // ACTION_EDIT with the event MIME type opens a calendar editor prefilled from the
                // extras below; nothing is saved until the user confirms there.
                Intent addEventIntent = new Intent(Intent.ACTION_EDIT);
                addEventIntent.setType("vnd.android.cursor.item/event");
                // Begin and end times come from the event dates in milliseconds; an event without
                // an end date ends at its begin time.
                addEventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getDateObject(event.getDate()).getTime());
                addEventIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.isAllDay());
                addEventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (event.getEndDateObject() != null ? event.getEndDateObject() : event.getDateObject()).getTime());
                addEventIntent.putExtra(CalendarContract.Events.TITLE, event.getTitle());
                addEventIntent.putExtra(CalendarContract.Events.DESCRIPTION, "URL \n" + event.getUrl());
                addEventIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getAddress());

                // Starting an unresolvable intent would throw ActivityNotFoundException, so a
                // short error toast is shown instead.
                if (Utils.canResolveIntent(addEventIntent))
                    startActivity(addEventIntent);
                else
                    Toast.makeText(item.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                break;

            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, event.getCommentsUrl(),event.getCommentsPostUrl(), event.getId(), event.getTitle());
                break;

            default:
                break;
        }

    }

    @Override
    protected void refreshContent() {
        // Re-reads mItems, builds a fresh adapter and returns to mSelectedIndex, so every page is
        // rebuilt from the new list.
        mEvents = (List<GBEvent>) (List) mItems;
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());

        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection(mPager.getCurrentItem());
    }

    private void setCurrentSelection(final int selectedItem){
        // A null or empty list leaves the toolbar, stats and ads untouched.
        if(mEvents == null || mEvents.size() == 0) return;

        mSelectedIndex = selectedItem;
        // The stats item is taken from the pager's current position, while the rest of the method
        // uses selectedItem.
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(mPager.getCurrentItem()), mEvents.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);

        final GBEvent event = mEvents.get(selectedItem);
        StatsManager.getInstance().trackPageView("EventDetail", event.getTitle());

        // Share needs a non-null URL; comments need comments enabled and a valid comments URL, and
        // show the event's comment count.
        mTb.setShareEnabled(Utils.isStringNonNull(event.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(event));
        mTb.showCommentButton(
                event.isCommentsEnabled() && Utils.isStringValid(event.getCommentsUrl()),
                event.getNbComments()
        );
        // The add-to-calendar button uses the same full-version flag that gates ads.
        mTb.showAddEventButton(event.isFullVersion());
        handleAdDisplay();
        mNavbar.refreshNavbarState(0);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, event.getTitle());
    }


    //endregion
    //region ViewPager Content
    @Override
    protected Fragment newFragment(final int index) {
        Fragment newFragment = null;

        // Out-of-range indexes, negative ones included, return null.
        if (index < mEvents.size() && index > -1) {

            SettingsConstants.ContentTemplateType contentTemplateType;
            // An event's own valid template wins over the section default; for example
            // "GBEventContentTemplateTypeBanner" gives the banner fragment, while an empty
            // template falls back to mContentTemplateType.
            if (Utils.isStringValid(mEvents.get(index).getContentTemplate())){
                contentTemplateType = getEventContentTemplateType(mEvents.get(index).getContentTemplate());
            } else {
                contentTemplateType = mContentTemplateType;
            }

            switch (contentTemplateType) {
                case BANNER:
                    newFragment = EventDetailBannerFragment.newInstance(mSectionId, mEvents.get(index), mHasAdView, index);
                    break;
                case COVER:
                    newFragment = EventDetailCoverFragment.newInstance(mSectionId, mEvents.get(index), mHasAdView, index);
                    break;
                // CLASSIC and any other type fall through here, log a warning and get the classic
                // fragment.
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    newFragment = EventDetailClassicFragment.newInstance(mSectionId, mEvents.get(index), mHasAdView, index);
            }

        }
        return newFragment;
    }

    @Override
    protected int nbFragments() {
        // One page per event, so an empty list gives an empty pager.
        return mEvents.size();
    }

    @Override
    public void onCloseAd() {
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdExists(View bannerView) {
        // The flag is set first so that fragments built from here on are created knowing a banner
        // exists.
        mHasAdView = true;
        if(mPager.getAdapter() == null){
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            // When pages already exist, only a classic fragment at the selected index is told the
            // ad arrived; banner and cover fragments are left as built.
            Fragment fragment = mPagerAdapter.getItem(mSelectedIndex);
            if(fragment instanceof EventDetailClassicFragment)
                ((EventDetailClassicFragment)fragment).onAdRetrieved();
        }
    }

    @Override
    public void onAdFailed() {
        // Mirrors onAdExists: fragments built from here on get false, and an existing classic
        // fragment is told no ad came.
        mHasAdView = false;
        if(mPager.getAdapter() == null){
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            Fragment fragment = mPagerAdapter.getItem(mSelectedIndex);
            if(fragment instanceof EventDetailClassicFragment)
                ((EventDetailClassicFragment)fragment).onAdNotRetrieved();
        }

    }

    //endregion

    //region OnDragLayout
    public void onScroll(float top, float y) {
        // Drag offsets are truncated to ints and passed to the navbar with y first and top second.
        mNavbar.notifyScrollChanged((int)y, (int)top, 0);
    }

    public void handleAdDisplay(){
        // Refreshes the banner with the full-version and user-ads condition evaluated for the
        // event now shown, so swiping to a non-full event turns the banner off.
        if (mAdView == null) return;
        mAdView.refreshAdBanner(mSectionId, !mEvents.isEmpty() && mEvents.get(mPager.getCurrentItem()).isFullVersion() && !(GBApiUserHelper.INSTANCE.isAdsDisabledForUser()));
    }
    //endregion

}
