/*
 * The home screen host keeps a single login or not-authorized overlay fragment in its root
 * container in step with the user's state. The overlay is re-evaluated on every resume, after a
 * login or logout callback, and, for classic V3 users, whenever the logged-in or skipped-login
 * state turns true. Its start and stop hooks share an application-wide counter of started screens
 * with stats tracking. Tracking starts when it is off and stops once the counter returns to zero,
 * and an ads interstitial may be launched as tracking starts. Activity results are passed on to
 * the Facebook callback manager.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

public class HomeBaseActivity extends FragmentActivity
        implements UserLoginFragment.GBUserApiLoginListener,
        UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {

    protected ViewGroup mMainContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relative_root_view);
        mMainContainer = findViewById(R.id.root_container);

        // On recreation, every saved key and value is written to the warning log; this class does
        // not otherwise read the saved state.
        if (savedInstanceState != null) {
            for (String key : savedInstanceState.keySet()) {
                GBLog.w("testeNotificacao",
                        "HomeBase: " + key + " content :" + savedInstanceState.get(key));
            }
        }

        // For classic V3 users, a true value from either the logged-in or the skipped-login stream
        // re-runs the overlay check through loginSuccessful; false values change nothing.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            final AbsBaseModuleManager classicv3ModuleManager =
                    GBClassicV3ModuleManager.INSTANCE;
            ((IClassicV3ModuleInterface) classicv3ModuleManager.getBridgeImplementation())
                    .getClassicV3UserManager().getUserLoggedInLiveData()
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean currentUserLogged) {
                            if (currentUserLogged) {
                                loginSuccessful();
                            }
                        }
                    });

            ((IClassicV3ModuleInterface) classicv3ModuleManager.getBridgeImplementation())
                    .getClassicV3UserManager().getUserSkippedLoginLiveData()
                    .observe(this, new Observer<Boolean>() {
                        @Override
                        public void onChanged(Boolean userSkippedLogin) {
                            if (userSkippedLogin) {
                                loginSuccessful();
                            }
                        }
                    });
        }
    }

    @Override
    public void onStart() {
        // Each onStart increments the counter that onStop decrements, so the counter tracks the
        // started screens that share it.
        GBApplication.incrementCounter();
        // The interstitial check runs only when tracking was off, that is, when this start turns
        // tracking back on.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
            long lastBackgroundTimeInMs = StatsManager.getInstance().getLastBackgroundTimeInMs();

            /*
             * Show the interstitial on first launch, or after more than 10 seconds in background
             * when the ads module is activated, only if ads are not disabled for the cached user.
             * 
             * Also only if no app open ad was shown at launch.
             */
            if ((lastBackgroundTimeInMs == 0 || System.currentTimeMillis() - lastBackgroundTimeInMs > 10000)
                    && AdsModuleManager.getInstance().isModuleActivated()
                    && !GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()
                    && Boolean.FALSE.equals(AdsModuleManager.getInstance()
                            .getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdShownAtLaunch())) {
                // All four conditions must hold, and a background time of 0 counts as first
                // launch. For example, coming back after 12000 ms passes (12000 > 10000) and
                // coming back after 8000 ms does not. The app-open flag must be exactly false, so
                // a null value also blocks the interstitial.
                AdsModuleManager.getInstance().getBridgeImplementation()
                        .startAdInterstitialActivity(getBaseContext());

                // Both sides of the transition use the stay animation as the interstitial opens.
                overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }
        }
        // External stats tracking is started on every start and stopped on every stop of this
        // activity.
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Tracking stops only when no started screen is left on the counter.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume logs a "HomeMenu" page view and re-checks the overlay, so a login state
        // changed elsewhere is picked up on return.
        StatsManager.getInstance().trackPageView("HomeMenu");
        FacebookManager.getInstance().activateInstallTracker(this);

        manageOverlayFragments();
    }

    /**
     * The section shown under the overlay, whose own restriction brings the login (a profile
     * section's own screen brings its login); none here.
     */
    public String getRootSectionId() {
        return null;
    }

    /**
     * Decides which overlay the current state calls for and reconciles it with the fragment tagged
     * "OVERLAY"; a login wall takes priority over the not-authorized screen when both apply.
     */
    public void manageOverlayFragments() {
        Fragment overlayFragment = getSupportFragmentManager().findFragmentByTag("OVERLAY");

        SimpleNavbarFragment generatedOverlayFragment = null;
        // A section's own wall asks the section (chat and the like need a real login, a skip is
        // not enough) and carries its id; the wall of the whole restricted app goes with a skip.
        String rootSectionId = getRootSectionId();
        // The three checks are evaluated in order and stop at the first false one; in this class
        // the id passed to them is null, as returned by getRootSectionId.
        boolean sectionLogin = Settings.getGbsettingsSectionsType(rootSectionId) != SettingsConstants.ModuleType.PROFILE
                && Settings.getGbsettingsSectionsIsrestrictedWithPath(rootSectionId)
                && GBApiUserManager.instance().showLoginViewForSection(rootSectionId);
        // "none" marks the app-wide wall, both in the created login fragment and in the comparison
        // against an existing overlay's "sectionId" argument below.
        String loginSectionId = sectionLogin ? rootSectionId : "none";
        boolean rootLogin = sectionLogin || (GBApiUserManager.instance().showRootLoginView() && Settings.getGbsettingsIsrestricted());
        if (rootLogin) {
            // generate fragment login
            generatedOverlayFragment =
                    FragmentFactory.createLoginFragment(loginSectionId,
                            this, false);
        } else if (GBApiUserManager.instance().showUnauthorizedScreen("root")) {
            // generate fragment non autorized
            generatedOverlayFragment =
                    FragmentFactory.createNotAuthorizedFragmentNavbarFragment(
                            "root", false, this);
        }


        // An existing overlay is swapped or removed only once its own condition no longer holds
        // (a login overlay: also when it stands for another wall); otherwise it stays as it is.
        if (overlayFragment != null) {
            // Example: a login overlay created for "none", while the section wall now applies to
            // "s1", carries a different "sectionId" argument, so it is replaced. If the ids match
            // and a login is still required, it stays. A login overlay is expected to carry
            // arguments holding its "sectionId".
            if ((overlayFragment instanceof UserLoginFragment
                    || (GBClassicV3ModuleManager.INSTANCE.isModuleActivated()
                            && ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE
                                    .getBridgeImplementation()).getClassicV3UserLogin()
                                            .isFragmentInstanceOf(overlayFragment)))
                    && !(rootLogin && loginSectionId.equals(overlayFragment.getArguments().getString("sectionId")))) {
                if (generatedOverlayFragment != null) {
                    // replace by other
                    showOverlayFragment(generatedOverlayFragment);
                } else {
                    // disapear current fragment
                    removeOverlayFragment(overlayFragment);
                }
            } else if (overlayFragment instanceof UserNotAuthorizedClassicFragment
                    && !GBApiUserManager.instance().showUnauthorizedScreen("root")) {
                // Reached only once the root unauthorized screen is no longer required; until then
                // a not-authorized overlay stays even when a login fragment was generated, and
                // overlays of other types are left alone.
                if (generatedOverlayFragment != null) {
                    showOverlayFragment(generatedOverlayFragment);
                } else {
                    removeOverlayFragment(overlayFragment);
                }
            }
        } else if (generatedOverlayFragment != null) {
            // if no overlay, show the generated one
            showOverlayFragment(generatedOverlayFragment);
        }
    }


    @Override
    public void loginSuccessful() {
        manageOverlayFragments();
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments();
    }

    /**
     * Replace puts the fragment into the root container under the "OVERLAY" tag that
     * manageOverlayFragments looks up; commit is asynchronous, so the overlay is attached later,
     * not on return.
     */
    public void showOverlayFragment(Fragment overlayFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(mMainContainer.getId(), overlayFragment, "OVERLAY");
        transaction.commit();
    }

    /**
     * Removes only the given overlay fragment; this is also committed asynchronously.
     */
    public void removeOverlayFragment(Fragment overlayFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(overlayFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Facebook callback manager after the default handling, so
        // flows started through it receive their results.
        FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode,
                data);
    }
}
