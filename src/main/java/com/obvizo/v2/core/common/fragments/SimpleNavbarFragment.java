/*
 * Base fragment for screens that sit under a shared navigation bar. onCreateView inflates a common
 * layout and builds the navbar for the section and subsection taken from the arguments. It adds
 * back, menu and home buttons to the navbar's left side and picks which to show from the hosting
 * activity, the navigation depth and the settings. It then sets up the background, content
 * container, ad banner and category template, and computes the height taken above the content.
 * Subclasses fill getContentView() and may override the protected hooks. When isCoverTransition()
 * is true, a vertical drag layout drives the navbar's alpha and closes the activity with a fade.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels;
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.v1.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Abstract: a concrete screen supplies its own content and may change behaviour through
 * isCoverTransition, isNavbarCollapsed, isDragEnabled, getInsetsId and
 * getTemplateNavbarAnimationThreshold.
 */
@SuppressWarnings("PMD.CollapsibleIfStatements")
public abstract class SimpleNavbarFragment extends Fragment implements IAccessibilityInterface {

	public static final String TAG = SimpleNavbarFragment.class.getSimpleName();
	
	/**
	 * Section id that keys every Settings lookup, the navbar, the buttons, the insets and the ad
	 * banner.
	 */
	protected String mSectionId;
	/**
	 * Subsection index. recoverBundle yields -1 when the key is absent, while createBundle stores
	 * 0 in the field for any negative value.
	 */
	protected int mSubsectionIndex;
	protected View mRootView;
	public CommonNavbar mNavbar;
	protected String mSortingName;
	/**
	 * mCircleHeight is the height of the category strip for the current template, and
	 * mUnderNavbarHeight adds the navbar height to it; both are set in computeUnderNavbarHeight.
	 */
	protected int mCircleHeight;
	protected int mUnderNavbarHeight;
	protected CommonNavbarButton mBackButton;
	protected CommonNavbarButton mMenuButton;
	protected CommonNavbarButton mHomeButton;
	protected ImageView mBackground;
	/**
	 * Container that subclasses fill with their screen content through getContentView().
	 */
	private ViewGroup mContent;
	public CircleBand mCircleBand;
	public ViewPagerIndicatorDots mViewPagerIndicatorDots;
	public CategorieDropdown mCategorieDropdown;
	public CategoryTags mCategoryTags;
	public CategoryLabels mCategoryLabels;
	public SearchFilter mSearchFilter;
	public SortingTab mSortingTab;
	public CategorieIconCircleBand mCategorieIconCircleBand;
	public ImageView mFirstCell;
	/**
	 * Stays NONE unless local categories are enabled and the section has more than one subsection.
	 */
	public SettingsConstants.CategoryTemplate mCategoryTemplate;

	/**
	 * Set once the user finishes a drag, so finishWithSwipeAnimation does not force the drag
	 * layout's close animation a second time.
	 */
	protected Boolean mIsDragFinish = false;
	protected VerticalDragLayout mDragLayout;

	/**
	 * Read in onCreateView to build a close button instead of a back button; showCloseButton can
	 * also swap it after the view exists.
	 */
	protected boolean mUseCloseButton = false;
	protected boolean mIsIconCircleShown = false;

	protected boolean mProfileIconAlreadySet = false;
    protected GBAdBannerContainerView mAdView;

	/**
	 * A subclass sets this to false to force CategoryTemplate.NONE whatever the section settings
	 * say.
	 */
	protected boolean mLocalCategoryEnabled = true;

	/**
	 * The arguments are read again in onCreate, where the framework has attached them; the
	 * subsection index starts at 0.
	 */
	public SimpleNavbarFragment() {
		recoverBundle(getArguments());
		mSubsectionIndex = 0;
	}

	/**
	 * A null bundle leaves both fields unchanged. A bundle without "subsection_index" sets the
	 * index to -1.
	 */
	protected void recoverBundle(Bundle bundle) {
		if(bundle != null) {
			mSectionId = bundle.getString("sectionId");
			mSubsectionIndex = bundle.getInt("subsection_index",-1);
		}
	}

	/**
	 * In a RootActivity with a valid root section id, that id decides root navigation; otherwise
	 * this fragment's own section does.
	 */
	protected boolean isOnRootNavigation(){
		if(getActivity() instanceof RootActivity){
			String rootSectionId = ((RootActivity)getActivity()).getRootSectionId();
			if(Utils.isStringValid(rootSectionId))
				return NavbarUtils.isSectionOnRootNavigation(rootSectionId);
		}
		return NavbarUtils.isSectionOnRootNavigation(mSectionId);
	}

	/**
	 * Reuses the existing arguments, so createBundle adds its keys to them rather than dropping
	 * keys set elsewhere.
	 */
	public Bundle createOrGetBundle() {
		Bundle bundle = getArguments();
		if(bundle == null)
			bundle = new Bundle();
		return bundle;
	}

    /**
     * By default dragging is possible only on a cover transition.
     */
    protected boolean isDragEnabled(){
		return isCoverTransition();
	}

	/**
	 * The navbar starts fully transparent and fades in while the drag layout plays its enter
	 * animation. Cancelling a drag fades it back in, dragging maps the offset to alpha, and ending
	 * a drag closes the screen.
	 */
	protected void manageDragLayout() {
		mNavbar.setAlpha(0);
		startNavbarDisplayAnimation();
		mDragLayout.startEnterAnimation();

		mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
			@Override
			public void onDragCancel(VerticalDragLayout.DragType type) {
				startNavbarDisplayAnimation();
			}

			@Override
			public void onDrag(VerticalDragLayout.DragType type) {
				// The root background is cleared so the screen underneath shows through while the
				// layout moves.
				mRootView.setBackgroundColor(0);
				if (type instanceof VerticalDragLayout.DragType.BottomToTopDrag){
					float translatY = type.getTranslationY();
					// The threshold is 20% of screen height. For an upward drag, with a 2000px
					// screen (threshold 400), layout height 1800 and translationY -1500, 300px
					// remain and alpha is 300/400 = 0.75; at 400px or more alpha stays 1.
					float screenTreshold = (float) (UiUtils.getScreenHeight(getContext()) * 0.2);
					if((mDragLayout.getHeight() + translatY) < screenTreshold){
						mNavbar.setAlpha((mDragLayout.getHeight() + translatY)/screenTreshold);
					} else {
						mNavbar.setAlpha(1);
					}

				} else {
					// Any other drag fades the navbar linearly with distance: a translation of 450
					// on a layout 1800 high gives 1 - 0.25 = 0.75.
					mNavbar.setAlpha((float) (1 - (Math.abs(type.getTranslationY())/(float)mDragLayout.getHeight())));
				}
			}

			@Override
			public void onDragEnd(VerticalDragLayout.DragType type) {
				// Recorded before finishing so finishWithSwipeAnimation skips forceCloseAnimation.
				mIsDragFinish = true;
				finishWithSwipeAnimation();
			}
		});
	}

	/**
	 * Fades the navbar to full opacity over 300 ms from whatever alpha it has; the listener
	 * callbacks are empty.
	 */
	private void startNavbarDisplayAnimation() {
		mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {}

			@Override
			public void onAnimationCancel(Animator animation) {}
		});
	}

	/**
	 * Fades the navbar from its current alpha to 0 over 300 ms. At the end it hides the navbar,
	 * finishes the activity and overrides the exit transition with stay_animation, so no second
	 * animation plays.
	 */
	public void finishWithSwipeAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(mNavbar.getAlpha(), 0);
		alphaAnimation.setDuration(300);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNavbar.setVisibility(View.INVISIBLE);
				getActivity().finish();
				getActivity().overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// Reached from a button or back press rather than a drag, the drag layout is closed by
		// force so the content leaves along with the navbar.
		if (!mIsDragFinish){
			mDragLayout.forceCloseAnimation();
		}
		mNavbar.startAnimation(alphaAnimation);
	}

	/**
	 * Writes the section and subsection into the arguments and the fields together. The bundle
	 * keeps the index as given, while a negative index becomes 0 in the field: -1 gives
	 * mSubsectionIndex 0.
	 */
	protected Bundle createBundle(String sectionId, int subsectionIndex) {
		Bundle bundle = createOrGetBundle();

		bundle.putString("sectionId", sectionId);
		bundle.putInt("subsection_index", subsectionIndex);
		setArguments(bundle);

		mSectionId = sectionId;
		if (subsectionIndex >= 0) {
			mSubsectionIndex = subsectionIndex;
		} else {
			mSubsectionIndex = 0;
		}
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate so mSectionId and mSubsectionIndex are set before
		// onCreateView uses them for the navbar and settings.
		recoverBundle(getArguments());

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		GBLog.i(TAG, "onCreateView");

		// Inflated without a parent, so MATCH_PARENT params are set by hand to fill the container.
		mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Inflate navbar
		mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), true, mRootView.findViewById(R.id.navbar_container), isOnRootNavigation());

		mFirstCell = new ImageView(getActivity());
		// Set buttons
		if (mUseCloseButton) {
			// A close button wins when mUseCloseButton was set before view creation; otherwise a
			// cover transition gets the details-style back button and other screens the plain one.
			mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
		} else {
			if(isCoverTransition()){
				mBackButton = CommonNavbarButton.createDetailsBackButton(getActivity(), mSectionId);
			} else {
				mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
			}
		}
		// All three buttons are added to the left side hidden, so later calls to showBackButton,
		// showMenuButton and showHomeButton only toggle their visibility.
		mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
		mBackButton.setVisibility(View.GONE);
		mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
		mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
			}
		}, false);
		mMenuButton.setVisibility(View.GONE);

		// The home button is built with the menu button's look but closes the activity, with the
		// swipe fade on cover transitions.
		mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
		mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isCoverTransition()){
					finishWithSwipeAnimation();
				} else {
					getActivity().finish();
				}
			}
		}, false);
		mHomeButton.setVisibility(View.GONE);

		// A back button requested before view creation wins. In HomeRootActivity, back is shown
		// past depth 1 unless the section prefers the menu, and the flag is stored so
		// showCloseButton can restore it; otherwise home is shown. Elsewhere, the menu button
		// appears for menu-button browsing modes, swipe and little-swipe root types, or a pending
		// request.
		if (mShowBackButton) {
			showBackButton(true);
		} else {
			if (getActivity() instanceof HomeRootActivity) {
				if (GBApplication.getNavigationDepth() > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
					showBackButton(true);
					mShowBackButton = true;
				} else {
					showHomeButton(true);
				}
			} else if (BrowsingMenuControllerHelper.hasBrowsingModeMenuButton() || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE || mShowMenuButton || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE){
				showMenuButton(true);
			}
		}

		mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mRootView.findViewById(R.id.viewpager_indicator_dots);
		mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
		mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
		mCategoryTags = (CategoryTags) mRootView.findViewById(R.id.category_tags);
		mCategoryLabels = (CategoryLabels) mRootView.findViewById(R.id.category_labels);
		mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);

		// Inflate background
        mBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        // The image from the section's background URL is drawn over a gradient or plain colour,
        // also taken from section settings.
        mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		// Inflate content
        mContent = (ViewGroup) mRootView.findViewById(R.id.main_content);

		mAdView = mRootView.findViewById(R.id.ad_view);

		mProfileIconAlreadySet = false;
		// For example, a section with subsections enabled but a count of 1 gets no category
		// template.
		if (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
			mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
		} else {
			mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
		}

        // Must follow the navbar creation and the template choice, since it reads both.
        computeUnderNavbarHeight();

		mDragLayout = mRootView.findViewById(R.id.vertical_drag_layout);
		// A cover screen is made transparent so the activity beneath stays visible, and its drag
		// handling is wired up.
		if (isCoverTransition()){
			mRootView.setBackgroundColor(Color.TRANSPARENT);
			manageDragLayout();
		}
		mDragLayout.setIsDragEnabled(isDragEnabled());

		// The callback is enabled only for cover transitions, so other screens keep the default
		// back handling. It is tied to the view lifecycle, so it goes away with the view.
		getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(isCoverTransition()) {
			@Override
			public void handleOnBackPressed() {
				finishWithSwipeAnimation();
			}
		});

		return mRootView;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Screen-state changes for getInsetsId() are observed only while the view exists;
        // subclasses may key insets differently from the section.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                onScreenStateChanged(onScreenState);
            }
        });
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState state){
        // The section's bottom inset becomes the banner's bottom margin, keeping the ad clear of
        // system bars.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId,true,true,false,false);
        mAdView.setAdBottomMargin(bottomInset);
    }

    protected String getInsetsId() {
        return mSectionId;
    }

    public ViewGroup getContentView() {
		return mContent;
	}

    /**
     * Default false. Returning true turns on the drag layout, the details back button, the
     * swipe-fade finish and the back-press callback.
     */
    protected boolean isCoverTransition(){
        return false;
    }

	/**
	 * Before onCreateView the button is null, so the request is kept in mShowBackButton and
	 * applied when the view is built. The navbar is notified whenever a button is shown.
	 */
	public void showBackButton(boolean show){
		if(mBackButton != null){
			mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			mShowBackButton = show;
		}
		if(show && mNavbar != null)
			mNavbar.notifyLeftButtonShown();
	}

	/**
	 * Works like showBackButton; a request made before the view exists is read in onCreateView's
	 * menu condition.
	 */
	public void showMenuButton(boolean show){
		if(mMenuButton != null){
			mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			mShowMenuButton = show;
		}
		if(show && mNavbar != null)
			mNavbar.notifyLeftButtonShown();
	}

	/**
	 * Works like showBackButton, storing the request in mShowHomeButton when the button does not
	 * exist yet.
	 */
	public void showHomeButton(boolean show){
		if(mHomeButton != null){
			mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
		} else {
			mShowHomeButton = show;
		}
		if(show && mNavbar != null)
			mNavbar.notifyLeftButtonShown();
	}

	/**
	 * The flag also affects the next onCreateView. With a live view, the old back button is hidden
	 * and left in the navbar, and a close button with the same click handler takes its place,
	 * shown according to mShowBackButton.
	 */
	public void showCloseButton(boolean show){
		mUseCloseButton = show;
		if(mBackButton != null && show){
			mBackButton.setVisibility(View.GONE);
			mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
			mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
			showBackButton(mShowBackButton);
		}
	}

	protected boolean isNavbarCollapsed(){
		return false;
	}

	/**
	 * Rotates the navbar's arrow from 0 to -180 degrees about its centre, keeping the end state.
	 * The band grows vertically from zero to full height, anchored at its top, over 300 ms.
	 */
	protected void expandIconCircle(){
		mIsIconCircleShown = true;
		mCategorieIconCircleBand.setVisibility(View.VISIBLE);
		RotateAnimation rotation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		mNavbar.getCircleBandArrow().startAnimation(rotation);

		Animation grow = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f,0);
		grow.setDuration(300);
		mCategorieIconCircleBand.startAnimation(grow);
	}

	/**
	 * Reverses expandIconCircle: the arrow turns back to 0 and the band scales from full height to
	 * zero.
	 */
	protected void collapseIconCircle(){
		mIsIconCircleShown = false;
		RotateAnimation rotation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		mNavbar.getCircleBandArrow().startAnimation(rotation);

		Animation shrink = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f,0);
		shrink.setDuration(300);
		mCategorieIconCircleBand.startAnimation(shrink);
		mCategorieIconCircleBand.setVisibility(View.GONE);
	}

	/**
	 * Home and detail-swipe activities are finished. Other RootActivity hosts pop fragments
	 * instead. Any other host finishes, with the swipe fade on a cover transition.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GBLog.d(TAG, "Back button clicked in fragment!");
            if(getActivity() instanceof HomeRootActivity) {
                getActivity().finish();
            } else if (getActivity() instanceof DetailSwipeActivity) {
                getActivity().finish();
            } else if(getActivity() instanceof RootActivity) {
                ((RootActivity)getActivity()).popFragments();
            } else {
				if(isCoverTransition()){
					finishWithSwipeAnimation();
				} else {
					getActivity().finish();
				}
            }
		}
	};

    /**
     * Requests from the show*Button methods made before the buttons exist.
     */
    protected boolean mShowBackButton;

	protected boolean mShowMenuButton;

	protected boolean mShowHomeButton;

    /**
     * Each call returns a new observer. Any change to the subscribed section ids re-evaluates the
     * banner.
     */
    public Observer<ArrayList<String>> onSubscriptionChanged() {
       return  new androidx.lifecycle.Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> sectionIds) {
                configureBannerAd();
            }
        };
    }

    /**
     * Users with ads disabled get the banner closed; everyone else gets it loaded for this
     * section.
     */
    protected void configureBannerAd() {
        if (GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.onCloseAd();
        } else {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    /**
     * A view replaced before it reached the window is never detached from it, so its banner is
     * closed here; for a view that was shown, the detach has already stopped it.
     */
    @Override
    public void onDestroyView() {
        mAdView.onCloseAd();
        super.onDestroyView();
    }

	@Override
    public void onResume() {
        super.onResume();
    }

	/**
	 * Needs mCategoryTemplate and mNavbar set. Example: a 56px navbar and a 48px strip give 104.
	 */
	protected void computeUnderNavbarHeight() {
		mCircleHeight = CategoryUtils.INSTANCE.getCategoryHeight(requireContext(), mCategoryTemplate, mSectionId);
		mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;
	}

	/**
	 * Each overload ties the navbar's show and hide to one kind of scrolling view through
	 * NavbarScrollHelper, using the template threshold, and does nothing if the navbar or the view
	 * is null.
	 */
	protected void attachNavbarToScroll(RecyclerView recyclerView) {
		if(mNavbar != null && recyclerView != null) {
			new NavbarScrollHelper.Builder(mNavbar)
					.setRecycler(recyclerView)
					.setAnimThreshold(getTemplateNavbarAnimationThreshold())
					.build();
		}
	}

	protected void attachNavbarToScroll(ListView listView) {
		if(mNavbar != null && listView != null) {
			new NavbarScrollHelper.Builder(mNavbar)
					.setListview(listView)
					.setAnimThreshold(getTemplateNavbarAnimationThreshold())
					.build();
		}
	}

	protected void attachNavbarToScroll(ObservableScrollView scrollView) {
		if(mNavbar != null && scrollView != null) {
			new NavbarScrollHelper.Builder(mNavbar)
					.setScrollView(scrollView)
					.setAnimThreshold(getTemplateNavbarAnimationThreshold())
					.build();
		}
	}

	protected void attachNavbarToScroll(ObservableNestedScrollView scrollView) {
		if(mNavbar != null && scrollView != null) {
			new NavbarScrollHelper.Builder(mNavbar)
					.setScrollView(scrollView)
					.setAnimThreshold(getTemplateNavbarAnimationThreshold())
					.build();
		}
	}

	/**
	 * Default threshold 0; subclasses return their template's value.
	 */
	protected int getTemplateNavbarAnimationThreshold() {
		return 0;
	}

	/**
	 * The accessibility title is the section title from settings.
	 */
	@Override
	public String getScreenTitleForAccessibility() {
		return Settings.getGbsettingsSectionsTitle(mSectionId);
	}
}
