package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers that build the form parameters and headers of the classic (v1) user API.
 * Every parameter map starts from the common parameters (webzine and platform); calls made for
 * the signed-in user carry its id as "userId" and its login token in the headers.
 */
public class GBApiUserClassicRequestUtils {

    /**
     * Header carrying the token the login/create answer gave ("loginToken").
     */
    private static final String LOGIN_TOKEN_HEADER = "X-Login-Token";

    /**
     * Returns a new mutable map, so callers may add their own keys.
     */
    public static Map<String, String> getUserApiCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("webzine", Settings.getWebzineid());
        params.put("platform", "android");
        return params;
    }

    /**
     * The stored login token is sent on every call; an empty value when nobody is logged in.
     */
    public static Map<String, String> getHeaders() {
        String loginToken = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString("loginToken", "");
        Map<String, String> headers = new HashMap<>();
        headers.put(LOGIN_TOKEN_HEADER, loginToken);
        return headers;
    }

    private static Map<String, String> getUserParams(String userId) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("userId", userId);
        return params;
    }

    public static Map<String, String> getHttpParamsForLogin(String email, String password) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("email", email);
        params.put("password", password);
        return params;
    }

    public static Map<String, String> getHttpParamsForIsAvailable(String email) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("email", email);
        return params;
    }

    public static Map<String, String> getHttpParamsForCreate(String email, String password, String displayName) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("email", email);
        params.put("password", password);
        // A missing display name is left to the server, which then shows the email.
        if (Utils.isStringValid(displayName)) {
            params.put("displayName", displayName);
        }
        return params;
    }

    /**
     * attribs is the JSON object of the profile fields, field id -> field data.
     */
    public static Map<String, String> getHttpParamsForCreateWithAttribs(String email, String password, String displayName, String description, String location, JSONObject attribs) {
        Map<String, String> params = getHttpParamsForCreate(email, password, displayName);
        if (description != null) {
            params.put("description", description);
        }
        if (location != null) {
            params.put("location", location);
        }
        if (attribs != null) {
            params.put("attribs", attribs.toString());
        }
        return params;
    }

    public static Map<String, String> getHttpParamsForFacebookLogin(FacebookManager.GBUserFacebookProfile profile) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("service", "facebook");
        params.put("socialId", profile.getId());
        params.put("displayName", profile.getName());
        params.put("email", profile.getEmail());
        params.put("location", profile.getLocation());
        params.put("photoUrl", profile.getPicturBigUrl());
        params.put("accountUrl", profile.getProfileUrl());
        return params;
    }

    public static Map<String, String> getHttpParamsForTwitterLogin(TwitterSharer.TwitterPerson person) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("service", "twitter");
        params.put("socialId", person.getId());
        params.put("displayName", person.getName());
        params.put("location", person.getLocation());
        params.put("photoUrl", person.getOriginalProfileImageURL());
        params.put("accountUrl", "https://twitter.com/" + person.getScreenName());
        return params;
    }

    /**
     * receivedJson is the first step's answer: its "state" (when present) ties the two steps.
     */
    public static Map<String, String> getHttpParamsForSocialLoginWithMandatoryFieldsSecondStep(String email, String displayName, String location, JSONObject receivedJson) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("email", email);
        params.put("displayName", displayName);
        if (location != null) {
            params.put("location", location);
        }
        if (receivedJson != null) {
            params.put("state", receivedJson.optString("state", ""));
        }
        return params;
    }

    public static Map<String, String> getHttpParamsForUpdatephotoWithBase64(String userId, String photoBase64) {
        Map<String, String> params = getUserParams(userId);
        params.put("photo", photoBase64);
        return params;
    }

    /**
     * A location left null (the profile form has no location field) is not sent: the user's
     * location stays, whether or not there was one (hadNoLocation).
     */
    public static Map<String, String> getHttpParamsForUpdateuser(String userId, String displayName, String description, String location,
                                                                JSONObject attribs, JSONObject socialAccounts, boolean hadNoLocation) {
        Map<String, String> params = getUserParams(userId);
        if (displayName != null) {
            params.put("displayName", displayName);
        }
        if (description != null) {
            params.put("description", description);
        }
        if (location != null) {
            params.put("location", location);
        }
        if (attribs != null) {
            params.put("attribs", attribs.toString());
        }
        if (socialAccounts != null) {
            params.put("socialAccountsUrl", socialAccounts.toString());
        }
        return params;
    }

    public static Map<String, String> getHttpParamsForUpdatelogin(String userId, String login) {
        Map<String, String> params = getUserParams(userId);
        params.put("login", login);
        return params;
    }

    /**
     * contact is "1" when other users may contact this one, "0" otherwise.
     */
    public static Map<String, String> getHttpParamsForAllowcontactUpdate(String userId, String contact) {
        Map<String, String> params = getUserParams(userId);
        params.put("allowContact", contact);
        return params;
    }

    /**
     * A user who never had a password (social sign-up) sets one without giving the old one.
     */
    public static Map<String, String> getHttpParamsForUpdatepassword(String userId, String oldPassword, String newPassword, boolean hasPassword) {
        Map<String, String> params = getUserParams(userId);
        if (hasPassword) {
            params.put("oldPassword", oldPassword);
        }
        params.put("newPassword", newPassword);
        return params;
    }

    public static Map<String, String> getHttpParamsForLogout(String userId) {
        return getUserParams(userId);
    }

    public static Map<String, String> getHttpParamsForGetuser(String userId) {
        return getUserParams(userId);
    }

    public static Map<String, String> getHttpParamsForDelete(String userId) {
        return getUserParams(userId);
    }

    public static Map<String, String> getHttpParamsForForgotpassword(String email) {
        Map<String, String> params = getUserApiCommonParams();
        params.put("email", email);
        return params;
    }

    /**
     * The last known position of the device; without one no coordinates are sent.
     */
    public static Map<String, String> getHttpParamsForUpdateGeoloc(String userId) {
        Map<String, String> params = getUserParams(userId);
        Location location = GBGeolocManager.getInstance().getLastLocation();
        if (location != null) {
            params.put("lat", String.valueOf(location.getLatitude()));
            params.put("lon", String.valueOf(location.getLongitude()));
        }
        return params;
    }
}
