/*
 * Base activity for a detail screen that pages between items. A pager adapter asks subclasses for
 * the page count and for each page's fragment, and caches the fragments it creates by position.
 * onCreate reads the section id and item ids from the intent, loads the items from the data cache,
 * and observes live data for subscriptions, login state, screen insets and drag scroll state. In
 * cover mode, a vertical drag layout fades the navbar and player while the user drags and finishes
 * the activity when the drag ends. Login and unauthorized overlays are rechecked on every resume,
 * login and logout under the "OVERLAY" tag.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.OnRetrieveFVItemsListener;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract class permitting to manage detail swipe with several fragments inside
 * It allows to manage all items and swipe between fragment of each item.
 */
public abstract class DetailSwipeActivity extends AppCompatActivity implements UserLoginFragment.GBUserApiLoginListener, UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
	protected ViewPager          	mPager;
	/**
	 * Built in onCreate before super.onCreate is called; getCount and getItem delegate to the
	 * abstract page methods below.
	 */
	protected PagerAdapter       	mPagerAdapter;
	/**
	 * Runs this class's finish override, so a back tap uses the swipe or lateral exit animation.
	 */
	protected View.OnClickListener 	mOnBackClickedListener;

	protected CommonNavbar 		 	mNavbar;

	/**
	 * Read from the "sectionIndex" extra and used as the key for section settings, ads reporting,
	 * the insets id and overlay checks.
	 */
	protected String				mSectionId;

	protected ViewGroup mRootContainer;

	protected DetailsViewModel mViewModel;

	protected VerticalDragLayout mDragLayout;

	/**
	 * Replaced with the latest list on each live data change; only assigned for classic V3 users
	 * when observeSubscriptionUpdates returns true.
	 */
	private ArrayList<String>       mSubscriptions;

	/**
	 * Set when a drag completes, so finishWithSwipeAnimation does not force a second close
	 * animation on the drag layout.
	 */
	private boolean					mIsDragFinish = false;

	/**
	 * Filled from the "items_ids" extra unless a subclass already set it before onCreate.
	 */
	protected ArrayList<String> 	mItemIds;
	protected List<GBItem>			mItems;

	/**
	 * Shown while restricted items are fetched in reloadItems and hidden when the callback
	 * returns.
	 */
	protected RelativeLayout mProgressBarContainer;

	protected RelativeLayout 		mTransversalPlayer;

	/**
	 * Holds fragments weakly by page position, so the cache does not keep them alive; getItem
	 * creates a new fragment once a reference has been cleared.
	 */
	protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();

	/**
	 * Page count that the adapter reports.
	 */
	protected abstract int nbFragments();

	/**
	 * Creates the fragment for page pos; the adapter calls it only when no live cached fragment
	 * exists for that position.
	 */
	protected abstract Fragment newFragment(int pos);

	/**
	 * Called after reloadItems has rebuilt or filtered mItems.
	 */
	protected abstract void refreshContent();

	protected DetailSwipeActivity () {
		mOnBackClickedListener = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relative_root_view);

		// The launching intent must carry extras, with the section id under "sectionIndex".
		Bundle b = getIntent().getExtras();

		mSectionId = b.getString("sectionIndex");

		mTransversalPlayer = findViewById(R.id.view_transversal_player_placeholder);
		mProgressBarContainer = findViewById(R.id.view_progressbar_overlay_container);
		// An empty listener makes the overlay consume taps, so views underneath get no clicks
		// while it is visible.
		mProgressBarContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { }
		});

		// Each subscription change stores the new list and reloads the items for the current
		// section.
		if (GBApiUserHelper.INSTANCE.isClassicV3() && observeSubscriptionUpdates()) {
			mSubscriptions = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptions();
			GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(this, new Observer<ArrayList<String>>() {
				@Override
				public void onChanged(ArrayList<String> arrayList) {
					mSubscriptions = arrayList;
					reloadItems(mSectionId);
				}
			});
		}

		if(mItemIds == null || mItemIds.isEmpty()) {
			mItemIds = getIntent().getExtras().getStringArrayList("items_ids");
		}

		if(mItems == null || mItems.isEmpty()) {
			mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);
		}

		// For notification or deep-link launches, an interstitial starts only when the app-open ad
		// was not shown at launch; Boolean.FALSE.equals keeps a null flag from triggering it.
		// Other launches report a user action for the section.
		if(AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			boolean isNotification = getIntent().getBooleanExtra("isNotification", false);
			boolean isExternalDeepLink = getIntent().getBooleanExtra("isExternalDeepLink", false);

			if(isNotification || isExternalDeepLink) {
				if(Boolean.FALSE.equals(AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
					AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(getBaseContext());
					overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
				}
			} else {
				AdsModuleManager.getInstance().getBridgeImplementation().onUserAction(mSectionId);
			}
		}

		mRootContainer = findViewById(R.id.root_container);
		// Drag mode starts with a transparent root; setRootBackgroundColor restores the section
		// color once the navbar has faded in.
		if(isDragEnabled()) {
			mRootContainer.setBackgroundColor(Color.TRANSPARENT);
		}

		// Both a login and a skipped login recompute the overlays; false values are ignored.
		if(GBApiUserHelper.INSTANCE.isClassicV3()) {
			GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean userLoggedIn) {
					if(userLoggedIn) {
						loginSuccessful();
					}
				}
			});

			GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean skipLogin) {
					if(skipLogin) {
						loginSuccessful();
					}
				}
			});
		}

		InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(this, new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState screenState) {
				onScreenStateChanged(screenState);
			}
		});

		mViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
		// Forwards scroll state from the view model to the drag layout; the null check covers the
		// time before a subclass sets mDragLayout.
		mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>() {
			@Override
			public void onChanged(VerticalDragLayout.ViewScrollState viewScrollState) {
				if(mDragLayout != null) {
					mDragLayout.setScrollState(viewScrollState);
				}
			}
		});

		if(isDragEnabled()) {
			UiUtils.setActivityTransparent(this);
		}
	}

	/**
	 * Subclasses return false to skip subscription tracking and the reloads it triggers.
	 */
	protected boolean observeSubscriptionUpdates() {
		return true;
	}

	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
	}

	/**
	 * For example, section "12" gives the insets id "12details".
	 */
	protected String getInsetsId() {
		return mSectionId + "details";
	}

	/**
	 * A transparent section color is replaced by white, so the root is opaque once the enter
	 * animation is done.
	 */
	private void setRootBackgroundColor() {
		int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		if(backgroundColor == Color.TRANSPARENT) {
			backgroundColor = Color.WHITE;
		}
		mRootContainer.setBackgroundColor(backgroundColor);
	}

	/**
	 * Rebuilds mItems from the cache and gathers the unformatted ids of items that are not full
	 * versions but that the user has premium access to. Those ids go into a map keyed by sectionId
	 * and are fetched asynchronously. The result filters mItems in place before refreshContent
	 * runs. When no id qualifies, content refreshes at once. An empty or null result leaves the
	 * items unfiltered and skips the refresh, but still hides the progress overlay.
	 */
	public void reloadItems(String sectionId) {
		mItems = DataManager.instance().getItemsFromCacheForDetails(mItemIds);

		Map<String, List<String>> sectionRestrictedItems = new HashMap<>();
		List<String> sectionUnlinkedIds = new ArrayList<>();

		for (GBItem item : mItems) {
			if(!item.isFullVersion() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().hasPremiumAccess(item)) {
				sectionUnlinkedIds.add(item.getUnformattedId());
			}
		}
		sectionRestrictedItems.put(sectionId, sectionUnlinkedIds);

		if(!sectionUnlinkedIds.isEmpty()) {
			mProgressBarContainer.setVisibility(View.VISIBLE);
			GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3ContentManager().getRestrictedItemsAggregateAsync(sectionRestrictedItems, new OnRetrieveFVItemsListener() {
				@Override
				public void notifyItemsRetrieved(Map<String, List<GBItem>> unlockedItemsIds) {
					if(unlockedItemsIds != null && !unlockedItemsIds.isEmpty()) {
						List<GBItem> filteredList = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getRestrictedFilteredList(mItems, unlockedItemsIds.get(sectionId));
						mItems.clear();
						mItems.addAll(filteredList);

						refreshContent();
					}
					mProgressBarContainer.setVisibility(View.GONE);
				}
			});
		} else {
			refreshContent();
		}
	}

	private void startNavbarDisplayAnimation() {
		// Fades the navbar to opaque over 300 ms and applies the section background only when the
		// fade ends.
		mNavbar.animate().alpha(1f).setDuration(300).setListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) { }
			@Override public void onAnimationCancel(Animator animation) {  }
			@Override public void onAnimationRepeat(Animator animation) { }
			@Override
			public void onAnimationEnd(Animator animation) {
				setRootBackgroundColor();
			}
		});
	}

	/**
	 * Requires mNavbar, mTransversalPlayer and mDragLayout to be set; the navbar and player start
	 * invisible and fade in with the drag layout's enter animation.
	 */
	protected void manageDragLayout() {
		mNavbar.setAlpha(0f);
		startNavbarDisplayAnimation();

		mTransversalPlayer.setAlpha(0f);
		mTransversalPlayer.animate().alpha(1f).setDuration(300);

		mDragLayout.startEnterAnimation();
		mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
			@Override
			public void onDrag(@NonNull VerticalDragLayout.DragType dragType) {
				// Any drag makes the root transparent, so the screen below shows through.
				mRootContainer.setBackgroundColor(Color.TRANSPARENT);

				mViewModel.setDragType(dragType);

				if(dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
					float translation = dragType.getTranslationY();
					// The navbar reaches full opacity once the visible part of the layout is 20%
					// of the screen height. Example: on a 2000 px screen the threshold is 400;
					// with a 1800 px layout and a translation of -1600, 200 px remain and the
					// alpha is 0.5.
					float minAlphaPoint = (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);
					if(mDragLayout.getHeight() + translation < minAlphaPoint) {
						mNavbar.setAlpha((mDragLayout.getHeight() + translation) / minAlphaPoint);
					} else {
						// Make the navbar visible at 20% of the screen
						mNavbar.setAlpha(1f);
					}

					// Hide the transversal player
					mTransversalPlayer.setAlpha(0f);
					return;
				}

				// Other drags fade the navbar and the transversal player with the translation
				mNavbar.setAlpha(1f - (Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight()));
				mTransversalPlayer.setAlpha(1f - (Math.abs(dragType.getTranslationY()) / (0.5f * mDragLayout.getHeight())));
			}

			@Override
			public void onDragEnd(@NonNull VerticalDragLayout.DragType dragType) {
				// Must be set before finish so that finishWithSwipeAnimation skips
				// forceCloseAnimation.
				mIsDragFinish = true;

				finish();
			}

			@Override
			public void onDragCancel(@NonNull VerticalDragLayout.DragType dragType) {
				// A cancelled drag fades the navbar and player back in and passes the cancel to
				// the view model.
				startNavbarDisplayAnimation();
				mTransversalPlayer.animate().alpha(1f).setDuration(300);
				mViewModel.setDragType(dragType);
			}
		});
	}

	@Override
	public void onStart () {
		// Counts started activities; onStop decrements the count and stops stats tracking when it
		// reaches zero.
		GBApplication.incrementCounter();
		if( (StatsManager.getInstance().getIfStatManagerIsTracking() == false) )
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop () {
		GBApplication.decrementCounter();
		if(GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		 StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		FacebookManager.getInstance().activateInstallTracker(this);
		// Overlays are rechecked on each resume, because login or authorization may have changed
		// while the activity was paused.
		manageOverlayFragments(mSectionId);
	}

	@Override
	public void finish() {
		// A notification launch first opens the navigation screen for the "sectionId" extra; this
		// key differs from the "sectionIndex" read in onCreate.
		if(getIntent().getBooleanExtra("isNotification", false)) {
			String sectionId = getIntent().getStringExtra("sectionId");
			Intent openingIntent = null;
			if(sectionId != null) {
				openingIntent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);
			}
			if(openingIntent != null) {
				startActivity(openingIntent);
			}
		}

		// Cover mode with a drag layout exits through the fade animation; otherwise the activity
		// finishes with a lateral back animation.
		if(isDragEnabled() && mDragLayout != null) {
			finishWithSwipeAnimation();
		} else {
			super.finish();
			NavigationAnimationUtils.overrideBackAnimation(this, NavigationAnimationUtils.NavigationAnimationType.LATERAL);
		}
	}

	private void finishWithSwipeAnimation() {
		mRootContainer.setBackgroundColor(Color.TRANSPARENT);

		// The fade starts from the navbar's current alpha, which a drag may already have lowered.
		AlphaAnimation alphaAnimation = new AlphaAnimation(mNavbar.getAlpha(), 0f);
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) { }
			@Override public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				mNavbar.setVisibility(View.INVISIBLE);
				// Calls the superclass finish directly, because calling this class's override
				// would start the swipe animation again.
				DetailSwipeActivity.super.finish();
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}
		});

		// When the exit does not come from a completed drag, such as a back tap, the layout is
		// forced to play its close animation and the player is hidden at once.
		if(!mIsDragFinish) {
			mDragLayout.forceCloseAnimation();
			mTransversalPlayer.setAlpha(0f);
		}
		mNavbar.startAnimation(alphaAnimation);
		mTransversalPlayer.animate().alpha(0f).setDuration(300);
	}

	/**
	 * When we start activity for a single section, we need to manage login or permission fragments by ourself
	 * We detected if we're under this conditions:
	 * - Under login view case
	 * - Under unauthorized user case
	 */
	protected void manageOverlayFragments(String sectionId) {
		Fragment presentFragment = getSupportFragmentManager().findFragmentByTag("OVERLAY");
		Fragment overlayFragment = null;

		// A login overlay is chosen when the root login view applies and the app or this section
		// is restricted; otherwise an unauthorized overlay is chosen when root or the section is
		// unauthorized.
		if(GBApiUserManager.instance().showRootLoginView() && (Settings.getGbsettingsIsrestricted() || Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId))) {
			overlayFragment = FragmentFactory.createLoginFragment("none", this, false);
		} else if (GBApiUserManager.instance().showUnauthorizedScreen("root")||
				GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
			overlayFragment = FragmentFactory.createNotAuthorizedFragmentNavbarFragment("root", false, this);
		}

		// An existing overlay is replaced or removed only once its own condition no longer holds;
		// while its condition still holds it stays in place.
		if(presentFragment != null) {
			if( (presentFragment instanceof UserLoginFragment || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserLogin().isFragmentInstanceOf(presentFragment))) && !GBApiUserManager.instance().showRootLoginView()) {
				// The login view is no longer needed: replace or remove it
				if(overlayFragment != null) {
					showOverlayFragment(overlayFragment);
				} else {
					removeOverlayFragment(presentFragment);
				}
			} else if(presentFragment instanceof UserNotAuthorizedClassicFragment &&
					!GBApiUserManager.instance().showUnauthorizedScreen("root") &&
					!GBApiUserManager.instance().showUnauthorizedScreen(sectionId)) {
				// Remove login or restriction view
				if(overlayFragment != null) {
					showOverlayFragment(overlayFragment);
				} else {
					removeOverlayFragment(presentFragment);
				}
			}
		} else if(overlayFragment != null) {
			showOverlayFragment(overlayFragment);
		}
	}

	@Override
	public void loginSuccessful() {
		manageOverlayFragments(mSectionId);
	}

	@Override
	public void onLogoutDone() {
		manageOverlayFragments(mSectionId);
	}

	/**
	 * Only the current page's fragment reaches the resumed state.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int pos) {
			// Returns the cached fragment while its weak reference is still alive.
			if(        mFragList.get(pos) != null
					&& mFragList.get(pos).get() != null) {
				return mFragList.get(pos).get();
			}

			Fragment fragment = newFragment(pos);
			mFragList.put(pos, new WeakReference<>(fragment));
			return fragment;
		}

		@Override
		public int getCount() {
			return nbFragments();
		}
	}

	protected boolean isVerticalNavigation() {
		NavigationAnimationUtils.NavigationAnimationType navAnimation = NavigationAnimationUtils.NavigationAnimationType.NONE;
		// Without the extra, the type stays NONE and the method returns false.
		if(getIntent().hasExtra("navigationAnimation")) {
			navAnimation = (NavigationAnimationUtils.NavigationAnimationType)getIntent().getSerializableExtra("navigationAnimation");
		}

		return (navAnimation == NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	public void showOverlayFragment(Fragment fragment) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		// Replaces whatever the root container shows and uses the tag that manageOverlayFragments
		// looks up.
		ft.replace(mRootContainer.getId(), fragment, "OVERLAY");

		ft.commit();
	}

	public void removeOverlayFragment(Fragment fragmentToDelete) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragmentToDelete);

		ft.commit();
	}

	protected boolean isDragEnabled() {
		boolean isExternalLink = getIntent().getBooleanExtra("isFromLink", false);
		boolean isNotification = getIntent().getBooleanExtra("isNotification", false);
		// True only when the section's opening animation is COVER and the screen was opened
		// neither from a link ("isFromLink") nor from a notification.
		return Settings.getGbsettingsSectionsDetailOpeningAnimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER && !isExternalLink && !isNotification;
	}

	protected void addBackButtonToNavbar() {
		// A close button for vertical navigation, a details back button in drag mode, and a plain
		// back button otherwise.
		CommonNavbarButton button = isVerticalNavigation() ? CommonNavbarButton.createCloseButton(this, mSectionId) :
									isDragEnabled() ? CommonNavbarButton.createDetailsBackButton(this, mSectionId) : CommonNavbarButton.createBackButton(this, mSectionId);

		mNavbar.addLeftButton(button, mOnBackClickedListener);
	}
}
