/*
 * Asks a remote status endpoint whether the installed app version is still accepted, and reports
 * the outcome to an UpdateListener. init skips the check in sandbox builds and signals completion
 * at once. Otherwise it runs a GET with format, platform and version-code parameters on an
 * AsyncTask, parses the reply into a GBAppVersion, and on the main thread calls either
 * onUpdateAvailable or onCheckUpdateDone. The listener given to the constructor is the only state
 * the class holds.
 */
package com.obvizo.v2.core.data.update;

import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.APIUrlHelper;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AppUpdateManager {
	
	// Class Variabes 
	private UpdateListener listener;
	private static final String TAG = "AppUpdateManager";

	public AppUpdateManager(UpdateListener listener) {
		this.listener = listener;
	}

	public interface UpdateListener {
		void onUpdateAvailable(GBAppVersion appVersion);
		void onCheckUpdateDone();
	}

	public void init() {
		if (!GBApplication.isSandboxApp()) {
			new GetVersionAsyncTask().execute();
		} else {
			// In sandbox builds completion is reported synchronously, on the thread that called
			// init.
			if (listener != null) listener.onCheckUpdateDone();
		}
	}

	private class GetVersionAsyncTask extends AsyncTask<Void, Void, GBAppVersion> {

		@Override
		protected GBAppVersion doInBackground(Void... params) {
			
			// Set parameters that will be added to the URL 
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("format", "json");
			parameters.put("platform", "android");
			int versioncode = Utils.getAppVersion();
			// A negative version code is replaced by "10" before it is sent.
			parameters.put("version", (versioncode >= 0 ? String.valueOf(versioncode) : "10") );
			
			// Perform the get request 
			GBNetworkManager networkManager = GBNetworkManager.instance();
			HttpResult result = networkManager.get(AppUpdateManager.getAppVersionURL(),
                    parameters, null, 7000);
			
			JSONObject jsonObject = null;
			try {
				// Any failure, whether from the network stream or from JSON parsing, is only
				// logged and leaves jsonObject null.
				jsonObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			} catch (Exception e) {
				GBLog.e(TAG, "Error getting version update json");
			}
			// A GBAppVersion is built even when jsonObject is null, so this method returns a new
			// object on every path.
			GBAppVersion appVersion = new GBAppVersion(jsonObject);
            
			return appVersion;
		}

		@Override
		protected void onPostExecute(GBAppVersion result) {
			super.onPostExecute(result);

			if (result == null) { //if no version available, we allow the user to run the app
				if (listener != null) {
					listener.onCheckUpdateDone();
					// Clearing the listener stops this manager from calling it again.
					listener = null;
				}
				return;
			}
			
			// An invalid version sends the user to the update flow, and a valid one lets the app
			// continue.
			if (!result.checkAppVersionValid()) { // If the application is not valid, we
                                                  // send the user to a new screen
                listener.onUpdateAvailable(result);
            } else {
				listener.onCheckUpdateDone();
			}
		}
	}

	/**
	 * The webzine id is placed in the path, so an id "w1" gives the status base URL followed by
	 * "/status/v1/w1/info/".
	 */
	public static String getAppVersionURL() {
        String webzineid = Settings.getWebzineid();
        return APIUrlHelper.getStatusApiBaseUrl(true)+"/status/v1/" + webzineid + "/info/";
	}
}
