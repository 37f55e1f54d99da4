/*
 * Drives app start through a chain of callbacks. onCreate and the retry button both call
 * loadSettings, which shows progress while DataManager loads the settings; success goes on to
 * checkAppVersion, failure to showError. When the version check is done, the ads, notification
 * channels, stats, app info and geopush are set up. Then either openRootScreen runs at once, or it
 * runs after an app open ad has been dismissed or has failed to appear. Each callback returns
 * early when the activity is already finishing. openRootScreen ends the splash, so it does not
 * stay in the back stack.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoManager;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.data.update.AppUpdateManager;
import com.obvizo.v2.core.data.update.GBAppVersion;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

/**
 * The launcher: loads the settings (DataManager.init), asks the status API whether this version
 * may still run (AppUpdateManager; if not, a dialog sends the user to the new version), then
 * loads the app info (terms, privacy policy...) and opens the root screen of the settings' root type. A tapped
 * notification comes here too, with its "url" or its "sectionId" (and "itemId"): its screen opens over the root one.
 * When the settings can't be had, an error with a retry button is shown.
 */
public class SplashscreenActivity extends Activity {

    private static final String TAG = SplashscreenActivity.class.getSimpleName();

    private ProgressBar mProgressBar;
    private View mErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen_activity);

        mProgressBar = findViewById(R.id.splash_progress_bar);
        mErrorView = findViewById(R.id.splash_error_view);
        // Retry runs the same loadSettings as the first attempt, so a retry also resets the error
        // view and the progress bar.
        findViewById(R.id.splash_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSettings();
            }
        });

        loadSettings();
    }

    private void loadSettings() {
        // Hides any earlier error and empties the bar, so each attempt starts from the same
        // screen.
        mErrorView.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);

        DataManager.instance().init(new IDataManager.InitListener() {
            @Override
            public void onInitProgress(int progress) {
                mProgressBar.setProgress(progress);
            }

            @Override
            public void onInitDone(boolean success) {
                // The activity may have closed while the settings were loading; nothing more is
                // started then.
                if (isFinishing()) {
                    return;
                }
                if (success) {
                    checkAppVersion();
                } else {
                    showError();
                }
            }
        });
    }

    private void checkAppVersion() {
        new AppUpdateManager(new AppUpdateManager.UpdateListener() {
            @Override
            public void onUpdateAvailable(GBAppVersion appVersion) {
                if (!isFinishing()) {
                    showUpdateDialog(appVersion);
                }
            }

            @Override
            public void onCheckUpdateDone() {
                if (isFinishing()) {
                    return;
                }
                // The ads module is set up here, before the app open ad check below uses its
                // bridge.
                if (AdsModuleManager.getInstance().isModuleActivated()) {
                    AdsModuleManager.getInstance().getBridgeImplementation().initAdsModule();
                }
                NotificationUtils.checkNotificationChannels("default_channel", "no_category_channel", "message_channel");
                StatsManager.getInstance().initStats(getApplicationContext());
                ClassicAppInfoManager.INSTANCE.loadAppInfo();
                initGeopush();
                // An app open ad is awaited only when the ads module is on, an ad can be shown and
                // the cached user has ads. In any other case the root screen opens at once.
                if (AdsModuleManager.getInstance().isModuleActivated() && AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().checkOpenAdAvailability() && !GBApiUserHelper.INSTANCE.isAdsDisabledForCachedUser()) {
                    final IAppOpenAdManager openAdManager = AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance();
                    // the app open ad at launch: the root opens once it is dismissed, or at once when none loads in time
                    openAdManager.fetchAd(true);
                    // observeForever is not bound to the activity's lifecycle, so the observer
                    // removes itself once it gets a final state. DISPLAYED only records that the
                    // ad was shown at launch and keeps waiting; other states are ignored.
                    openAdManager.getOpenAdStateLive().observeForever(new Observer<OpenAdState>() {
                        @Override
                        public void onChanged(OpenAdState openAdState) {
                            if (openAdState == OpenAdState.DISPLAYED) {
                                openAdManager.setOpenAdShownAtLaunch(true);
                            } else if (openAdState == OpenAdState.DISMISSED || openAdState == OpenAdState.TIMEOUT || openAdState == OpenAdState.LOAD_FAILED) {
                                openAdManager.getOpenAdStateLive().removeObserver(this);
                                // The ad may outlast the activity, which may already be finishing
                                // when the ad ends.
                                if (!isFinishing()) {
                                    openRootScreen();
                                }
                            }
                        }
                    });
                } else {
                    openRootScreen();
                }
            }
        }).init();
    }

    /** This version may no longer run: the only way on is the new version. */
    private void showUpdateDialog(final GBAppVersion appVersion) {
        // The dialog cannot be cancelled by back or by an outside tap, so its single button is the
        // only way out.
        mProgressBar.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(Languages.getYourAppWillUpdate())
                .setMessage(appVersion.getMessage())
                .setCancelable(false)
                .setPositiveButton(Languages.getForceUpdate(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty update url falls back to a market link to this app's own
                        // package.
                        String url = appVersion.getUrl().isEmpty() ? "market://details?id=" + getPackageName() : appVersion.getUrl();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // Closes the splash after sending the user away, so this version does not
                        // go on starting.
                        finish();
                    }
                })
                .show();
    }

    /** The app's geopushes are loaded once the settings are there, then the geofence module watches their areas. */
    private void initGeopush() {
        // Geopush is skipped when the geoloc module is off, geofencing is disabled in the
        // settings, or the bridge has no geofence module.
        if (!GBGeolocModuleManager.getInstance().isModuleActivated() || Settings.getGbsettingsGeofenceDisabled()
                || !GBGeolocModuleManager.getInstance().getBridgeImplementation().hasGeofenceModule()) {
            return;
        }
        // Runs on the thread pool, off the main thread. The GeopushManager instance is obtained
        // before the geofence manager is started.
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                GeopushManager.getInstance();
                GBGeolocModuleManager.getInstance().getBridgeImplementation().getGeofenceModuleManager().initGeofenceManager();
            }
        });
    }

    private void openRootScreen() {
        Intent rootIntent = NavigationAndDetailsFactory.getNavigationIntent(this, null);
        // A launch from a notification carries "url" or "sectionId"; any other launch just opens
        // the root screen.
        if (getIntent().hasExtra("url") || getIntent().hasExtra("sectionId")) {
            Intent notificationIntent = new Intent(this, NotificationActivity.class);
            // Copies every extra of the launch intent, so NotificationActivity sees all of the
            // push's data.
            notificationIntent.putExtras(getIntent());
            if (!getIntent().hasExtra("url")) {
                // a push without url opens its section or item through the app's own link
                GBLinkScheme link = new GBLinkScheme();
                String itemId = getIntent().getStringExtra("itemId");
                if (Utils.isStringValid(itemId)) {
                    // A valid itemId gives a link to that item, and otherwise the link goes to the
                    // section alone.
                    link.generateItemScheme(getIntent().getStringExtra("sectionId"), itemId);
                } else {
                    link.generateSectionScheme(getIntent().getStringExtra("sectionId"));
                }
                // Either way NotificationActivity gets a "url" extra.
                notificationIntent.putExtra("url", link.getScheme());
            }
            // startActivities stacks the root screen under the notification screen, so back from
            // the notification screen lands on the root.
            startActivities(new Intent[]{rootIntent, notificationIntent});
        } else {
            startActivity(rootIntent);
        }
        finish();
    }

    private void showError() {
        GBLog.w(TAG, "No settings, the app can't start");
        // Hides the progress bar, fills the error texts in the current language and then shows the
        // error view with its retry button.
        mProgressBar.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.splash_error_title)).setText(Languages.getErrorTitle());
        ((TextView) findViewById(R.id.splash_error_message)).setText(Languages.getSomethingWrongHappened());
        ((Button) findViewById(R.id.splash_retry_button)).setText(Languages.getLanguageString("Retry", "Retry"));
        mErrorView.setVisibility(View.VISIBLE);
    }
}
