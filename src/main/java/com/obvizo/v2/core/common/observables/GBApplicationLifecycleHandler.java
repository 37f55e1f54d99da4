/*
 * Tracks which activity and fragment are in front and whether the process has just come back from
 * background, and passes activity, fragment and process lifecycle events on to the player,
 * picture-in-picture, activity-result, ads, commerce and user-refresh helpers. Process ON_START
 * sets mDidAppEnterForeground to true, and the next onActivityResumed reads it to start the bag
 * reminder and then clears it. Fragment callbacks are attached to each FragmentActivity when it
 * resumes and detached when it pauses, so fragment events come only from the resumed activity.
 * Callers read the state through getForegroundActivity and the exposed LiveData.
 */
package com.obvizo.v2.core.common.observables;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.music.GBTransversalPlayerManager;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ActivityResultManager;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.lang.ref.WeakReference;

public class GBApplicationLifecycleHandler extends FragmentManager.FragmentLifecycleCallbacks
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Starts true in the constructor and is changed only by process ON_RESUME and ON_PAUSE, never
     * by the per-activity callbacks.
     */
    private Boolean isAppInForeground;
    private MutableLiveData<String> foregroundFragmentNameLive = new MutableLiveData<>();
    /**
     * True only between process ON_START and the next activity resume; the constructor stores
     * false, so the value is never null.
     */
    private MutableLiveData<Boolean> mDidAppEnterForeground = new MutableLiveData<>();
    /**
     * A weak reference keeps this long-lived handler from holding a finished activity in memory.
     */
    private WeakReference<Activity> mForegroundActivityRef;

    public GBApplicationLifecycleHandler() {
        super();
        this.mDidAppEnterForeground.setValue(false);
        this.isAppInForeground = true;
    }

    /***** ACTIVITY CALLBACKs ******/

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with unRegisterActivity in onActivityDestroyed, so each activity is registered
        // for its whole lifetime.
        ActivityResultManager.INSTANCE.registerForActivityResult(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Set on start as well as on resume, so getForegroundActivity already returns an activity
        // that is visible but not yet resumed.
        mForegroundActivityRef = new WeakReference<>(activity);
        GBPiPVideoManager.INSTANCE.onLifeCycleStart(activity);

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The Boolean is unboxed here, which works because only false or true is ever stored; the
        // bag reminder starts only on the first resume after the app returns to the foreground.
        if (GBCommerceModuleManager.getInstance().isModuleActivated() && mDidAppEnterForeground.getValue()) {
            GBCommerceModuleManager.getInstance().getBridgeImplementation().initBagReminder(activity);
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // Passing false leaves out child fragment managers; onActivityPaused removes this
            // registration, so two activities never report at once.
            fragmentManager.registerFragmentLifecycleCallbacks(this, false);
        }
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(activity);
        // Cleared after the check, so moving between activities in the same session does not start
        // the bag reminder again.
        this.mDidAppEnterForeground.setValue(false);
        this.mForegroundActivityRef = new WeakReference<>(activity);
        if (activity instanceof IAccessibilityInterface) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(activity, ((IAccessibilityInterface) activity).getScreenTitleForAccessibility());
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            fragmentManager.unregisterFragmentLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Lets the player manager release its hold on the activity before the activity-result
        // registration is removed.
        GBTransversalPlayerManager.INSTANCE.onActivityLifeCycleDestroyed(activity);
        ActivityResultManager.INSTANCE.unRegisterActivity(activity);
    }


    /***** PROCESS LIFECYCLE CALLBACKs ******/

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        // An app-open ad needs the ads module to be active, an ad to be available, and ads not
        // disabled for the user; shouldShowBackgroundAd then decides whether it is shown.
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            if (AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().shouldShowBackgroundAd()) {
                AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().showAd();
            }
        }
        // Set after the ad step; the next onActivityResumed reads it and then clears it.
        this.mDidAppEnterForeground.setValue(true);

        // Classic V3 users always get a purchase query and a details fetch only when valid; other
        // valid classic users are refreshed on GBThreadPoolExecutor instead of the lifecycle
        // thread.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().queryPurchases();
            if (GBAppUser.instance().isValidClassicUserV3()) {
                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getClassicV3UserManager().getClassicUserV3Details();
            }
        } else {
            if(GBAppUser.instance().isValidClassicUser()) {
                GBThreadPoolExecutor.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        GBApiUserManager.instance().doGetUserAndGetError();
                    }
                });
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.isAppInForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onEnterBackground() {
        // Runs on every process pause, before the ad timestamp is stored and the foreground flag
        // is cleared.
        GBApiUserManager.instance().manageShouldLogout();
        if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().setBackgroundTimestamp();
        }
        // Stays false until the next process ON_RESUME, including while the app is stopped.
        this.isAppInForeground = false;
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // LiveData setValue notifies observers even when the name is unchanged, so resuming
        // another fragment of the same class still emits.
        foregroundFragmentNameLive.setValue(f.getClass().getSimpleName());
        // The keyboard is hidden on every fragment resume and detach, so it does not stay open
        // across screen changes.
        UiUtils.hideSoftKeyboard(f.getActivity());
        // Fragment resumes notify the player manager the same way activity resumes do.
        GBTransversalPlayerManager.INSTANCE.onLifeCycleResume(f.getActivity());
        if (f instanceof IAccessibilityInterface) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(f.getActivity(), ((IAccessibilityInterface) f).getScreenTitleForAccessibility());
        }
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        UiUtils.hideSoftKeyboard(f.getActivity());
    }

    public Activity getForegroundActivity() {
        // Returns null when nothing has started yet, when the activity has been collected, or when
        // it is finishing.
        if (this.mForegroundActivityRef != null) {
            Activity activity = this.mForegroundActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        GBTransversalPlayerManager.INSTANCE.onFragmentLifeCycleDestroyed(f);
    }

    /**
     * Handed out as read-only LiveData, so only this handler can change the value.
     */
    public LiveData<Boolean> getDidAppEnterForeground() {
        return mDidAppEnterForeground;
    }

    public LiveData<String> getForegroundFragmentNameLive() {
        return foregroundFragmentNameLive;
    }

    public Boolean getIsAppInForeground() {
        return this.isAppInForeground;
    }
}
