/*
 * Holds the signed-in user's profile as parsed from a server JSON object. refreshUserFromJson
 * first clears the profile through resetUser, then fills only the keys present in the JSON. Nested
 * "attribs", "authorization" and "groups" blocks are each parsed in their own try block, so one
 * malformed block does not stop the others. The getters answer questions about the profile, such
 * as section permissions, contact permission, geolocation and internal attributes. Where nothing
 * was stored, they fall back to permissive values or empty JSON.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBClassicUser {

    private static final String TAG = "GBClassicUser";

    // user infos
    private boolean mHasPassword = false;
    private String mLogin = null;
    private String mProfileUrl = null;
    private String mUsername = null;
    private String mName = null;
    private String mPhotoUrl = null;
    private String mProfileCoverUrl = null;
    private Map<String,String> mAccountsMap = null;
    private Map<String,String> mInternAttribs = null;
    private String mInternAttribsJson = null;
    private Map<String,String> mAuthorizations = null;
    private String mGender = null;
    private String mBirthdate = null;
    private String mLanguage = null;
    private String mLocalization = null;
    private String mGeoloc = null;
    private int mNbConnections = -1;
    private List<String> mGroups = null;
    private String mDisplayName = null;
    private String mDescription = null;
    private String mLocation = null;
    /**
     * "1" is the default, which getAllowUser reads as contact allowed.
     */
    private String mAllowUser = "1";


    // Constructor
    public GBClassicUser() {
    }

    public void resetUser() {
        mLogin = null;
        mProfileUrl = null;
        mUsername = null;
        mName = null;
        mPhotoUrl = null;
        mProfileCoverUrl = null;
        mAccountsMap = null;
        mGender = null;
        mBirthdate = null;
        mLanguage = null;
        mLocalization = null;
        mNbConnections = -1;
        mDisplayName = null;
        mDescription = null;
        mLocation = null;
        mInternAttribs = null;
        mInternAttribsJson = null;
        mAuthorizations = null;
        mAllowUser = "1";
        mGroups = null;
    }

    /**
     * Each call replaces the earlier profile, because resetUser runs before any key is read.
     * Inside "attribs", a missing displayName, description or location becomes "" rather than
     * null, and a missing allowContact becomes "1". If "attribs" is not a JSON object, the catch
     * skips that whole block, including social accounts and internal attributes.
     */
    public void refreshUserFromJson(JSONObject userInfosJson) {
        resetUser();

        if (userInfosJson.has("hasPasswd"))
            mHasPassword = userInfosJson.optBoolean("hasPasswd", false);
        if (userInfosJson.has("login"))
            mLogin = userInfosJson.optString("login", null);
        if (userInfosJson.has("lg"))
            mLanguage = userInfosJson.optString("lg", null);
        if (userInfosJson.has("urlProfil"))
            mProfileUrl = userInfosJson.optString("urlProfil", null);
        if (userInfosJson.has("urlPhoto"))
            mPhotoUrl = userInfosJson.optString("urlPhoto", null);
        if (userInfosJson.has("location"))
            mLocalization = userInfosJson.optString("location", null);
        if (userInfosJson.has("attribs")) {
            try {
                JSONObject attribsJson = userInfosJson.getJSONObject("attribs");
                mDisplayName = attribsJson.optString("displayName", "");
                mDescription = attribsJson.optString("description", "");
                mLocation = attribsJson.optString("location", "");
                mAllowUser = attribsJson.optString("allowContact", "1");
                if (attribsJson.has("geoloc"))
                    mGeoloc = attribsJson.optString("geoloc", null);
                retrieveSocialAccounts(attribsJson);
                retrieveInternAttribs(attribsJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (userInfosJson.has("authorization")) {
            try {
                JSONObject authoJson = userInfosJson.getJSONObject("authorization");
                mAuthorizations = new HashMap<String, String>();
                // Each authorization value is stored as a string, keyed by section name. If a read
                // fails partway, the map keeps the entries copied so far.
                for(Iterator<String> iter = authoJson.keys(); iter.hasNext();) {
                    String key = iter.next();
                    mAuthorizations.put(key, authoJson.getString(key));
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
        if (userInfosJson.has("groups")) {
            try {
                JSONArray groupsJson = userInfosJson.getJSONArray("groups");
                if (groupsJson != null) {
                    // The list is pre-sized to the array length, and the groups keep their order
                    // from the server.
                    mGroups = new ArrayList<String>(groupsJson.length());
                    for (int i = 0; i < groupsJson.length(); i++) {
                        mGroups.add(groupsJson.getString(i));
                    }
                }
            } catch (JSONException e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Copies the socialAccountsUrl object into a map from service name to URL. The map stays null
     * when that key is absent.
     */
    private void retrieveSocialAccounts(JSONObject attribsJson) {
        try {
            if (attribsJson.has("socialAccountsUrl")) {
                JSONObject socialAccountsJson = attribsJson.getJSONObject("socialAccountsUrl");
                mAccountsMap = new HashMap<String, String>();
                for(Iterator<String> iter = socialAccountsJson.keys(); iter.hasNext();) {
                    String key = iter.next();
                    mAccountsMap.put(key, socialAccountsJson.getString(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw "intern" object is kept as a string for getInternAttribsJson. The map keeps only
     * each entry's "value" field, and entries without one are skipped. If an entry is not an
     * object, the loop stops and keeps only what it had added before.
     */
    private void retrieveInternAttribs(JSONObject attribsJson) {
        try {
            if (attribsJson.has("intern")) {
                JSONObject internJson = attribsJson.getJSONObject("intern");
                mInternAttribsJson = internJson.toString();
                mInternAttribs = new HashMap<String, String>();
                for(Iterator<String> iter = internJson.keys(); iter.hasNext();) {
                    String key = iter.next();
                    JSONObject obj = internJson.getJSONObject(key);
                    if (obj.has("value"))
                        mInternAttribs.put(key, obj.optString("value", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public String getName() {
        return mName;
    }

    public String getProfilePictureUrl() {
        return mPhotoUrl;
    }

    public void setProfilePictureUrl(String mPhotoUrl) {
        this.mPhotoUrl = mPhotoUrl;
    }

    public String getAccountUrlWithSocialService(String serviceName) {
        return ((serviceName != null && mAccountsMap != null) ? mAccountsMap.get(serviceName) : null);
    }
    public String getLocalization() { return mLocalization; }
    /**
     * Splits the stored value on commas. For example, "48.85,2.35" gives
     * {"latitude":"48.85","longitude":"2.35"}, with both values as strings. A value with fewer
     * than two parts, or no value, gives an empty object.
     */
    public JSONObject getGelocJson() {
        try {
            JSONObject obj = new JSONObject();

            if (Utils.isStringValid(mGeoloc)) {
                String[] tmp = mGeoloc.split(",");
                if (tmp.length > 1) {
                    obj.put("latitude", tmp[0]);
                    obj.put("longitude", tmp[1]);
                }
            }
            return obj;
        } catch (Exception e) {
            return  new JSONObject();
        }

    }
    public String getLogin() { return mLogin; }
    public String getDisplayName() { return mDisplayName; }
    public String getDescription() { return mDescription; }
    public String getInternAttribWithId(String id) { return ( mInternAttribs != null ? mInternAttribs.get(id) : null); }
    public String getLocation() { return mLocation; }
    public boolean hasPassword() { return mHasPassword; }

    /**
     * Access is denied only when the section's value is exactly "0". For example, with
     * {"forum":"0"}, "forum" returns false and any other section returns true. With no
     * authorization map at all, every section returns true.
     */
    public boolean hasAuthorizationForSection(String section) {
        if(mAuthorizations != null){
            String auto = mAuthorizations.get(section);
            return !(Utils.isStringValid(auto) && auto.contentEquals("0"));
        }
        return true;
    }

    /**
     * Returns false only when allowContact was exactly "0". A missing or invalid value counts as
     * allowed.
     */
    public boolean getAllowUser() {
        return !Utils.isStringValid(mAllowUser) || !mAllowUser.contentEquals("0");
    }

    /**
     * Parses the stored raw "intern" string again on each call, so callers get a new object. When
     * nothing was stored or parsing fails, the catch returns an empty object.
     */
    public JSONObject getInternAttribsJson() {
        try {
            return new JSONObject(mInternAttribsJson);
        } catch (Exception e) {
            return  new JSONObject();
        }
    }
    /**
     * When no groups were parsed or the conversion fails, this returns an empty array.
     */
    public JSONArray getGroupsJson() {
        try {
            return new JSONArray(mGroups);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

}
