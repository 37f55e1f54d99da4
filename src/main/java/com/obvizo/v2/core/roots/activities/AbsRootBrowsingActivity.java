/*
 * Base activity for root browsing modes: it builds the shared layout, hosts a menu view supplied
 * by subclasses, and routes navigation elements to sections, categories or other links. Subclasses
 * supply the mode type, the menu view and the initial navigation depth. Those with a menu call
 * initUI once their menu view exists. initUI opens the first section, opens it again whenever app
 * info changes, and may open the menu at start. The isMenuOpened flag is the one record of menu
 * state: showMenu and hideMenu change it only on a real transition and report that through their
 * return value, which subclasses use to move their own containers.
 */
package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CustomTabsServiceController;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBClassicAppInfo;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public abstract class AbsRootBrowsingActivity<RootMenuView extends AbsRootMenuView> extends RootActivity implements GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener {
	private final static String TAG = AbsRootBrowsingActivity.class.getSimpleName();

	protected ViewGroup mMenuContainer;
	protected ViewGroup mRootContainer;
	private boolean isMenuOpened = false;
	/**
	 * Set from settings in initUI and cleared by showMenu, so a layout listener that fires after
	 * the menu has opened does not open it again.
	 */
	private boolean openMenuOnStart = false;
	private BrowsingMenuControllerHelper browsingMenuControllerHelper;


	private BrowsingModeViewModel mBrowsingModeViewModel;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scoped to this activity; onClick stores the last tapped element in it.
		mBrowsingModeViewModel = new ViewModelProvider(this).get(BrowsingModeViewModel.class);

		// Reset the cached list of root elements for this browsing mode
		ElementsFactoryManager.getInstance().resetElements(getBrowsingModeType());

		setContentView(R.layout.browsing_root_base_activity);

		// Subclasses that call setContentView again must repeat these lookups, because the views
		// found here belong to the replaced layout.
		mContent = (ViewGroup) findViewById(R.id.root_activity_content);
		mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
		mRootContainer = (ViewGroup) findViewById(R.id.root_container);

		if (browsingMenuControllerHelper == null) {
			browsingMenuControllerHelper = new BrowsingMenuControllerHelper();
		}

		// initialize navigation depth
		GBApplication.initNavigationDepth(getInitialNavigationDepth());

		// Service API Custom Tabs
		CustomTabsServiceController.instance().bindCustomTabsService(GBApplication.getAppContext());

	}

	protected void initUI() {
		// Missing containers are only logged; initialization carries on.
		if (mMenuContainer == null || mContent == null) {
			GBLog.e(TAG, "Not able to correctly initialize UI because mMenuContainer or mContent are not initialized");
		}

		// Initialize the root menu view
		getRootMenuView().initMenuUI(this);

		// Listen to changes on the app info
		ClassicAppInfoStoreManagement.INSTANCE.getSelectorStore().getAppInfoLiveData().observe(this, new Observer<GBClassicAppInfo>() {
			@Override
			public void onChanged(GBClassicAppInfo classicAppInfo) {
				// Every non-null app info update refreshes the menu and reopens the first section
				// with the menu hidden, so a content change returns the user to the first section.
				if (classicAppInfo != null) {
					// Refresh menu
					getRootMenuView().refreshMenu();

					// Open first section without opening the menu
					openFirstSection(false);
				}
			}
		});

		// Select first section and perform all action and transitions required
		openFirstSection(false);

		// The consent popup is requested only when the ads module is active and the app is not on
		// the commerce API.
		if (AdsModuleManager.getInstance().isModuleActivated() && !GBApiUserManager.isCommerceAPI()) {
			AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager().initTcfv2Popup(this, false);
		}

		if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
			GBCommerceModuleManager.getInstance().getBridgeImplementation().initBagReminder(this);
		}

		openMenuOnStart = BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType());
		Intent createIntent = getIntent();
		String sectionId = createIntent.getStringExtra("sectionId");

		// A launch intent that names a section overrides the start-open setting, so that section
		// is not covered by the menu.
		if(Utils.isStringValid(sectionId)) {
			openMenuOnStart = false;
		}

		if (openMenuOnStart) {
            // With the blur effect the menu opens only after the content's first global layout.
            // The listener removes itself once it has called showMenu, and its openMenuOnStart
            // check skips the call if the menu was already opened another way.
            if(BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getBrowsingModeType()) == BrowsingSettings.BrowsingBgEffectType.BLUR) {
                final ViewTreeObserver vtObserverContent = mContent.getViewTreeObserver();
                vtObserverContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (openMenuOnStart) {
                            showMenu();
                            if (vtObserverContent.isAlive()) {
                                vtObserverContent.removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
            } else {
                showMenu();
            }
        }
	}

	public void refreshMenuElementsUI(){
		// Refresh menu
		getRootMenuView().refreshUIElements();
	}

	/**
	 * Returns true only on a closed-to-open transition. Elements are refreshed before onShowMenu
	 * so the menu shows current data.
	 */
	public boolean showMenu() {
		if (!isMenuOpened) {
			getRootMenuView().refreshUIElements();
			getRootMenuView().onShowMenu();
			isMenuOpened = true;
			// Must be reset to false to avoid possible duplicate transition
			openMenuOnStart = false;
			return true;
		}
		return false;
	}

	public boolean isMenuOpened() {
		return isMenuOpened;
	}

	/**
	 * Changes only the flag without notifying the menu view, so the next showMenu or hideMenu acts
	 * on this value.
	 */
	public void setMenuOpened(boolean isMenu) {
		this.isMenuOpened = isMenu;
	}

	/**
	 * Returns true only on an open-to-closed transition; a second call does nothing and returns
	 * false.
	 */
	public boolean hideMenu() {
		if (isMenuOpened) {
			getRootMenuView().onHiddingMenu();
			isMenuOpened = false;
			return true;
		}
		return false;
	}

	public void toggleMenu() {
		if (isMenuOpened) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	/**
	 * The section id comes from the intent extra, or from settings when the extra is absent; the
	 * category index always comes from settings. The menu opens only when openMenu is true and
	 * start-open is enabled, otherwise it is hidden. For example, a navigateToRoot intent calls
	 * this with true and shows the menu only if start-open is set. If no link can be built, a
	 * NotFoundFragment for that id is opened instead.
	 */
	public void openFirstSection(boolean openMenu) {
		Intent createIntent = getIntent();
		String sectionId = createIntent.getStringExtra("sectionId");
		if(!Utils.isStringValid(sectionId)) {
			sectionId = BrowsingSettings.getRootFirstSectionSectionId();
		}
		final GBLinkNavigation firstSectionLink = GBLinkNavigationController.generateSectionLinkNavigation(sectionId, BrowsingSettings.getRootFirstSectionCategoryIndex());
		if (firstSectionLink != null) {
			// Selection and menu state change only when an element matches the section; the
			// section still opens even without a matching element.
			GBBaseBrowsingElementItem firstSectionElementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), firstSectionLink.getSectionid());
			if (firstSectionElementItem != null) {
				// Update element selected
				getRootMenuView().selectElementIndicator(firstSectionElementItem.getElementId());

				if (openMenu && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
					showMenu();
				} else {
					hideMenu();
				}
			}

			// Perform correct action to open the fragment depending its linkNavigation type
			switch (firstSectionLink.getType()) {
				case GBLINK_TYPE_SECTION:
				case GBLINK_TYPE_SCREEN_CHATMESSAGES:
					switchMenuEntry(firstSectionLink.getSectionid());
					break;
				case GBLINK_TYPE_CATEGORY:
					openCategoryLink(firstSectionLink);
					break;
				default:
					break;
			}
		} else {
			openFragment(sectionId, NotFoundFragment.newInstance(sectionId), false);
		}
	}

	/**
	 * Opens a category link. A category index that cannot be parsed is logged and passed on as
	 * null instead of aborting.
	 */
	private void openCategoryLink(GBLinkNavigation link) {
		Integer categoryIndex = null;
		try {
			categoryIndex = Integer.valueOf(link.getCategoryIndex());
		} catch (NumberFormatException e) {
			GBLog.e(TAG, "Invalid category index");
		}
		switchSwipeCategorieEntry(link.getSectionid(), categoryIndex);
	}

	/**
	 * With openElement false the indicator is only highlighted and nothing is opened. An id with
	 * no matching element gives null, which openElementItem ignores.
	 */
	public void openElementByElementId(String elementId, boolean openElement){
		if(Utils.isStringNonNull(elementId)) {
			if(openElement){
				GBBaseBrowsingElementItem elementItem = ElementsFactoryManager.getInstance().findElementByElementId(getBrowsingModeType(), elementId);
				openElementItem(elementItem);
			} else {
				getRootMenuView().selectElementIndicator(elementId);
			}
		}
	}


	/**
	 * When no element matches, the section still opens directly, but the indicator is not updated
	 * and the menu is not hidden.
	 */
	public void openSectionId(String sectionId) {
		if (Utils.isStringNonNull(sectionId)) {
			GBBaseBrowsingElementItem elementItem = ElementsFactoryManager.getInstance().findElementBySectionId(getBrowsingModeType(), sectionId);
			if (elementItem != null) {
				openElementItem(elementItem);
			} else {
				switchMenuEntry(sectionId);
			}
		}
	}

	/**
	 * Login elements always open the profile section and shortcut elements go through the link
	 * controller. Other elements are routed by link type: sections and chat messages switch the
	 * menu entry, categories go through openCategoryLink, and anything else goes to the link
	 * controller.
	 */
	protected void openElementItem(GBBaseBrowsingElementItem elementItem) {
		if (elementItem != null) {
			if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_LOGIN) {
				String profileSectionId = Settings.getProfileSectionId();

				switchMenuEntry(profileSectionId);
			} else if (elementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_SHORTCUTS) {
				// open shortcut action
				GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
			} else {
				 if (elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION ||
						elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES) {
					// Open fragment depending on linkNavigation type
					switchMenuEntry(elementItem.getLinkNavigation().getSectionid());
				}  else if (elementItem.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_CATEGORY) {
					openCategoryLink(elementItem.getLinkNavigation());
				} else {
					GBLinkNavigationController.openLinkNavigation(this, elementItem.getLinkNavigation());
				}
			}

			// Update element selected unless the section is a clickto
			if (Settings.getGbsettingsSectionsType(elementItem.getLinkNavigation().getSectionid()) != SettingsConstants.ModuleType.CLICKTO) {
				getRootMenuView().selectElementIndicator(elementItem.getElementId());
			}

			// A hook that runs after every opened element; by default it hides the menu, and
			// subclasses override it to keep the menu open in some cases.
			postOpenElementItem(elementItem);
		}
	}

	protected void postOpenElementItem(GBBaseBrowsingElementItem elementItem){
		hideMenu();
	}

	@Override
	public void onClick(GBBaseBrowsingElementItem elementItem) {


		// The selection is recorded in the view model before the element is opened.
		mBrowsingModeViewModel.setElementSelected(elementItem);

		// When a menu element is tapped, we need to open the correct section associated
		openElementItem(elementItem);
	}

	protected ViewGroup getMenuContainer() {
		return mMenuContainer;
	}

	@Override
	public void onBackPressed() {
		// There are four cases. With back-to-menu off and the menu open, back closes the menu.
		// With back-to-menu on and the menu closed, back opens the menu. With back-to-menu on and
		// the menu open, or off and closed, back falls through to default handling.
		boolean enableBackToMenu = BrowsingSettings.getGbsettingsRootBrowsingEnableBacktomenu(getBrowsingModeType());
		// Captured on BackPressed to open or close the menu and not quit the activity in this case
		if (!enableBackToMenu && isMenuOpened) {
			hideMenu();
		} else if (enableBackToMenu && !isMenuOpened) {
			showMenu();
		} else {
			super.onBackPressed();
		}
	}


	/**
	 * This value keys the settings lookups and the element lookups in ElementsFactoryManager.
	 */
	protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();


	/**
	 * May be null for a mode without a menu view, so any path that reaches the menu view needs a
	 * non-null result.
	 */
	protected abstract RootMenuView getRootMenuView();

	protected abstract int getInitialNavigationDepth();

	@Override
	public void onResume() {
		super.onResume();
		// Broadcasts are registered while resumed and unregistered once the activity stops.
		if (browsingMenuControllerHelper != null) {
			browsingMenuControllerHelper.registerBroadcast(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (browsingMenuControllerHelper != null) {
			browsingMenuControllerHelper.unregisterBroadcast();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomTabsServiceController.instance().unbindCustomTabsService(GBApplication.getAppContext());
	}

	public ViewGroup getRootContainer() {
		return mRootContainer;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		GBLog.d(TAG, "onNewIntent has just been called");
		// openFirstSection reads sectionId from getIntent(), which this method does not replace
		// with the new intent. If both flags are set, the first section is opened twice, and the
		// second call hides the menu.
		if (intent.getBooleanExtra("navigateToRoot", false)) {
			openFirstSection(true);
		}
		if (intent.getBooleanExtra("navigateToHome", false)) {
			openFirstSection(false);
		}
	}
}
