package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.observables.UserStateChangeObservable;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import org.json.JSONObject;

/***
 * Generic API User Manager allowing the user to login with Obvizo API
 * It provides static methods and implementation has to be done by inheriting class
 *
 */
public abstract class GBApiUserManager {

    private static final String TAG = GBApiUserManager.class.getSimpleName();
	
	// Private Fields
	private DiskCache mUserCache;		
	protected boolean mShouldLogout = false;

    protected boolean mIsLoggedIn = false;

    /**
     * Checks if the skip button was clicked
     *
     * @return {@code true} if the skip button was clicked, {code false}
     * otherwise
     */
    public boolean hasSkipped() {
        return mHasSkipped;
    }

    protected boolean mHasSkipped = false;
    protected MutableLiveData<GBApiUserHelper.UserEventType> mUserEvent = new MutableLiveData<>();

    /**
     * Returns the 'user event' livedata.
     *
     * @return {@link LiveData} containing the user event
     * @see GBApiUserHelper.UserEventType
     */

    @Deprecated
    public LiveData<GBApiUserHelper.UserEventType> getUserEventLiveData() {
        return GBApiUserHelper.INSTANCE.getUserEventLiveData();
    }

    /**
     * Returns the last valid login, if any.
     * @return the saved login, {@code null} if none.
     */
    @Deprecated
    public String getLastValidLogin() {
        return GBApiUserHelper.INSTANCE.getLastValidLogin();
    }

    /**
     * Checks if the user is connected, whatever the account type is.
     * It checks if the {@link GBApiUserManager#getUserEventLiveData()} has been set with {@link GBApiUserHelper.UserEventType#LOGGEDIN}.
     *
     * @return {@code true} if the user is connected, {code false} otherwise.
     */
    @Deprecated
    public boolean isLoggedIn() {
        return GBApiUserHelper.INSTANCE.isLoggedIn();
    }

    /**
     * Saves the last valid login in shared preferences and set to LIVEDATA
     * @param login the login to be saved

     */
    @Deprecated
    private void setLastValidLogin(final String login) {
        GBApiUserHelper.INSTANCE.setLastValidLogin(login);
    }

    /**
     * Saves the last time the user info was retrieved from Server in shared
     * preferences
     */
    @Deprecated
    private void setLastRefreshUserTimeToNow() {
        GBApiUserHelper.INSTANCE.setLastRefreshUserTimeToNow();
    }

    /**
     * Returns the last saved time the user info was retrieved from Server
     * @return the saved time, 0 if none
     */
    @Deprecated
    public long getLastRefreshUserTime() {
        return GBApiUserHelper.INSTANCE.getLastRefreshUserTime();
    }

    /**
     * Returns the single instance of {@link GBApiUserManager}
     *
     * @return the instance of {@link GBApiUserManager}, null if none
     */
    public synchronized static GBApiUserManager instance() {
        // The manager type is fixed by the first call: the commerce bridge's implementation is
        // chosen only when the commerce API is detected and its module is activated, otherwise the
        // classic manager is used. Later changes to settings do not replace an instance that
        // already exists.
        if (mInstance == null) {
            if (isCommerceAPI() && GBCommerceModuleManager.getInstance().isModuleActivated()) {
                mInstance = GBCommerceModuleManager.getInstance().getBridgeImplementation().generateAPIUserManager();
            } else {
                mInstance = new GBApiClassicUserManager();
            }
        }
        return mInstance;
    }

    protected static GBApiUserManager mInstance;

    protected GBApiUserManager() {
        // Registering the observer is posted to the main looper because observeForever must run on
        // the main thread, and this constructor can run on any thread that first calls instance().
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mUserEvent.observeForever(new UserStateChangeObservable());
            }
        });
        // A first state is posted before the cache is read. postValue delivers on the main thread,
        // so the state set by restoreGBUserFromCache, posted just after, is the one observers end
        // up with.
        mUserEvent.postValue((mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId())) ? GBApiUserHelper.UserEventType.LOGGEDIN : GBApiUserHelper.UserEventType.LOGGEDOUT);
        mUserCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "user");
        // This runs after mUserCache is assigned, because restoring reads the cache file.
        // Reversing the two lines would dereference a null cache.
        restoreGBUserFromCache();
    }

    /**
     * Returns whether the commerce module is present in API or not.
     * @return {@code true} or {code false}
     */
    public static boolean isCommerceAPI() {
        // The app counts as commerce when either the login type is COMMERCE or a commerce bag
        // section id is configured. Only one of the two needs to hold.
        return Settings.getGbsettingsLoginType() == SettingsConstants.UserApiType.COMMERCE
                || Utils.isStringValid(Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG));
    }

    /**
     * Puts the class in GBUser logged out state
     * This will
     * 1. Set the User State to logged out (isUserLoggedin == {@code false})
     * 2. Notify the {@link #getUserEventLiveData()} live data of the new state
     *
     */
    protected void putInLogoutState(){
        mHasSkipped = false;
        mIsLoggedIn = false;
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDOUT);
    }


    /**
     * Puts the class in GBUser logged state
     * This will
     * 1. Set the User State to logged (isUserLoggedin == {@code true})
     * 2. Notify the {@link #getUserEventLiveData()} live data of the new state

     */
    protected void putInLoggedInState(){
        mHasSkipped = false;
        mIsLoggedIn = true;
        mUserEvent.postValue(GBApiUserHelper.UserEventType.LOGGEDIN);
    }
	



	
	/***
	 * Retrieves current user data saved to cache file
	 */
	private void restoreGBUserFromCache() {
		// An unreadable or malformed cache is logged and ignored. The user then simply stays
		// logged out instead of the manager failing to build.
		try {
			String userJsonString = mUserCache.getText("userInfos.json");
			if (Utils.isStringValid(userJsonString)) {
				final JSONObject jsonObject = new JSONObject(userJsonString);
				GBAppUser.instance().refreshUserFromJson(jsonObject);
				// The user is marked logged in only if the JSON restores at least one valid user
				// kind. Partial data is reset so that no stale id or email is left behind.
				if (GBAppUser.instance().isValid())
					mIsLoggedIn = true;
				else
					GBAppUser.instance().resetUser();
			}
				
				
		} catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
		}

        // LOGGEDIN also requires a non-empty user id, so a valid customer or classic user without
        // an id is still reported as logged out.
        mUserEvent.postValue((mIsLoggedIn && Utils.isStringValid(GBAppUser.instance().getUserId())) ? GBApiUserHelper.UserEventType.LOGGEDIN : GBApiUserHelper.UserEventType.LOGGEDOUT);

	}
	
	/***
	 * Save User data to cache file
	 */
	protected void saveUserInCache() {
		mUserCache.saveText(GBAppUser.instance().getJsonString(), "userInfos.json");
		
	}
	
	/***
	 * Removes User cache file and every other feature cache file
	 */
	private void removeUserAndAssociatedDataFromCache() {
		// The cache files are overwritten with empty text rather than deleted.
		// restoreGBUserFromCache treats empty text as "no user", so the result is the same.
		mUserCache.saveText("", "userInfos.json");
		mUserCache.saveText("", "jwt.txt");

        // Each feature cache is flushed only when its module is present in the settings, so the
        // managers of absent modules are never instantiated.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
            GBChatApiManager.instance().flushChatCache();
        }

		if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
			LoyaltyManager.instance().clearCache(GBApplication.getAppContext());
		}

        if (Settings.isModulePresent(SettingsConstants.ModuleType.COUPONING)) {
            GBCouponingApiManager.getInstance(GBApplication.getAppContext()).clearCache();
        }
		
	}
	
	/***
	 * Removes current GBUser session and associated data
	 */
	public void doLocalLogout() {
		// The in-memory user is reset before the logged-out state is posted, so observers reacting
		// to LOGGEDOUT read an empty user.
		GBAppUser.instance().resetUser();
		putInLogoutState();
		removeUserAndAssociatedDataFromCache();
		final AbsBaseModuleManager manager = ExternalStatsModuleManager.INSTANCE;
		if (manager.isModuleActivated()) {
			((IExternalStatsModuleInterface) manager.getBridgeImplementation()).trackLogout();
		}
	}
	
	public void doUpdateGeolocAsync() {
		// No request is made when nobody is logged in. The AsyncTask result is ignored, so a
		// failed update is silent.
		if (! isLoggedIn())
			return;
		new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {

			}

            @Override
            protected String doInBackground(Void... voids) {
				return doUpdateGeoloc();
			}

			@Override
			protected void onPostExecute(String result) {

			}

		}.execute();
	}
	
	/***
	 * Update Geolocation data to API
	 *
	 * @return {@code API response string}
	 */
	protected abstract String doUpdateGeoloc();
	
	
	/**
	 * Order matters here. The user is refreshed first, so the cache, the last login and the
	 * refresh time all reflect the new JSON.
	 */
	protected void refreshUserWithJson(final JSONObject jsonObject) {
		GBAppUser.instance().refreshUserFromJson(jsonObject);
		saveUserInCache();
		setLastValidLogin(GBAppUser.instance().getLogin());
		setLastRefreshUserTimeToNow();
	}

	/**
	 * Shows a short toast with the given message, unless it is the
	 * "GB_TXT_USER_DO_NEEDED" key
	 *
	 * @param message the message to display
	 */
	protected void showMessage(final String message) {
		// This key is filtered out instead of being shown as a toast. A null message would throw
		// here.
		if (message.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED"))
			return;
		Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Makes a classic login to API (no API V3)
	 *
	 * @param activity
	 *            activity to attach the progress dialog (requires activity
	 *            context)
	 * @param email
	 *            the email of the user
	 * @param password
	 *            the password of the user
	 * @param listener
	 *            the API callback listener
     */
	public abstract void doInternLogin(final Context activity,
                                       final String email, final String password,
                                       final GBApiUserListener listener);


	/**
	 * Makes a classic create account to API (no V3).
	 *
	 * @param activity
	 *            activity to attach the progress dialog (requires activity
	 *            context)
	 * @param email
	 *            the email of the user
	 * @param password
	 *            the password of the user
	 * @param name
	 *            the name of the user
	 */
	public abstract void doInternCreate(final Context activity,
                                        final String email, final String password, final String name,
                                        final GBApiUserListener listener);
	
	/***
	 * Makes a classic create account to API (no V3). Also fills optional attributes if needed
	 *
	 * @param email
	 *            the email of the user
	 * @param password
	 *            the password of the user
	 * @param name
	 *            the name of the user
     * @param params
     *            optional json additional parameters
	 * @param activity
	 *            the activity requesting the create account
	 * @param firstName
	 *            the user first name
	 * @param lastName
	 *            the user last name
	 * @param phoneNumber
	 *            the user phone
	 * @param listener
	 *            the API callback listener
	 */
	public abstract void doInternCreateWithAttribs(final Context activity,
                                                   final String email, final String password, final String name, final JSONObject params,
                                                   final String firstName,
			final String lastName, final String phoneNumber,
			final GBApiUserListener listener);


	
	/**
	 * Make a request to API to logout
	 */
	public abstract void doLogout(final Context activity,
			final GBApiUserListener listener);


	/**
	 * Make a classic facebook account creation to API.
	 *
	 * @param activity
	 *            the activity requesting the method
	 * @param listener
	 */
    public abstract void doFacebookSocialLogin(final Context activity, final GBApiUserListener listener,final FacebookManager.GBUserFacebookProfile userProfile);

	/**
	 * Make a classic twitter account creation to API.
	 *
	 * @param activity
	 *            the activity requesting the method
	 * @param listener
	 */
    public abstract void doTwitterLogin(final Context activity, final GBApiUserListener listener);

	/**
	 * Retrieve user information on API
	 *
	 * @param response
	 *            the API callback listener (containing raw json data and http
	 *            code)
	 */
	public abstract void doGetuserAsync(final GBApiUserResponseListener response);

	/**
	 * Update user information on API
	 *
	 * @param activity
	 *            activity to attach the progress dialog (requires activity
	 *            context)
	 * @param email
	 *            Optional : the email of the user (to be changed, empty string
	 *            if not)
	 * @param password
	 *            Optional : the password of the user, (to be changed, empty
	 *            string if not)
	 * @param name
	 *            the name of the user
	 * @param photoJson
	 * 			  Optional: if updating photo (facebook sync...) uses this API
	 * 						call, else null
	 * @param attributesJson
	 *        	  the attributes of the user (Optional, null if no param)
     */
	public abstract void doUpdateUserAndUpdatePhoto(final Context activity,
                                        final String email, final String password, final String name, final JSONObject attributesJson,
			final JSONObject photoJson, final String photoLocalPath,
			final GBApiUserListener listener);
	/**
	 * Makes request to API that the user has forgotten the password
	 *
	 * @param activity
	 *            activity to attach the progress dialog (requires activity
	 *            context)
	 * @param email
	 *            the email of the user (to manage forgotten password)
	 */
	public abstract void doForgotPassword(final Context activity,
                                          final String email, final GBApiUserListener listener);


    /**
     * Makes request to API to check if the email is available
     *
     * @param activity
     *            activity to attach the progress dialog (requires activity
     *            context)
     * @param email
     *            the email to check if available
     */
    public abstract void doIsAvailable(final Context activity,
                                       final String email, final GBApiUserListener listener);

    public interface GBApiUserListener {
        /**
         * Called when request succedeed
         */
        void onRequestSuccess();

        /**
         * Called when request failed
         * @param error
         *            the error message received from API
         *
         */
        void onRequestFailed(String error);
    }

    public interface GBSocialLoginApiUserListener {

        /**
         * Called when request succeeded, UI Thread safe
         * @param socialFieldValide
         * 			true if Mandatory fields was valided, false otherwise
         */
        void onSocialRequestSuccess(boolean socialFieldValide);

        /**
         * Called when request failed, UI Thread safe
         */
        void onSocialRequestFailed();
    }

    public static class GBUserAPIResponse {


        public String response = null;
        /**
         * -1 means no HTTP response was recorded, and it never counts as 4XX.
         */
        public int httpCode = -1;

        /***
         * @return true if response code if between 400 and 500
         */
        public boolean is4XX() {
            // The range covers 400 to 499, inclusive of 400 and exclusive of 500.
            return httpCode >=400 && httpCode<500;
        }
    }

    public interface GBApiUserResponseListener {
        /**
         * Called when request succedeed
         */
        void onRequestSuccess(final GBUserAPIResponse response);

        /**
         * Called when request failed
         *
         */
        void onRequestFailed(final GBUserAPIResponse response);
    }

    /**
     * Returns an error string comming from BO edition, or a default error string
     * if not edited.
     *
     * @return the translated error string
     */
    protected String getErrorString() {
        return Languages.getErrorTitle();
    }

    @Deprecated
    public boolean showRootLoginView() {
        return GBApiUserHelper.INSTANCE.showRootLoginView();
    }
    /**
     * Shows the login view to the user.
     *
     * @param button the button to dismiss the login view
     * @return {@code true} if login view was displayed, {code false} otherwise
     */

    @Deprecated
    public boolean showLoginViewForSection(final String button) {
        return GBApiUserHelper.INSTANCE.showLoginViewForSection(button);
    }


    /**
     * Shows an error screen for user unauthorized status (HTTP_403)
     * @param section (optional) the target section to redirect to after user interaction with error element
     */
    @Deprecated
    public boolean showUnauthorizedScreen(final String section)
    {
       return GBApiUserHelper.INSTANCE.showUnauthorizedScreen(section);
    }

    public void setHasSkipped(final boolean skipped) {
        mHasSkipped = skipped;
    }

    /*****
     *  Handy method to get asynchronously the api user when seems appropriate
     */
	public void doGetuserAsynchronously()
	{
		if (! shouldGetUser())
			return ;
		// The call goes through instance() rather than this, so the singleton's implementation
		// serves the request.
		instance().doGetuserAsync(new GBApiUserResponseListener() {

			@Override
			public void onRequestSuccess(GBUserAPIResponse response) {
			}

			@Override
			public void onRequestFailed(GBUserAPIResponse response) {
				// A 4XX response only flags the logout. The local session is cleared later, by
				// manageShouldLogout, at a point the caller chooses. Other failures, such as
				// network errors, keep the user logged in.
				if (response.is4XX())
					mShouldLogout = true;
			}
		});
	}
	
	/****
	 * Handy method to logout when appropriate
	 */
	public void manageShouldLogout()
	{
		if (mShouldLogout) {
			doLocalLogout();
			// The flag is cleared after the logout, so repeated calls do nothing until a new 4XX
			// sets it again.
			mShouldLogout = false;
		}
	}
	

	
	protected abstract boolean shouldGetUser();


	
	/**
	 * Get the user information from API (Synch)
	 * @return Response of request
	 */
	public abstract GBUserAPIResponse doGetUserAndGetError();
	
	////////////////////////////////////////////////// SOCIAL LOGIN WITH MANDATORY FIELDS ///////////////////////////////////// 
	
	/**
	 * Make a classic facebook account creation to API, prefill mandatory field from facebook
	 * 
	 * @param activity
	 *            the activity requesting the method
	 * @param listener
	 */
	public abstract void  doFacebookSocialLoginWithMandatoryFields(final Context activity, final GBSocialLoginApiUserListener listener,final FacebookManager.GBUserFacebookProfile userProfile);

	/**
	 * Make a classic twitter account creation to API, prefill mandatory fields from twitter (update done previously)
	 * 
	 * @param activity
	 *            the activity requesting the method
	 * @param listener
	 */
	public abstract void  doTwitterSocialLoginWithMandatoryFields(final Context activity, final GBSocialLoginApiUserListener listener);
	
	
	/**
	 * Save user profile settings in sections where there is mandatory fields asked
	 * 
	 * @param activity
	 *            the activity requesting the method
	 * @param firstName
	 *            the user first name
	 * @param lastName
	 *            the user last name
	 * @param listener
	 */
	public abstract void doSaveProfileSettings(final Context activity, final String firstName, final String lastName, final GBApiUserListener listener);
	

	/**
	 * Make a second step of social login with mandatory fields (Update user with api call)
	 * 
	 * @param activity
	 *            the activity requesting the method
	 * @param listener
	 */
	public abstract void doSocialLoginWithMandatoryFieldsSecondStep(final Context activity, final String firstName, final String lastName,
	       final String email, final JSONObject attributes, final String password,	final GBApiUserListener listener);
	
	/**
	 * Updates the user password on API.
	 *
	 * @param activity
	 *            activity to attach the progress dialog (requires activity
	 *            context)
	 * @param email
	 *            the email of the user
	 * @param password
	 *            the password of the user
	 * @param listener
	 *            the API callback listener
	 */
	public abstract void doUpdatePassword(final Context activity,
	        final String email, final String password,
					final GBApiUserListener listener);
	
	//////////////////////////////////////////////////  DELETE USER ///////////////////////////////////// 
	/**
	 * Delete user on API. Global process done.
	 * 
	 * @param activity the activity requesting the method
	 * @param listener callback
	 */
	public abstract void doDelete(final Context activity, final GBApiUserListener listener);

	/*****
	 * Shows a forgot password dialog for you to let the user ask for forgotten password.
     * doForgotPassword dialog is cancelable and created in UI Thread.
	 *
	 * @param activity
     *            the activity context the dialog will attach to
     */
	public abstract void showAndManageForgotPasswordDialog(final Context activity);

}
