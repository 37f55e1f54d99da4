/*
 * Static helpers for the push API: each request builds a query map with the webzine id and
 * platform, adds call-specific keys, and sends it through GBNetworkManager with the API key and
 * secret headers. Only the geopush list request adds the device token and checks the response
 * status. The ping helpers ignore the result. It also provides the JSON string reader that Geopush
 * uses.
 */
package com.obvizo.v2.core.geopush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.data.Settings;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class PushAPIUtils
{
    public static Map<String, String> getAuthHeaders()
    {
        // Builds a new map on every call, so callers may modify it.
        Map<String, String> map = new ArrayMap<String, String>();

        map.put("API-KEY", GBApplication.getApiKey());
        map.put("API-SECRET", GBApplication.getApiSecretKey());

        return map;
    }

    private static void addWebzineId(Map<String, String> params)
    {
        params.put("webzine_id", Settings.getWebzineid());
    }

    private static void addPlatform(Map<String, String> params)
    {
        params.put("platform", "android");
    }

    private static void addToken(Map<String, String> params)
    {
        Context ctx = GBApplication.getAppContext();
        // Reads from private preferences whose file name carries the sandbox prefix.
        SharedPreferences statSharedPref = ctx.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Activity.MODE_PRIVATE);

        if (statSharedPref != null)
        {
            // Sends an empty token when none has been stored yet.
            params.put("token", statSharedPref.getString("deviceToken", ""));
        }
    }

    public static InputStream getGeopushList()
    {
        Map<String, String> params = new ArrayMap<String, String>();

        addWebzineId(params);
        addPlatform(params);
        addToken(params);

        HttpResult pageGeopushlist = GBNetworkManager.instance().get("https://api.appmaker.example/pushapi/geopush/list/", params, getAuthHeaders(), -1);

        // Any non-2XX status returns null, so callers must null-check before reading the stream.
        if (!pageGeopushlist.is2XX())
        {
            return null;
        }

        return pageGeopushlist.getDownloadStream();
    }

    public static void doGeopushPing(String pushId, String event)
    {
        Map<String, String> params = new ArrayMap<String, String>();

        addWebzineId(params);
        addPlatform(params);

        params.put("geopush_id", pushId);
        params.put("event", event);

        //this doesn't verify return data
        GBNetworkManager.instance().get("https://api.appmaker.example/pushapi/geopush/ping/", params, getAuthHeaders(), -1);
    }

    public static String retrieveStringValueFromJsonObject(JSONObject json, String key, String defaultValue)
    {
        // Returns the default both when the key is missing and when its value is JSON null, since
        // isNull is true in both cases; other non-string values come back in string form, e.g. 5
        // becomes "5".
        String value = defaultValue;

        if (!json.isNull(key))
        {
            value = json.optString(key, defaultValue);
        }

        return value;
    }

    public static void doPushPing(String pushId)
    {
        // Unlike doGeopushPing, it sends a notification id and no event name; it is not wrapped in
        // an AsyncTask here, so the request runs on the caller's thread.
        Map<String, String> params = new ArrayMap<String, String>();

        addWebzineId(params);
        addPlatform(params);

        params.put("notification_id", pushId);

        //this doesn't verify return data
        GBNetworkManager.instance().get("https://api.appmaker.example/pushapi/ping/", params, getAuthHeaders(), -1);
    }
}
