package com.obvizo.v2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.obvizo.blockislandx.R;
import com.obvizo.redux.companionapp.store.CompanionAppAction;
import com.obvizo.redux.companionapp.store.CompanionAppStore;
import com.obvizo.v2.core.common.observables.GBApplicationLifecycleHandler;
import com.obvizo.v2.core.common.utils.GBLog;

/**
 * The app's Application. It keeps the app context and resources for the whole code, counts the
 * started activities (foreground/background), the navigation depth, and knows the activity and
 * the fragment in the foreground. A debug build enables the companion app (the stores' inspector).
 */
public class GBApplication extends Application {

    private static final String TAG = GBApplication.class.getSimpleName();

    private static GBApplication sApplication;
    private static Context sAppContext;
    public static Resources appResources;

    /** Prefix of the app's files and preferences; empty unless the app runs in a sandbox. */
    public static String sandboxDirPrefix = "";

    /** The activity last resumed, null when none is. */
    public static Activity foregroundActivity;

    /** Started activities: 0 means the app is in the background. */
    private static int sCounter = 0;
    /** Created activities since the root of the navigation. */
    private static int sNavigationDepth = 0;

    /** The app's handler of activity, fragment and process lifecycle events. */
    private static GBApplicationLifecycleHandler sLifecycleHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        sAppContext = getApplicationContext();
        appResources = getResources();

        sLifecycleHandler = new GBApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(sLifecycleHandler);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(sLifecycleHandler);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(@NonNull Activity activity) { }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                foregroundActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                if (foregroundActivity == activity) {
                    foregroundActivity = null;
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { }
        });

        // A debug build records the actions of its stores in the companion app, which its
        // notification opens.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            CompanionAppStore.INSTANCE.dispatchAsyncAction(new CompanionAppAction.SetCompanionAppStateAction(true, this));
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static Resources getAppResources() {
        return appResources;
    }

    public static AssetManager getAppAssetManager() {
        return sAppContext.getAssets();
    }

    public static String getApplicationPackageName() {
        return sAppContext.getPackageName();
    }

    public static String getAppName() {
        return appResources.getString(R.string.app_name);
    }

    /** The app's launcher icon as a bitmap. */
    public static Bitmap getAppIcon() {
        Drawable icon = sAppContext.getApplicationInfo().loadIcon(sAppContext.getPackageManager());
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /** The app's platform server. */
    public static String getAppBaseUrl() {
        return appResources.getString(R.string.base_url);
    }

    public static String getApiKey() {
        return appResources.getString(R.string.api_key);
    }

    public static String getApiSecretKey() {
        return appResources.getString(R.string.api_secret_key);
    }

    public static String getSandboxDirPrefix() {
        return sandboxDirPrefix;
    }

    /** A sandbox app previews apps in files of their own (sandboxDirPrefix). */
    public static boolean isSandboxApp() {
        return sandboxDirPrefix != null && !sandboxDirPrefix.isEmpty();
    }

    /** The app talks to a staging platform server. */
    public static boolean isStaging() {
        return getAppBaseUrl().contains("staging");
    }

    public static Activity getForegroundActivity() {
        return sLifecycleHandler.getForegroundActivity();
    }

    public static LiveData<String> getForegroundFragmentNameLive() {
        return sLifecycleHandler.getForegroundFragmentNameLive();
    }

    /** Called in each activity's onStart. */
    public static void incrementCounter() {
        sCounter++;
        if (sCounter == 1) {
            GBLog.d(TAG, "App enters foreground");
        }
    }

    /** Called in each activity's onStop. */
    public static void decrementCounter() {
        if (sCounter > 0) {
            sCounter--;
        }
        if (sCounter == 0) {
            GBLog.d(TAG, "App enters background");
        }
    }

    public static int getCounterStateForBackground() {
        return sCounter;
    }

    public static boolean getIsAppInForeground() {
        return sLifecycleHandler.getIsAppInForeground();
    }

    /** true when the app comes back to the foreground, until the first activity resumed then. */
    public static LiveData<Boolean> getDidAppEnterForeground() {
        return sLifecycleHandler.getDidAppEnterForeground();
    }

    public static void initNavigationDepth(int depth) {
        sNavigationDepth = depth;
    }

    public static void incrementNavigationDepth() {
        sNavigationDepth++;
    }

    public static void decrementNavigationDepth() {
        if (sNavigationDepth > 0) {
            sNavigationDepth--;
        }
    }

    public static int getNavigationDepth() {
        return sNavigationDepth;
    }
}
