/*
 * Drives a Sign in with Apple flow through a lazily created singleton that holds its state in
 * LiveData for observers. startAppleSignin marks the flow PENDING and opens
 * GBAppleExternalSigninActivity, which loads the URL from generateAppleSigninOAuthUrl.
 * onInterceptUrlRequest catches the redirect back to the app's callback URL and reads its status
 * parameter. An "ok" status triggers a server login that reuses the same state string, sent here
 * unencoded. Every outcome ends in SUCCESS, FAILED or CANCELLED, and the loading flag is cleared
 * on each path.
 */
package com.obvizo.v2.core.users.data;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.activities.GBAppleExternalSigninActivity;
import com.obvizo.v2.data.Settings;

import java.net.URLEncoder;
import java.util.Map;

public class GBAppleSigninManager {

    private static final String TAG = "GBAppleSigninManager";

    private static  GBAppleSigninManager instance = null;

    /**
     * Creates the instance on first use, and again after closeManager has cleared the static
     * reference.
     */
    public static GBAppleSigninManager getInstance() {
        if (instance == null)
            instance = new GBAppleSigninManager();
        return instance;
    }


    private MutableLiveData<String> mAppleSigninErroLiveData = new MutableLiveData<>();

    /**
     * A flow still PENDING is reported as CANCELLED before the singleton is dropped, so observers
     * are not left waiting. The next getInstance() then builds a fresh manager starting at NONE.
     */
    public void closeManager() {
        if (mAppleSigninStateLiveData.getValue() == AppleSigninState.PENDING)
            mAppleSigninStateLiveData.setValue(AppleSigninState.CANCELLED);
        instance = null;
    }
    /**
     * Field initializers run before this body, so mAppleSigninStateLiveData already exists here
     * even though it is declared below. Seeding both Boolean LiveData with false is required,
     * because updateIsLoadingState unboxes the current value.
     */
    public GBAppleSigninManager() {
        mAppleSigninStateLiveData.setValue(AppleSigninState.NONE);
        mNeedsUpdateLiveData = new MutableLiveData<>();
        mNeedsUpdateLiveData.setValue(false);
        mIsLoadingLiveData = new MutableLiveData<>();
        mIsLoadingLiveData.setValue(false);
        isMandatoryField = false;
    }
    private MutableLiveData<AppleSigninState> mAppleSigninStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsLoadingLiveData;
    private MutableLiveData<Boolean> mNeedsUpdateLiveData;

    public LiveData<AppleSigninState> getAppleSigninStateLiveData() { return mAppleSigninStateLiveData; }
    public LiveData<String> getAppleSigninErroLiveData() { return mAppleSigninErroLiveData; }
    public MutableLiveData<Boolean> getNeedsUpdateLiveData() { return mNeedsUpdateLiveData; }


    private boolean isMandatoryField;
    /**
     * PENDING is set before the activity starts, so an observer attached to the returned LiveData
     * sees the flow as running straight away. The flag also fixes the first field of the OAuth
     * state string built later.
     */
    public LiveData<AppleSigninState> startAppleSignin(boolean withAllMandatoryFields) {
        GBLog.d(TAG, "[APPLESIGNIN] startAppleSignin withMandatoryFields: " + withAllMandatoryFields);
        isMandatoryField = withAllMandatoryFields;
        mAppleSigninStateLiveData.setValue(AppleSigninState.PENDING);
        GBAppleExternalSigninActivity.startActivity();
        return mAppleSigninStateLiveData;
    }
    /**
     * True only when the remote setting enables Apple login and the apple_client_id resource is a
     * valid string other than "none", compared without case.
     */
    public boolean hasValidCredentialsAndAuthEnabled(){
        return Settings.getGbsettingsLoginAppleenabled() &&
                Utils.isStringValid(GBApplication.getAppResources().getString(R.string.apple_client_id)) &&
                !GBApplication.getAppResources().getString(R.string.apple_client_id).equalsIgnoreCase("none");
    }
    /**
     * Turns the loading flag on, then calls the user API with the common parameters plus the raw
     * state string. The outcome of that request decides between SUCCESS and FAILED.
     */
    public void onSuccessSignin() {
        GBLog.d(TAG, "[APPLESIGNIN] onSuccessSignin callback");
        updateIsLoadingState(true);
        Map<String, String> map = GBApiUserClassicRequestUtils.getUserApiCommonParams();
        map.put("state", getOAuthStateParamValue(false));
        GBApiClassicUserManager.instance().doAppleLoginWithState(GBApplication.getAppContext(), map, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - success");
                mAppleSigninStateLiveData.setValue(AppleSigninState.SUCCESS);
                updateIsLoadingState(false);
            }

            @Override
            public void onRequestFailed(String erroString) {
                GBLog.d(TAG, "[APPLESIGNIN] doAppleLoginWithState - failed: " + erroString);
                updateIsLoadingState(false);
                mAppleSigninErroLiveData.setValue(erroString);
                // Reports the failure through the singleton returned by getInstance() rather than
                // through this directly.
                GBAppleSigninManager.getInstance().onFailedSignin(Languages.getAppleAuthStatusFailed());
            }
        }, mNeedsUpdateLiveData);
    }

    /**
     * Returns true and consumes the URL only when it starts with the redirect callback. For
     * example, <base>/signinwithapple/redirect?status=ok leads to the server login,
     * status=canceled (any case) cancels, and any other or missing status fails. Any other URL
     * returns false and is left to the caller.
     */
    public boolean onInterceptUrlRequest(String url) {
        GBLog.d(TAG, "[APPLESIGNIN] onInterceptUrlRequest: " + url);
        String redirectUrl = GBAppleSigninManager.getInstance().generateRedirectCallbackUrl();
        if (Utils.isStringValid(url) && url.startsWith(redirectUrl)) {
            String status = Uri.parse(url).getQueryParameter("status");
            if (Utils.isStringValid(status)) {
                if (status.equalsIgnoreCase("ok")) {
                    onSuccessSignin();
                }
                else if (status.equalsIgnoreCase("canceled")) {
                    onCancelledSignin();
                }
                else {
                    onFailedSignin(Languages.getAppleAuthStatusFailed());
                }
            }
            else {
                onFailedSignin(Languages.getAppleAuthStatusFailed());
            }
            return true;
        }
        return false;
    }
    /**
     * State becomes CANCELLED first, so the PENDING check in closeManager does nothing and only
     * the singleton is released.
     */
    public void onCancelledSignin() {
        mAppleSigninStateLiveData.setValue(AppleSigninState.CANCELLED);
        closeManager();
    }

    /**
     * The toast is shown only for a valid message. The state and loading flag are updated either
     * way.
     */
    public void onFailedSignin(String erroMessage) {
        if (Utils.isStringValid(erroMessage))
            Toast.makeText(GBApplication.getAppContext(), erroMessage, Toast.LENGTH_SHORT).show();
        mAppleSigninStateLiveData.setValue(AppleSigninState.FAILED);
        updateIsLoadingState(false);
    }
    /**
     * The state value is URL-encoded because it goes into a query string. Its "|" separators would
     * otherwise be sent raw.
     */
    public String generateAppleSigninOAuthUrl() {
        String url = "https://appleid.apple.com/auth/authorize?client_id="
                + GBApplication.getAppResources().getString(R.string.apple_client_id)
                + "&redirect_uri="
                + generateCallbackURI()
                + "&response_type=code%20id_token&scope=name%20email&response_mode=form_post&nonce=123&state="
                + GBAppleSigninManager.getInstance().getOAuthStateParamValue(true);

        return url;
    }
    public String generateCallbackURI() {
        return GBLinksManager.getAppBaseURL() + "/signinwithapple/";
    }
    public String generateRedirectCallbackUrl() {
        return generateCallbackURI() + "redirect";
    }


    /**
     * Builds "mandatoryFlag|webzineId|deviceUdid|android". For example, a flow started with
     * mandatory fields gives "1|<webzineid>|<udid>|android". Pass true when the value goes into a
     * URL, and false when it goes into the API parameter map.
     */
    public String getOAuthStateParamValue(boolean shouldEncode) {
        final String state = (isMandatoryField ? "1" : "0") + "|" + Settings.getWebzineid() + "|" + StatsManager.getDeviceUdid() + "|" + "android";

        if (shouldEncode) {
            return URLEncoder.encode(state);
        }
        return state;
    }

    /**
     * Sets the value only when it changes, so observers are not notified twice with the same
     * value.
     */
    public void updateIsLoadingState(boolean loading) {
        if (mIsLoadingLiveData.getValue().booleanValue() != loading)
            mIsLoadingLiveData.setValue(loading);
    }

    public MutableLiveData<Boolean> getIsLoadingLiveData() {
        return mIsLoadingLiveData;
    }


    public enum AppleSigninState {
        NONE,
        PENDING,
        SUCCESS,
        FAILED,
        CANCELLED
    }
}
