/*
 * Runs the account operations of the user manager against a remote user API: email and social
 * logins, account creation, profile and password updates, logout, deletion, password reset, user
 * refresh and geolocation updates. Almost every operation follows one path: a background task
 * posts form parameters built by GBApiUserClassicRequestUtils, parses the JSON body, and counts a
 * response as success only when its "stat" field equals "ok". On success the "user" object goes to
 * refreshUserWithJson, and login paths also store the login token and an encrypted last secret in
 * shared preferences. On failure, getErrorJson and createLocalizedErrorMessage build a localized
 * message, which is shown with showMessage and passed to the listener. A 403 received while logged
 * in forces a local logout through handleHttpRequestFail.
 */
package com.obvizo.v2.core.users.data;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete user manager held as the shared instance of GBApiUserManager. Most public methods here
 * are overrides with the same shape. Each shows a progress dialog that cannot be cancelled, does
 * the network work in doInBackground, and reports on the main thread in onPostExecute. Success
 * there means the background step returned a string that Utils.isStringValid rejects, which is the
 * null left when no failure branch ran.
 */
@SuppressWarnings("SameParameterValue")
public class GBApiClassicUserManager extends GBApiUserManager {
  private static final String TAG = "GBApiClassicUserManager";

  /**
   * Protected, so other code reaches this manager through instance(). That call only succeeds once
   * the base class holds an object of this type.
   */
  protected GBApiClassicUserManager() {}

  /**
   * Narrows the shared base-class manager to this type. When another implementation is active, it
   * fails at once with IllegalStateException instead of letting a cast fail later. The check goes
   * through GBApiUserManager.instance(), and the returned object is read from the shared mInstance
   * field.
   */
  public static synchronized GBApiClassicUserManager instance() {
    if(!(GBApiUserManager.instance() instanceof GBApiClassicUserManager)) {
      throw new IllegalStateException("The instance of the current api is not GBApiClassicUserManager");
    }
    return (GBApiClassicUserManager) GBApiUserManager.mInstance;
  }

  /**
   * Logs in with email and password. execute() passes them in that order, so inside doInBackground
   * params[0] is the email and params[1] the password; swapping the execute arguments would swap
   * them in the request and in the stored secret. The background step returns null on success or a
   * message on any failure, and onPostExecute decides the outcome only from that string.
   */
  @Override public void doInternLogin(final Context activity, final String email, final String password, final GBApiUserListener apiUserListener) {
    // Built on the calling thread from the given Context, which must be able to host a dialog.
    // Because setCancelable is false, the dialog stays until onPostExecute dismisses it.
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;
        try {
          // Any exception thrown by the request or by the request-parameter helper reaches the
          // outer catch and becomes the generic getErrorString() message.
          HttpResult result = GBNetworkManager.instance().post("https://api.obvizo.net/userapi/user/login", GBApiUserClassicRequestUtils.getHttpParamsForLogin(params[0], params[1]));

          // A 2XX status alone is not success: the body's "stat" must also be "ok", otherwise the
          // server's error object becomes the message.
          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                // An unreadable or non-JSON body is replaced by {"stat" : "ko"}. That object has
                // no "error" key, so getErrorJson returns null and createLocalizedErrorMessage
                // falls back to getErrorString().
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              // getString throws when "stat" is missing, which sends control to the catch below
              // and yields the generic error.
              if("ok".contentEquals(resultObject.getString("stat"))) {
                // Order matters here. If "user" is missing, getJSONObject throws before any state
                // is written, so neither the secret nor the token is stored. Otherwise the typed
                // password in params[1] becomes the last valid secret.
                refreshUserWithJson(resultObject.getJSONObject("user"));
                setLastValidSecret(params[1]);
                // A response without loginToken stores an empty string, replacing any earlier
                // token instead of keeping it.
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            // Non-2XX responses are still parsed, because their body may carry the server's error
            // object. Unlike the authenticated calls further down, the login paths do not pass
            // such results through handleHttpRequestFail.
            GBLog.w(TAG, "Impossible to do login");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      // Runs on the main thread after the background step. The dialog is dismissed first, then
      // login state, stats tracking and the listener are handled here.
      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          // Switches to the logged-in state before stats tracking and before the listener, so the
          // listener is called only after the switch.
          putInLoggedInState();

          // External stats tracking is optional. The bridge is cast to
          // IExternalStatsModuleInterface only when the module reports itself activated, and the
          // login is tagged with the STANDARD method name.
          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.STANDARD.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          // A failure is both shown through showMessage and handed to the listener with the same
          // text.
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(email, password);
  }

  /**
   * Asks the server whether an email can be used, with a GET instead of the POST used elsewhere.
   * Nothing is stored and no login state changes, so onRequestSuccess or onRequestFailed is the
   * only result.
   */
  @Override public void doIsAvailable(final Context activity, final String email, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;
        try {
          HttpResult result = GBNetworkManager.instance()
              .get("https://api.obvizo.net/userapi/app/isAvailable/", GBApiUserClassicRequestUtils.getHttpParamsForIsAvailable(params[0]));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              // Empty branch on purpose: an "ok" answer leaves error null, which onPostExecute
              // reads as success.
              if("ok".contentEquals(resultObject.getString("stat"))) {
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do login");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(email);
  }

  /**
   * Logs in with the Twitter account known to TwitterSharer. The person is fetched inside
   * doInBackground, so that lookup runs off the main thread. When it yields null, the task returns
   * the generic error without contacting the server.
   */
  @Override public void doTwitterLogin(final Context activity, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;
        TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
        if(person == null) {
          return getErrorString();
        }

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/socialLogin", GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(person));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                // Social logins carry no password, so the stored secret is overwritten with an
                // encrypted empty string. This replaces any password kept from an earlier email
                // login.
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          putInLoggedInState();
          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.TWITTER.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Posts a caller-built parameter map to the loginWithState endpoint. Unlike the other logins it
   * shows no progress dialog. It reports the user's needUpdate attribute through liveData before
   * the listener is told of success. A null map ends the task with the generic error and no
   * request.
   */
  public void doAppleLoginWithState(final Context context, final Map<String, String> params,
                                    final GBApiUserListener apiUserListener,
                                    final MutableLiveData<Boolean> liveData) {
    new AsyncTask<Void, Void, String>() {
      // Written in doInBackground and read in onPostExecute. AsyncTask makes background results
      // visible to onPostExecute, so no further synchronization is used. It stays false unless the
      // returned user carries attribs.needUpdate.
      boolean needUpdate = false;

      @Override protected String doInBackground(Void... voids) {
        String error = null;

        if(params == null){
          return getErrorString();
        }

        try {
          HttpResult result = GBNetworkManager
              .instance()
              .post("https://api.obvizo.net/userapi/user/loginWithState", params);

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                String resultStr = Utils.getTextFromStream(result.getDownloadStream());
                // The raw body is logged before parsing. A null body is logged as {empty}, then
                // makes the JSONObject constructor throw, which leads to the {"stat" : "ko"}
                // fallback.
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - response: "+(resultStr != null ? resultStr :  "{empty}"));
                resultObject = new JSONObject(resultStr);
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                // Kept in a local so its attribs can still be read after refreshUserWithJson has
                // consumed it.
                JSONObject userJson = resultObject.getJSONObject("user");
                refreshUserWithJson(userJson);
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();

                // Both attribs and needUpdate are optional; optBoolean returns false when the flag
                // is absent.
                if(userJson.has("attribs")){
                  JSONObject attribs = userJson.getJSONObject("attribs");
                  needUpdate = attribs.optBoolean("needUpdate",false);
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        if(!Utils.isStringValid(error)) {
          // setValue runs on the main thread, as LiveData requires for setValue. It comes before
          // putInLoggedInState, so observers get the flag before the state switch. The flag is not
          // set on failure.
          liveData.setValue(needUpdate);
          putInLoggedInState();

          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.APPLE.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Sends a Facebook profile to the socialLogin endpoint that the Twitter login also uses; only
   * the parameter builder differs. A null profile fails with the generic error and no request.
   */
  @Override public void doFacebookSocialLogin(final Context activity, final GBApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile facebookProfile) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;

        if(facebookProfile == null) {
          return getErrorString();
        }
        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/socialLogin", GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(facebookProfile));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          putInLoggedInState();

          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Facebook login through processSocialLoginWithMandatoryFields. The listener is a
   * GBSocialLoginApiUserListener. Success carries the needUpdate flag from the returned user's
   * attribs. Failure carries no text, although the message is still shown with showMessage.
   */
  @Override public void doFacebookSocialLoginWithMandatoryFields(final Context activity, final GBSocialLoginApiUserListener apiUserListener, final FacebookManager.GBUserFacebookProfile facebookProfile) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {
      // Defaults to false, so a successful response whose user has no attribs reports that no
      // update is needed.
      boolean needUpdate = false;

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;

        if(facebookProfile == null) {
          return getErrorString();
        }
        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/processSocialLoginWithMandatoryFields", GBApiUserClassicRequestUtils.getHttpParamsForFacebookLogin(facebookProfile));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                JSONObject userJson = resultObject.getJSONObject("user");
                refreshUserWithJson(userJson);
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();

                if(userJson.has("attribs")){
                  JSONObject attribs = userJson.getJSONObject("attribs");
                  needUpdate = attribs.optBoolean("needUpdate",false);
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          putInLoggedInState();

          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.FACEBOOK.valueName);
          }
          // needUpdate reaches the caller only on success, after the login state is already set
          // and the login has been tracked as a Facebook login.
          apiUserListener.onSocialRequestSuccess(needUpdate);
        }
        else {
          showMessage(error);
          apiUserListener.onSocialRequestFailed();
        }
      }
    }.execute();
  }

  /**
   * Same flow as the Facebook mandatory-fields variant, but the parameters come from the Twitter
   * person looked up in the background. A null person ends the task with the generic error before
   * any request.
   */
  @Override public void doTwitterSocialLoginWithMandatoryFields(final Context activity, final GBSocialLoginApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {
      boolean needUpdate = false;

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;
        TwitterSharer.TwitterPerson person = TwitterSharer.getInstance().retrieveTwitterPersonForGBUserApi();
        if(person == null) {
          return getErrorString();
        }

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/processSocialLoginWithMandatoryFields", GBApiUserClassicRequestUtils.getHttpParamsForTwitterLogin(person));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                JSONObject userJson = resultObject.getJSONObject("user");
                refreshUserWithJson(userJson);
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();

                if(userJson.has("attribs")){
                  JSONObject attribs = userJson.getJSONObject("attribs");
                  needUpdate = attribs.optBoolean("needUpdate",false);
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          putInLoggedInState();

          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackLogin(
                StatsManager.LoginOrSignupMethod.TWITTER.valueName);
          }
          apiUserListener.onSocialRequestSuccess(needUpdate);
        }
        else {
          showMessage(error);
          apiUserListener.onSocialRequestFailed();
        }
      }
    }.execute();
  }

  /**
   * Sends the email, name and location gathered by the caller, together with receivedJson, to the
   * mandatory-fields endpoint. When an image is given, it uploads the image afterwards. The image
   * is not part of the first request: it goes through doSynchronousUpdatePhoto after the login
   * data is stored, still inside doInBackground.
   */
  @Override public void doSocialLoginWithMandatoryFieldsSecondStep(final Context activity, final String email, final String name, final String location, final JSONObject receivedJson, final String image, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/processSocialLoginWithMandatoryFields",
                  GBApiUserClassicRequestUtils.getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(email, name, location, receivedJson));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                setLastValidSecret("");
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();

                // The upload runs only after a successful login, and its result does not change
                // error. A failed upload therefore still ends in onRequestSuccess.
                if(Utils.isStringValid(image)) {
                  doSynchronousUpdatePhoto(image);
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while socialLoginWithMandatoryFields", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          // No stats tracking here, unlike the first-step logins: only the state switch and then
          // the listener.
          putInLoggedInState();
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Creates an account from login, email and password. execute() passes (email, password, login),
   * and getHttpParamsForCreate receives them as params[0], params[1] and params[2]. That order is
   * why params[1], the password, becomes the stored secret.
   */
  @Override public void doInternCreate(final Context activity, final String login, final String email, final String password, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;
        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/create", GBApiUserClassicRequestUtils.getHttpParamsForCreate(params[0], params[1], params[2]));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                setLastValidSecret(params[1]);
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          // On success the account is tracked as a sign-up, not a login, with the STANDARD method
          // name.
          putInLoggedInState();
          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackSignUp(
                StatsManager.LoginOrSignupMethod.STANDARD.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(email, password, login);
  }

  /**
   * Creates an account carrying display name, bio, location and receivedJson in one request. The
   * arguments are captured by the anonymous class instead of going through execute(), so the task
   * takes Void. A valid image is uploaded once the account exists, and the upload's result does
   * not affect the outcome.
   */
  @Override public void doInternCreateWithAttribs(final Context activity, final String displayName, final String email, final String password, final JSONObject receivedJson, final String image, final String bio, final String location, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<Void, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(Void... params) {
        String error = null;
        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/create", GBApiUserClassicRequestUtils.getHttpParamsForCreateWithAttribs(email, password, displayName, bio, location, receivedJson));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                // The password argument is stored directly as the secret, because this task has no
                // params array.
                setLastValidSecret(password);
                setLoginToken(resultObject.optString("loginToken", ""));
                StatsManager.updateUserV1PushToken();

                if(Utils.isStringValid(image)) {
                  doSynchronousUpdatePhoto(image);
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          putInLoggedInState();
          AbsBaseModuleManager externalStatsManager = ExternalStatsModuleManager.INSTANCE;
          if(externalStatsManager.isModuleActivated()) {
            ((IExternalStatsModuleInterface)externalStatsManager.getBridgeImplementation()).trackSignUp(
                StatsManager.LoginOrSignupMethod.STANDARD.valueName);
          }
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();

  }

  /**
   * Uploads a base64 image for the current user on the calling thread. Returns true only for a 2XX
   * answer with "stat" equal to "ok". Nothing is thrown out of here: failures are logged, and a
   * non-2XX answer may trigger a local logout through handleHttpRequestFail.
   */
  private boolean doSynchronousUpdatePhoto(String photoBase64) {
    boolean success = false;

    try {
      // The user id is read from GBAppUser when the request is built, so the user must already be
      // stored when this is called.
      HttpResult result = GBNetworkManager.instance()
          .post("https://api.obvizo.net/userapi/user/updatePhoto",
              GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), photoBase64), GBApiUserClassicRequestUtils.getHeaders(), 20000);

      if(result.is2XX()) {
        JSONObject resultObject = null;
        try {
          resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
        } catch(Exception e) {
          resultObject = new JSONObject("{\"stat\" : \"ko\"}");
        }

        GBLog.d(TAG, resultObject.toString());
        if("ok".contentEquals(resultObject.getString("stat"))) {
          // url is optional. Without it the upload still counts as success and the previous
          // profile picture url is kept.
          if(resultObject.has("url")) {
            GBAppUser.instance().getClassicUser().setProfilePictureUrl(resultObject.getString("url"));
          }
          success = true;
        }
      }
      else {
        handleHttpRequestFail(result);
        GBLog.w(TAG, "Impossible to do update photo");
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }
          GBLog.d(TAG, resultObject.toString());
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doInternCreate", e);
        }
      }
    } catch(Exception e) {
      GBLog.e(TAG, "error while parsing json while updating photo", e);
    }

    return success;
  }

  /**
   * Updates name, email and password, then uploads base64Image when it is valid. When no user is
   * logged in it returns at once and never calls the listener. The four strings go through
   * execute() as params[0] to params[3]. The photo step starts only after the user update returns
   * "ok", and a photo failure sets error even though the updated user has already been applied.
   */
  @Override public void doUpdateUserAndUpdatePhoto(final Context activity, final String name, final String email, final String password, final JSONObject receivedJson, final JSONObject socialAccounts, final String base64Image, final GBApiClassicUserManager.GBApiUserListener apiUserListener) {
    if(!isLoggedIn()) {
      return;
    }

    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;

        try {
          // The last builder argument tells the request whether the locally stored location is
          // null; the user id comes from GBAppUser at send time.
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/updateUser",
                  GBApiUserClassicRequestUtils.getHttpParamsForUpdateuser(
                      GBAppUser.instance().getUserId(),
                      params[0],
                      params[1],
                      params[2],
                      receivedJson,
                      socialAccounts,
                      GBAppUser.instance().getClassicUser().getLocation() == null),
                  GBApiUserClassicRequestUtils.getHeaders(), -1);

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));

                if(Utils.isStringValid(params[3])) {//base64Image
                  try {
                    // result is reused for the upload response, so from here on it no longer
                    // refers to the user update.
                    result = GBNetworkManager.instance()
                        .post("https://api.obvizo.net/userapi/user/updatePhoto",
                            GBApiUserClassicRequestUtils.getHttpParamsForUpdatephotoWithBase64(GBAppUser.instance().getUserId(), params[3]), GBApiUserClassicRequestUtils.getHeaders(), 20000);

                    if(result.is2XX()) {
                      resultObject = null;
                      try {
                        resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                      } catch(Exception e) {
                        resultObject = new JSONObject("{\"stat\" : \"ko\"}");
                      }

                      GBLog.d(TAG, resultObject.toString());
                      if("ok".contentEquals(resultObject.getString("stat"))) {
                        if(resultObject.has("url")) {
                          GBAppUser.instance().getClassicUser().setProfilePictureUrl(resultObject.getString("url"));
                        }

                      }
                      else {
                        // A photo answered with 2XX but a "stat" other than "ok" still fails the
                        // whole operation with the server's message.
                        error = createLocalizedErrorMessage(getErrorJson(resultObject));
                      }
                    }
                    else {
                      // A 403 here logs the user out locally through handleHttpRequestFail, and
                      // the message from the body is still returned.
                      handleHttpRequestFail(result);
                      GBLog.w(TAG, "Impossible to do update photo");
                      try {
                        JSONObject photoObject = null;
                        try {
                          photoObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        } catch(Exception e) {
                          photoObject = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        GBLog.d(TAG, photoObject.toString());
                        error = createLocalizedErrorMessage(getErrorJson(photoObject));
                      } catch(Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        error = getErrorString();
                      }
                    }
                  } catch(Exception e) {
                    GBLog.e(TAG, "error while parsing json while updating photo", e);
                    error = getErrorString();
                  }
                }
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
              error = getErrorString();
            }
          }
          else {
            // Unlike the login paths, authenticated updates pass non-2XX results through
            // handleHttpRequestFail first. A 403 while logged in therefore ends the local session
            // before the error is reported.
            handleHttpRequestFail(result);
            GBLog.w(TAG, "Impossible to do create");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(name, email, password, base64Image);
  }

  /**
   * Blocking request that changes the current user's login name; it is called from the background
   * step of doSaveProfileSettings. Returns null on success, after refreshUserWithJson, or a
   * message on any failure. The caller uses that message to stop before the contact update.
   */
  private String doUpdateLoginRequestSync(String login) {
    String error = null;

    try {
      HttpResult result = GBNetworkManager.instance()
          .post("https://api.obvizo.net/userapi/user/updateLogin", GBApiUserClassicRequestUtils.getHttpParamsForUpdatelogin(GBAppUser.instance().getUserId(), login),
              GBApiUserClassicRequestUtils.getHeaders(), -1);

      if(result.is2XX()) {
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }

          GBLog.d(TAG, resultObject.toString());
          if("ok".contentEquals(resultObject.getString("stat"))) {
            refreshUserWithJson(resultObject.getJSONObject("user"));
          }
          else {
            error = createLocalizedErrorMessage(getErrorJson(resultObject));
          }
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doLogout", e);
          error = getErrorString();
        }
      }
      else {
        handleHttpRequestFail(result);
        GBLog.w(TAG, "Impossible to do logout");
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }
          GBLog.d(TAG, resultObject.toString());
          error = createLocalizedErrorMessage(getErrorJson(resultObject));
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doInternCreate", e);
          error = getErrorString();
        }
      }
    } catch(Exception e) {
      GBLog.e(TAG, "Error while doLogout ", e);
      error = getErrorString();
    }

    return error;
  }

  /**
   * Blocking updateUser request that carries only the allow-contact value for the current user. It
   * follows the same null-or-message contract as doUpdateLoginRequestSync and refreshes the user
   * on "ok".
   */
  private String doUpdateUserForAllowContact(String contact) {
    String error = null;

    try {
      HttpResult result = GBNetworkManager.instance()
          .post("https://api.obvizo.net/userapi/user/updateUser", GBApiUserClassicRequestUtils.getHttpParamsForAllowcontactUpdate(GBAppUser.instance().getUserId(), contact),
              GBApiUserClassicRequestUtils.getHeaders(), -1);

      if(result.is2XX()) {
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }

          GBLog.d(TAG, resultObject.toString());
          if("ok".contentEquals(resultObject.getString("stat"))) {
            refreshUserWithJson(resultObject.getJSONObject("user"));
          }
          else {
            error = createLocalizedErrorMessage(getErrorJson(resultObject));
          }
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
          error = getErrorString();
        }
      }
      else {
        handleHttpRequestFail(result);
        GBLog.w(TAG, "Impossible to do create");
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }
          GBLog.d(TAG, resultObject.toString());
          error = createLocalizedErrorMessage(getErrorJson(resultObject));
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doInternCreate", e);
          error = getErrorString();
        }
      }
    } catch(Exception e) {
      GBLog.e(TAG, "Error while doInternCreate ", e);
      error = getErrorString();
    }

    return error;
  }

  /**
   * Saves the login and the contact setting in up to two sequential requests. Each request is sent
   * only when its argument passes isStringValid. If neither does, no request is made and the
   * listener gets onRequestSuccess. The method also returns without a callback when nobody is
   * logged in.
   */
  @Override public void doSaveProfileSettings(final Context activity, final String login, final String contact, final GBApiUserListener apiUserListener) {

    if(!isLoggedIn()) {
      return;
    }

    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;

        try {
          if(Utils.isStringValid(login)) {
            error = doUpdateLoginRequestSync(login);
          }

          // Checked between the two calls so that the contact request is skipped after a failed
          // login update. Otherwise a later success would overwrite the first error with null.
          if(Utils.isStringValid(error)) {
            return error;
          }

          if(Utils.isStringValid(contact)) {
            error = doUpdateUserForAllowContact(contact);
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doLogout ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Changes the password of the logged-in user, and returns without calling the listener when
   * nobody is logged in. params[0] is the old and params[1] the new password, matching
   * execute(oldPwd, newPwd). The request also carries whether the classic user already has a
   * password.
   */
  @Override public void doUpdatePassword(final Context activity, final String oldPwd, final String newPwd, final GBApiUserListener apiUserListener) {

    if(!isLoggedIn()) {
      return;
    }

    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/updatePassword",
                  GBApiUserClassicRequestUtils.getHttpParamsForUpdatepassword(GBAppUser.instance()
                          .getUserId(), params[0], params[1], GBAppUser.instance().getClassicUser().hasPassword()),
                  GBApiUserClassicRequestUtils.getHeaders(), -1);
          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                refreshUserWithJson(resultObject.getJSONObject("user"));
                // Only the new password becomes the last valid secret, and only after the server
                // has accepted it.
                setLastValidSecret(params[1]);
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doLogout", e);
              error = getErrorString();
            }
          }
          else {
            handleHttpRequestFail(result);
            GBLog.w(TAG, "Impossible to do logout");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doLogout ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(oldPwd, newPwd);
  }

  /**
   * Logs out both on the server and locally. The user id for execute() is evaluated before the
   * doLocalLogout call that follows, so the request still carries the id. The local logout and the
   * Facebook logout then run at once, without waiting for the server answer.
   */
  @Override public void doLogout(final Context activity, final GBApiUserListener apiUserListener) {

    if(!isLoggedIn()) {
      return;
    }

    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/logout", GBApiUserClassicRequestUtils.getHttpParamsForLogout(params[0]),
                  GBApiUserClassicRequestUtils.getHeaders(), -1);

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              // An "ok" answer runs doLocalLogout again in the background, after the call below
              // the task has already done it once.
              if("ok".contentEquals(resultObject.getString("stat"))) {
                //OK
                doLocalLogout();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doLogout", e);
              error = getErrorString();
            }
          }
          else {
            handleHttpRequestFail(result);
            GBLog.w(TAG, "Impossible to do logout");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doLogout ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(GBAppUser.instance().getUserId());

    // Runs right after the task is queued, so local state is cleared whatever the server replies.
    // The listener may still receive onRequestFailed later.
    doLocalLogout();

    // The Facebook session is closed only when FacebookManager reports one, so an email-only user
    // skips this step.
    if(FacebookManager.getInstance().isLoggedIn()) {
      FacebookManager.getInstance().doLogout();
    }
  }

  /**
   * Allows a user refresh only for a valid user whose session has expired. It then also requires
   * either an available network or the keep-logged-in-without-connection setting being off.
   * Example: offline with that setting on gives false, so the stored user is kept and no request
   * is tried.
   */
  @Override protected boolean shouldGetUser() {
    if(!GBAppUser.instance().isValid()) {
      return false;
    }

    if(!this.hasSessionExpired()) {
      return false;
    }

    return GBNetworkManager.isNetworkAvailable() || !Settings.getGbsettingsLoginKeeploggedinwithoutconnection();
  }

  /**
   * Refreshes the user in the background when shouldGetUser allows it; otherwise it returns
   * without calling the listener. The listener receives the whole GBUserAPIResponse. Success means
   * its response text is not a valid string.
   */
  @Override public void doGetuserAsync(final GBApiUserResponseListener apiUserListener) {
    if(!shouldGetUser()) {
      return;
    }

    new AsyncTask<String, Void, GBUserAPIResponse>() {

      // No progress dialog: this refresh runs without any visible indicator.
      @Override protected void onPreExecute() {
      }

      @Override protected GBUserAPIResponse doInBackground(String... params) {
        return doGetUserAndGetError();
      }

      @Override protected void onPostExecute(GBUserAPIResponse error) {
        // The parameter named error holds the whole response object, including httpCode, and is
        // passed on in both cases.
        if(!Utils.isStringValid(error.response)) {
          apiUserListener.onRequestSuccess(error);
        }
        else {
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute();
  }

  /**
   * Blocking user refresh. The response starts as the generic error and is cleared to null only
   * for a 2XX answer whose "stat" is "ok". Parse failures and thrown exceptions therefore keep the
   * generic message. httpCode is set as soon as the request returns and is not set when the
   * request itself throws.
   */
  @Override public GBUserAPIResponse doGetUserAndGetError() {
    GBUserAPIResponse error = new GBUserAPIResponse();
    error.response = getErrorString();

    try {
      HttpResult result = GBNetworkManager.instance()
          .post("https://api.obvizo.net/userapi/user/getUser", GBApiUserClassicRequestUtils.getHttpParamsForGetuser(GBAppUser.instance()
              .getUserId()), GBApiUserClassicRequestUtils.getHeaders(), -1);
      error.httpCode = result.getHTTPCode();
      if(result.is2XX()) {
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }

          GBLog.d(TAG, resultObject.toString());
          if("ok".contentEquals(resultObject.getString("stat"))) {
            refreshUserWithJson(resultObject.getJSONObject("user"));
            // A null response is what doGetuserAsync treats as success.
            error.response = null;
          }
          else {
            error.response = createLocalizedErrorMessage(getErrorJson(resultObject));
          }
        } catch(Exception e) {
          // Nothing is assigned in this catch, so the initial generic error remains the response.
          GBLog.e(TAG, "error while parsing json while doLogout", e);
        }
      }
      else {
        // There are two logout paths here. handleHttpRequestFail ends the session for a 403 while
        // logged in and returns true. Any other 4XX, or a 403 while not logged in, is logged out
        // here. Example: a 401 makes handleHttpRequestFail return false and is4XX true, so
        // doLocalLogout runs. A 5XX keeps the session.
        if(!handleHttpRequestFail(result) && result.is4XX()) {
          doLocalLogout();
        }
        GBLog.w(TAG, "Impossible to getUser");
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }
          GBLog.d(TAG, resultObject.toString());
          error.response = createLocalizedErrorMessage(getErrorJson(resultObject));
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doInternCreate", e);
        }
      }
    } catch(Exception e) {
      GBLog.e(TAG, "Error while doLogout ", e);
    }

    return error;
  }

  /**
   * Deletes the current account on the server, with the user id captured when execute() is called.
   * Nothing happens, and no callback is made, when nobody is logged in. On failure the local
   * session stays, unless a 403 triggered handleHttpRequestFail.
   */
  @Override public void doDelete(final Context activity, final GBApiUserListener apiUserListener) {

    if(!isLoggedIn()) {
      return;
    }

    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;

        try {
          HttpResult result = GBNetworkManager.instance()
              .post("https://api.obvizo.net/userapi/user/deleteUser", GBApiUserClassicRequestUtils.getHttpParamsForDelete(params[0]),
                  GBApiUserClassicRequestUtils.getHeaders(), -1);

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                // The local user is reset before putInLogoutState, both still on the background
                // thread.
                GBAppUser.instance().resetUser();

                putInLogoutState();
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doDelete", e);
              error = getErrorString();
            }
          }
          else {
            handleHttpRequestFail(result);
            GBLog.w(TAG, "Impossible to do delete");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
        } catch(Exception e) {
          GBLog.e(TAG, "Error while doDelete ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          // doLocalLogout runs on the main thread after the background reset and before the
          // listener is told of success.
          doLocalLogout();
          apiUserListener.onRequestSuccess();
        }
        else {
          showMessage(error);
          apiUserListener.onRequestFailed(error);
        }
      }
    }.execute(GBAppUser.instance().getUserId());
  }

  /**
   * Asks the server to send a password email to the given address. The listener is never called:
   * the outcome is only shown with showMessage, either a fixed confirmation or the error text.
   * This is why showAndManageForgotPasswordDialog can pass null.
   */
  @Override public void doForgotPassword(final Context activity, final String email, final GBApiUserListener apiUserListener) {
    final ProgressDialog progress = new ProgressDialog(activity);
    progress.setMessage(Languages.getPullToRefreshLoading());
    progress.setCancelable(false);
    new AsyncTask<String, Void, String>() {

      @Override protected void onPreExecute() {
        progress.show();
      }

      @Override protected String doInBackground(String... params) {
        String error = null;
        try {
          HttpResult result = GBNetworkManager.instance().post("https://api.obvizo.net/userapi/user/forgot", GBApiUserClassicRequestUtils.getHttpParamsForForgotpassword(params[0]));

          if(result.is2XX()) {
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }

              GBLog.d(TAG, resultObject.toString());
              if("ok".contentEquals(resultObject.getString("stat"))) {
                //OK
              }
              else {
                error = createLocalizedErrorMessage(getErrorJson(resultObject));
              }
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }
          else {
            GBLog.w(TAG, "Impossible to do forgot");
            try {
              JSONObject resultObject = null;
              try {
                resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
              } catch(Exception e) {
                resultObject = new JSONObject("{\"stat\" : \"ko\"}");
              }
              GBLog.d(TAG, resultObject.toString());
              error = createLocalizedErrorMessage(getErrorJson(resultObject));
            } catch(Exception e) {
              GBLog.e(TAG, "error while parsing json while doInternCreate", e);
              error = getErrorString();
            }
          }

        } catch(Exception e) {
          GBLog.e(TAG, "Error while doInternCreate ", e);
          error = getErrorString();
        }

        return error;
      }

      @Override protected void onPostExecute(String error) {
        progress.dismiss();
        if(!Utils.isStringValid(error)) {
          // The success text is fixed and ignores anything else in the server body.
          showMessage(Languages.getEmailWithPasswordWillBeSent());
        }
        else {
          showMessage(error);
        }
      }
    }.execute(email);
  }

  /**
   * Blocking request that sends the current user's geolocation, with parameters built from the
   * user id only. Returns null on success or a message on failure. Nothing from the answer is
   * stored.
   */
  @Override protected String doUpdateGeoloc() {
    String error = null;

    try {
      HttpResult result = GBNetworkManager.instance()
          .post("https://api.obvizo.net/userapi/user/updateGeoloc", GBApiUserClassicRequestUtils.getHttpParamsForUpdateGeoloc(GBAppUser.instance()
              .getUserId()), GBApiUserClassicRequestUtils.getHeaders(), -1);

      if(result.is2XX()) {
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }

          GBLog.d(TAG, resultObject.toString());
          // Empty branch: an "ok" answer leaves error null.
          if("ok".contentEquals(resultObject.getString("stat"))) {
          }
          else {
            error = createLocalizedErrorMessage(getErrorJson(resultObject));
          }
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doUpdateUser", e);
          error = getErrorString();
        }
      }
      else {
        handleHttpRequestFail(result);
        GBLog.w(TAG, "Impossible to do create");
        try {
          JSONObject resultObject = null;
          try {
            resultObject = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
          } catch(Exception e) {
            resultObject = new JSONObject("{\"stat\" : \"ko\"}");
          }
          GBLog.d(TAG, resultObject.toString());
          error = createLocalizedErrorMessage(getErrorJson(resultObject));
        } catch(Exception e) {
          GBLog.e(TAG, "error while parsing json while doInternCreate", e);
          error = getErrorString();
        }
      }
    } catch(Exception e) {
      GBLog.e(TAG, "Error while doInternCreate ", e);
      error = getErrorString();
    }

    return error;
  }

  /**
   * Looks up translated text by the server's jsonCode, with defaultMessage as the fallback. A
   * default that fails isStringValid is first replaced by getErrorString(), so an empty server
   * default becomes the generic error.
   */
  private String getLocalizedMessage(String jsonCode, String defaultMessage) {
    if(!Utils.isStringValid(defaultMessage)) {
      defaultMessage = getErrorString();
    }

    return Languages.getLanguageByKey(jsonCode, defaultMessage);
  }

  /**
   * Turns the server's error object into the text the background steps return. A null object gives
   * the generic error, and hiddenMessage only goes to the log. Example:
   * {"jsonCode":"K","defaultMessage":""} looks up K with the generic error as fallback.
   */
  private String createLocalizedErrorMessage(JSONObject errorJson) {
    String error = null;
    if(errorJson != null) {
      GBLog.e(TAG, "hidden message: " + errorJson.optString("hiddenMessage", "no hidden mmessage"));
      // optString returns an empty string for a missing jsonCode, which falls to the default
      // branch. Switching on a null String would throw instead.
      switch(errorJson.optString("jsonCode")) {
        case "GB_TXT_USER_DO_NEEDED":
          // This code is returned as the raw code string instead of a translation, so callers
          // receive the code itself as the error text.
          error = errorJson.optString("jsonCode");
          break;
        default:
          error = getLocalizedMessage(errorJson.optString("jsonCode"), errorJson.optString("defaultMessage"));
          break;
      }
    }
    else {
      error = getErrorString();
    }

    return error;
  }

  /**
   * Returns the "error" object of a response. It returns null when the key is absent, or when the
   * value is not an object; in that case the JSONException is logged and swallowed. Callers rely
   * on that null to get the generic message.
   */
  private JSONObject getErrorJson(JSONObject resultObject) {
    try {
      if(resultObject.has("error")) {
        return resultObject.getJSONObject("error");
      }
    } catch(JSONException e) {
      GBLog.e(TAG, e.getMessage(), e);
    }

    return null;
  }

  //region Forgot Password
  @Override public void showAndManageForgotPasswordDialog(final Context activity) {
    // Set an EditText view to get user input
    final EditText input = new EditText(activity);
    // Email-address input limited to one line.
    input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    input.setMaxLines(1);
    // Buttons are created with null listeners and get their handlers in onShow. That way, tapping
    // OK with an empty field does not close the dialog, as a builder-set button would on any tap.
    final AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(
        Languages.getPleaseEnterEmail()).setCancelable(false).setPositiveButton(Languages.getOk(), null).setNegativeButton(Languages.getCancel(), null).setView(input).create();

    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override public void onShow(DialogInterface dialogInterface) {
        // getButton only returns the buttons once the dialog is shown, which is why the handlers
        // are attached in this OnShowListener.
        Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View view) {
            // newPass holds the typed email address that is sent to doForgotPassword.
            final String newPass = input.getText().toString();
            // Only isStringValid is checked here. An empty entry shows a toast and leaves the
            // dialog open.
            if(Utils.isStringValid(newPass)) {
              // Goes through the shared manager with a null listener, which doForgotPassword never
              // touches.
              GBApiUserManager.instance().doForgotPassword(activity, newPass, null);
              alertDialog.dismiss();
            }
            else {
              Toast.makeText(view.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
            }
          }
        });
        button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View view) {
            alertDialog.dismiss();
          }
        });
      }
    });
    alertDialog.show();
  }
  //endregion

  protected void setLastValidSecret(String secret) {
    // Stores the secret under LOGIN_SECRET_SHARED_PREFERENCES after CryptoHelper.encryptRSA. The
    // preferences file name starts with the sandbox directory prefix. Social logins store an
    // encrypted empty string here. commit() writes before returning, and the callers in this class
    // invoke it from doInBackground.
    Context context = GBApplication.getAppContext();

    SharedPreferences prefs = context
        .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    prefs.edit().putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, CryptoHelper.encryptRSA(secret)).commit();
  }

  private void setLoginToken(String loginToken) {
    // Stores the token as given under "loginToken", in the same preferences file as the secret. An
    // empty string marks the absence of a token, which doLocalLogout writes.
    Context context = GBApplication.getAppContext();
    context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString(
        "loginToken", loginToken).commit();
  }

  //region handleHttpRequestFail
  public boolean handleHttpRequestFail(HttpResult result){
    // Returns true only after forcing a local logout for a 403 received while logged in. A null
    // result or any other status returns false with no side effect. doGetUserAndGetError uses the
    // return value so that such a 403 is not logged out twice.
    if(GBApiUserHelper.INSTANCE.isLoggedIn() && result != null && result.is403()){
      doLocalLogout();
      return true;
    }
    return false;
  }
  //endregion

  @Override public void doLocalLogout() {
    // The base logout runs first and then the login token is cleared. Every local logout in this
    // class therefore drops the token, including the ones started by handleHttpRequestFail.
    super.doLocalLogout();

    this.setLoginToken("");
  }

  //region hasSessionExpired
  private boolean hasSessionExpired() {
    // Compares the time since getLastRefreshUserTime with the session-length setting, which is in
    // hours. Example: a 24-hour setting gives 86,400,000 ms; a refresh 25 hours ago gives a diff
    // of 90,000,000, which is larger, so the session has expired. A diff exactly equal to the
    // limit does not count as expired.
    long diff = System.currentTimeMillis() - getLastRefreshUserTime();

    if(diff > (Settings.getGbsettingsLoginSessiontime() * DateUtils.HOUR_IN_MILLIS)) {
      return true;
    }

    return false;
  }
  //endregion
}
