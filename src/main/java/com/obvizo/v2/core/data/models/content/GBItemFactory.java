package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the model of a feed item from its JSON, chosen by the item's "type".
 */
public class GBItemFactory {

    private static final String TAG = GBItemFactory.class.getSimpleName();

    /**
     * Returns null, and the callers drop the item, when the JSON has no "id" or "type", or when
     * the type has no model (link, status, message or anything unknown).
     */
    public static GBItem createItem(JSONObject json) {
        if (json == null || json.isNull("id") || json.isNull("type")) {
            GBLog.w(TAG, "Item without id or type skipped");
            return null;
        }
        String type = json.optString("type").toLowerCase();
        try {
            switch (type) {
                case "article":
                    return new GBArticle(json);
                case "video":
                    return new GBVideo(json);
                case "photo":
                    return new GBPhoto(json);
                case "sound":
                    return new GBSound(json);
                case "soundcloud":
                    return new GBSoundCloud(json);
                case "event":
                    return new GBEvent(json);
                case "maps":
                    return new GBMaps(json);
                case "twitter":
                    return new GBTwitter(json);
                case "comment":
                    return new GBComment(json);
                case "live":
                    return new GBLivePlus(json);
                case "user":
                    return new GBUser(json);
                default:
                    GBLog.w(TAG, "Item of unknown type " + type + " skipped");
                    return null;
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Item " + json.optString("id") + " of type " + type + " could not be read", e);
            return null;
        }
    }

    /**
     * Users of a search response come without a type, so "user" is set before the item is built;
     * a user without an id gives null.
     */
    public static GBItem createUserItem(JSONObject json) {
        if (json == null || json.isNull("id")) {
            GBLog.w(TAG, "User without id skipped");
            return null;
        }
        try {
            if (json.isNull("type")) {
                json.put("type", "user");
            }
            return new GBUser(json);
        } catch (JSONException e) {
            GBLog.e(TAG, "User " + json.optString("id") + " could not be read", e);
            return null;
        }
    }
}
