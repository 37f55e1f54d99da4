package com.obvizo.v2.modules;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

/**
 * This class represents the management of a dynamic module.
 * It was created to be extended by Manager for each module, for example, Ads or Chat.
 */
public abstract class AbsBaseModuleManager<T> {

    private static final String TAG = AbsBaseModuleManager.class.getSimpleName();

    /**
     * Static and reassigned by every manager's constructor, so all subclasses end up sharing the
     * instance created last.
     */
    private static SplitInstallManager splitInstallManager;

    //The Only purpose of this object is to use the "Singleton" mechanism
    private T mBridgetImplementationInstance;

    //After the creation of the module, we will know whether:
    //
    // 1. The module is installed and is ready to use
    //     Or
    // 2. The module is not installed but installable
    private MutableLiveData<Boolean> mIsInstalled;
    private MutableLiveData<Boolean> mIsInstallable;

    /**
     * Starting from the constructor, the LiveData values stay null until the posted
     * initializeModule runs on the main looper.
     */
    protected AbsBaseModuleManager() {
        splitInstallManager = SplitInstallManagerFactory.create(GBApplication.getAppContext());
        mIsInstalled = new MutableLiveData<>();
        mIsInstallable = new MutableLiveData<>();

        //We initialize the Module in the main Thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                initializeModule();
            }
        };
        // Posting also defers the work, so abstract getters overridden by subclasses are called
        // only after construction has finished.
        mainHandler.post(myRunnable);
    }

    /** get the name of the module according to the AndroidManifest gradle dynamic module definition*/
    protected abstract String getModuleName();

    /** get the name of the Class to be instantiated */
    protected abstract String getBridgeClassName();

    /**
     * Must run on the main thread because setValue throws on other threads.
     */
    private void initializeModule() {
        mIsInstalled.setValue(false);
        // Starting as installable lets installModule make its first install attempt.
        mIsInstallable.setValue(true); //We assume is installable before doing any checks
        installModule();
    }

    /**
     * Install the module
     */
    public void installModule() {
        // Synchronise the livedata with the real time status
        mIsInstalled.setValue(isModuleInstalled());

        //If module was installable before, and not installed... we go ahead and try the install again
        if (!mIsInstalled.getValue() && mIsInstallable.getValue()) {
            // Starts installation in background
            SplitInstallRequest request =
                    SplitInstallRequest
                            .newBuilder()
                            .addModule(getModuleName())
                            .build();

            // Use a SplitInstallManager to request installation.
            splitInstallManager.startInstall(request)
                    .addOnCompleteListener(new OnCompleteListener<Integer>() {
                        @Override
                        public void onComplete(Task<Integer> task) {
                            // Runs whether the task succeeded or failed.
                            mIsInstalled.setValue(isModuleInstalled());
                            // Installable is reset to the installed result, so a failed install
                            // stops further attempts until something sets it back to true.
                            mIsInstallable.setValue(isModuleInstalled());
                        }
                    });
        }
    }

    /**
     * Matching ignores case, so module names that differ only in case count as the same module.
     */
    private boolean isModuleInstalled() {
        Set<String> installedModules = splitInstallManager.getInstalledModules();
        for (String module : installedModules) {
            if (module.equalsIgnoreCase(getModuleName())) {
                return true;
            }
        }
        //At this point Module is not reported as installed by SplitInstallManager
        //If getBridgeImplementation is not null, the bridge class is available and the module is considered installed.

        return (getBridgeImplementation() != null);
    }

    /**
     * Returns null instead of throwing when the bridge class cannot be loaded or instantiated.
     */
    public T getBridgeImplementation() {

        T mBridgeImplementation = null;
        try {
            mBridgeImplementation = instantiateBridgetImplementation();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return mBridgeImplementation;
    }

    /**
     * Caches the instance once created; a failure leaves the field null, so the next call tries
     * again.
     */
    private T instantiateBridgetImplementation() throws Exception {
        if (mBridgetImplementationInstance == null) {
            // Needs a public no-arg constructor. The cast is unchecked, so a class of the wrong
            // type only fails later, at its use site.
            mBridgetImplementationInstance = (T) Class.forName(getBridgeClassName()).newInstance();
        }
        return mBridgetImplementationInstance;
    }

    public boolean isInstallable() {
        // False while the value is still unset, before initializeModule has run.
        return (mIsInstallable.getValue() != null && mIsInstallable.getValue());
    }

    public boolean isModuleActivated() {
        //Check if module was installable.
        if (!isInstallable() && !isModuleInstalled()) {
            return false;
        }

        //If module was installable, we try the instantiation. This will tell for sure if the module
        //is installed or not.
        //If module is installed getBridgeImplementation returns an instance, and we know module is installed.
        try {
            T impl = instantiateBridgetImplementation();
            return (impl != null);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}
