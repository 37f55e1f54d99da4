package com.obvizo.v2.core.data.update;

import org.json.JSONObject;

/**
 * What the status API says of this version of the app (GET
 * <status>/status/v1/<webzine>/info/?format=json&platform=android&version=<code>):
 * {"isValid": false, "message": "...", "url": "<where to get the new version>"}.
 * A missing answer or key counts as valid, so that the user can always run the app.
 */
public class GBAppVersion {

    private final boolean mIsValid;
    private final String mMessage;
    private final String mUrl;

    public GBAppVersion(JSONObject json) {
        mIsValid = json == null || json.optBoolean("isValid", true);
        mMessage = json == null ? "" : json.optString("message", "");
        mUrl = json == null ? "" : json.optString("url", "");
    }

    /** @return false when this version may no longer run and must be updated */
    public boolean checkAppVersionValid() {
        return mIsValid;
    }

    /** The text shown to the user when the app must be updated (may be empty). */
    public String getMessage() {
        return mMessage;
    }

    /** Where the new version is (may be empty: then the app's store page). */
    public String getUrl() {
        return mUrl;
    }
}
