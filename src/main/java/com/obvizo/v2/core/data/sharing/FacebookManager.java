/*
 * Wraps the Facebook SDK in a lazily created singleton whose constructor initialises the SDK and a
 * CallbackManager, which callers get through getCallbackManager to forward login results. doLogin
 * logs out, stores the caller's callback, registers a login callback and starts a login asking for
 * email. On success it fires an asynchronous Graph "me" request, and the returned JSON becomes a
 * GBUserFacebookProfile handed to the stored callback. isLoggedIn depends on currentLoginResult,
 * which is set on success and cleared on logout, and on the SDK's current profile. Static checks
 * combine SDK state, the configured app id and a settings flag.
 */
package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * This class is the entry point for all interaction with Facebook services.
 * <p/>
 */
public class FacebookManager {

    private static final String TAG = "FacebookManager";
    private static final List<String> PERMISSIONS = Arrays.asList("email");

    private static FacebookManager instance;

    private CallbackManager callbackManager;
    private LoginResult currentLoginResult;
    private OnFacebookLoginCallback onFacebookLoginCallback;

    /**
     * If SDK initialisation throws, the error is only logged and construction goes on;
     * FacebookSdk.isInitialized() then gates doLogin and the credential checks.
     */
    private FacebookManager() {

        //Trying to initialize the FB SDK
        try {
            FacebookSdk.sdkInitialize(GBApplication.getAppContext());
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static final FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Fetches the logged-in user's profile with the given token and reports to
     * onFacebookLoginCallback at most once, because the field is set to null after either success
     * or failure.
     */
    private void requestMyUserAsync(AccessToken accessToken) {

        // The permissions are defined in the FacebookManager, we don't need any additional one.
        GraphRequest graphRequest =
                GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // Success needs both a JSON object and no error. Otherwise onFailed gets
                        // the SDK's error message, or a generic text when the object is null but
                        // no error was set.
                        if (object != null && response.getError() == null) {

                            GBUserFacebookProfile gbUserFacebookProfile =
                                    GBUserFacebookProfile.generateGBUserFacebookProfile(object);

                            if (gbUserFacebookProfile != null && onFacebookLoginCallback != null) {
                                onFacebookLoginCallback.onSuccessLogin(gbUserFacebookProfile);
                                onFacebookLoginCallback = null;
                            }
                        }
                        else {
                            if (onFacebookLoginCallback != null) {
                                if (response.getError() != null) {
                                    onFacebookLoginCallback.onFailed(response.getError().getErrorMessage());
                                }
                                else {
                                    onFacebookLoginCallback.onFailed("Graph Request failed");
                                }
                                onFacebookLoginCallback = null;
                            }
                        }
                    }
                });

        Bundle params = new Bundle();
        // Asks for a large picture plus id, name, link, gender, locale, location and email, which
        // are the keys generateGBUserFacebookProfile reads.
        params.putString("fields", "picture.type(large),id,name,link,gender,locale,location,email");
        graphRequest.setParameters(params);
        graphRequest.executeAsync();
    }

    /**
     * The login method. You can (optionnaly) provide an OnFacebookLoginCallback? object if
     * you want to receive callbacks to know the result of the login.
     *
     * @param activity
     * @param _onFacebookLoginCallback
     */
    public void doLogin(final Activity activity, OnFacebookLoginCallback _onFacebookLoginCallback) {

        // When the SDK is not initialised nothing happens, and the given callback is never called.
        if (FacebookSdk.isInitialized()) {

            // Logging out first clears the SDK session and currentLoginResult, so each call starts
            // a fresh login. The callback is stored after that step; doLogout does not touch it.
            doLogout();
            this.onFacebookLoginCallback = _onFacebookLoginCallback;

            // A new login callback is registered on the shared CallbackManager on every call. It
            // only runs once the activity result is forwarded through getCallbackManager().
            LoginManager.getInstance().registerCallback(getCallbackManager(),
                    new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    GBLog.important(
                            TAG, "On Facebook Login Success: " + loginResult.toString());
                    // The profile request is asynchronous, so currentLoginResult is set right
                    // after it starts and before the user's profile arrives.
                    requestMyUserAsync(loginResult.getAccessToken());
                    currentLoginResult = loginResult;
                }

                @Override
                public void onCancel() {
                    GBLog.important(TAG, "On Facebook Login Cancelled.");
                    // Cancel and error report to the stored callback but leave it set; the next
                    // doLogin replaces it.
                    if (onFacebookLoginCallback != null) {
                        onFacebookLoginCallback.onCancelled();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    GBLog.important(TAG, "On Facebook Login Error: " + exception.getMessage());
                    if (onFacebookLoginCallback != null) {
                        onFacebookLoginCallback.onFailed(exception.getMessage());
                    }
                }
            });
            // Starts the login for the given activity with the read permissions in PERMISSIONS,
            // which hold only email.
            LoginManager.getInstance().logInWithReadPermissions(activity, PERMISSIONS);
        }
    }

    /**
     * The logout method.
     */
    public void doLogout() {
        // Ends the SDK session and forgets the last login result, so isLoggedIn returns false
        // afterwards.
        LoginManager.getInstance().logOut();
        currentLoginResult = null;
    }

    /**
     * Activates Facebook app event tracking when the credentials are valid.
     *
     * @param context The current context.
     */
    public void activateInstallTracker(Context context) {

        // Event logging is turned on for the application object, and only when hasValidCredentials
        // holds.
        if (hasValidCredentials()) {
            AppEventsLogger.activateApp(GBApplication.getApplication());
        }
    }

    public boolean isLoggedIn() {
        // All three must hold: an initialised SDK, a current SDK profile, and a login result from
        // this instance since the last logout.
        return (FacebookSdk.isInitialized() && Profile.getCurrentProfile() != null && currentLoginResult != null);
    }

    //CallbackManager getter, used to forward the FB callbacks
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * Returns true if the config is valid with Facebook
     * App ID and that authentication is not disabled in the settings.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return hasValidCredentials() && !Settings.getGbsettingsCompilationSharingAuthdisabled();
    }

    /**
     * Returns true if the compilation has valid credentials to work with Facebook
     */
    public static boolean hasValidCredentials() {
        // Needs an initialised SDK and an app id string resource that passes Utils.isStringValid.
        return FacebookSdk.isInitialized() && Utils.isStringValid(GBApplication.getAppResources().getString(R.string.app_id_facebook));
    }

    /**
     * Result listener for doLogin. onSuccessLogin fires only after the profile request succeeds,
     * not when the login itself completes.
     */
    public interface OnFacebookLoginCallback {

        void onFailed(String errorMessage);

        void onSuccessLogin(GBUserFacebookProfile gbUserFacebookProfile);

        void onCancelled();
    }

    /**
     * <p>
     * This class is the internal wrapper class to a facebook profile.
     * <p/>
     */
    public static class GBUserFacebookProfile {

        /**
         * Fields default to empty strings, so getters return "" rather than null for keys missing
         * from the response. birthday and nbConnections have no setter and keep these defaults.
         */
        private String id = "";
        private String name = "";
        private String gender = "";
        private String location = "";
        private String birthday = "";
        private String language = "";
        private String profileUrl = "";
        private String picturBigUrl = "";
        private String email = "";

        private int nbConnections = 0;
        private JSONObject originalJSONObj = null;

        /**
         * Copies the Graph JSON into a new profile and keeps the object itself. The name is always
         * read, and optString yields "" when it is missing; each other key is copied only when it
         * is present and not JSON null.
         */
        public static GBUserFacebookProfile generateGBUserFacebookProfile(JSONObject graphUserJSON) {

            GBUserFacebookProfile gbUserFacebookProfile = new GBUserFacebookProfile();

            gbUserFacebookProfile.setOriginalJSONObj(graphUserJSON);
            gbUserFacebookProfile.setName(graphUserJSON.optString("name"));

            if (!graphUserJSON.isNull("id")) {
                gbUserFacebookProfile.setId(graphUserJSON.optString("id"));
            }

            if (!graphUserJSON.isNull("locale")) {
                gbUserFacebookProfile.setLanguage(graphUserJSON.optString("locale"));
            }

            if (!graphUserJSON.isNull("gender")) {
                gbUserFacebookProfile.setGender(graphUserJSON.optString("gender"));
            }

            if (!graphUserJSON.isNull("link")) {
                gbUserFacebookProfile.setProfileUrl(graphUserJSON.optString("link"));
            }

            if (!graphUserJSON.isNull("email")) {
                gbUserFacebookProfile.setEmail(graphUserJSON.optString("email"));
            }

            if (!graphUserJSON.isNull("location")) {
                // Location and picture are nested objects, read as location.name and
                // picture.data.url.
                gbUserFacebookProfile.setLocation(graphUserJSON.optJSONObject("location").optString("name"));
            }

            if (!graphUserJSON.isNull("picture")) {
                gbUserFacebookProfile.setPicturBigUrl(graphUserJSON.optJSONObject("picture").optJSONObject("data").optString("url"));
            }
            return gbUserFacebookProfile;
        }

        public void setOriginalJSONObj(JSONObject originalJSONObj) {
            this.originalJSONObj = originalJSONObj;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public void setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
        }

        public String getPicturBigUrl() {
            return picturBigUrl;
        }

        public void setPicturBigUrl(String picturBigUrl) {
            this.picturBigUrl = picturBigUrl;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getNbConnections() {
            return nbConnections;
        }
    }
}
