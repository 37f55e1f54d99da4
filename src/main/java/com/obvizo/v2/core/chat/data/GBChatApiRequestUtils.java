/*
 * Builds the parameter maps, headers and URL that chat API requests are sent with. The credentials
 * and user token are read from one private SharedPreferences file, whose name is the sandbox
 * prefix plus a stats constant. User ids come from the GBAppUser singleton. A value that was never
 * stored comes back as an empty string, not null, so each map entry is always present.
 */
package com.obvizo.v2.core.chat.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.HashMap;
import java.util.Map;

public class GBChatApiRequestUtils
{
    public static Map<String, String> getChatApiAuthParams()
    {
        // The preferences file name has to match the one the credentials were stored under, or
        // both lookups fall back to their empty default.
        SharedPreferences usageSharedPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String login = usageSharedPref.getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, "");
        String secret = usageSharedPref.getString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, "");

        Map<String, String> params = new HashMap<>();
        // Login and secret are joined with a colon in one value, e.g. login "user1" with secret
        // "s1" gives "user1:s1".
        params.put("credentials", login + ":" + secret);
        // Only the key names are logged, so the credential text itself does not appear in the log.
        GBLog.d("CHAT-JSON", "PARAMS " + params.keySet().toString());
        return params;
    }

    public static Map<String, String> getPostOpenChatListApiParams(String chatId)
    {
        Map<String, String> params = new HashMap<>();
        params.put("iduser", chatId);
        return params;
    }

    public static Map<String, String> getChatApiHeader()
    {
        SharedPreferences usageSharedPref = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String apitoken = usageSharedPref.getString("X-User-Token", "");

        // The common headers are copied into a new map before the token is added, so the map that
        // getHeaders returns is not changed.
        Map<String, String> params = new HashMap<>(GBApiUserClassicRequestUtils.getHeaders());
        params.put("X-User-Token", apitoken);
        return params;
    }

    public static Map<String, String> postChatMessageParams(String message)
    {
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        // The sender id is the current app user's id, not a value given by the caller.
        params.put("from", GBAppUser.instance().getUserId());
        return params;
    }


    // URL of the first page of the one-to-one conversation with another user
    public static String getOneToOneFirstPageUrl(String otherUserId)
    {
        String webzineId = Settings.getWebzineid();
        String login = GBAppUser.instance().getUserId();
        // The path segments are the webzine id, the current user's id and the other user's id, in
        // that order, followed by fixed trailing segments.
        return "https://chat.service.example/oneToOne/" +webzineId + "/" + login +"/"+otherUserId+"/1/40/";
    }



    // Block user
    public static Map<String, String> postBlacklistParam(String userid)
    {
        Map<String, String> params = new HashMap<>();
        params.put("iduser", userid);
        return params;
    }

    // Block a list of spam
    public static Map<String, String> getPostSpamListApiParams(String usersid)
    {
        Map<String, String> params = new HashMap<>();
        params.put("iduser", usersid);
        return params;
    }

}
