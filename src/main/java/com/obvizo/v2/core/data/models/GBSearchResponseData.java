/*
 * Parses one search HTTP response into a list of GBItem objects, together with cache and paging
 * hints. The constructor reads the body and stops early unless the status is 2XX, the body is
 * non-empty and "stat" equals "ok". It then builds items from either a "users" or an "items" array
 * through GBItemFactory. Any parse failure is logged and swallowed, keeping whatever fields were
 * set up to that point.
 */
package com.obvizo.v2.core.data.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSearchResponseData {

    private static final String TAG = GBSearchResponseData.class.getSimpleName();

    private int responseCode;
    private String body;

    private List<GBItem> listItems;

    private boolean fromCache;

    private String noCacheUrl;

    private String nextPage;

    private String searchKeywords = "";

    private String searchType = "";


    public GBSearchResponseData() {}

    public GBSearchResponseData(HttpResult httpResult, String sectionId) {
        String fullBodyContent;

        responseCode = httpResult.getHTTPCode();

        if (httpResult.getDownloadStream() != null) this.body = Utils.getTextFromStream(httpResult.getDownloadStream());

        // Returning here leaves listItems null, which isEmptyResult reports as an empty result.
        if (!httpResult.is2XX() || !Utils.isStringNonNull(fullBodyContent = this.body)) return;

        try {
            JSONArray jsonArray;
            boolean isUser = false;

            JSONObject tmpObject = new JSONObject(fullBodyContent);

            // getString throws when "stat" is missing; the exception lands in the catch below and
            // the response ends up like a failed one.
            if (!"ok".equals(tmpObject.getString("stat"))) return;

            String currentUserId = null;

            fromCache = tmpObject.optBoolean("from_cache", false);
            noCacheUrl = tmpObject.optString("no_cache_url", null);

            nextPage = tmpObject.optString("next_page", null);

            // A "users" array takes precedence over "items"; only in the user case is the current
            // user id fetched for the filter below.
            if (tmpObject.has("users")) {
                jsonArray = tmpObject.getJSONArray("users");
                currentUserId = GBAppUser.instance().getUserId();
                isUser  = true;
            }
            else jsonArray = tmpObject.getJSONArray("items");

            // Created before the loop, so an exception on a later element keeps the items already
            // added.
            listItems = new LinkedList<>();

            for (int i = 0; i < jsonArray.length(); ++i) {
                GBItem item = null;

                // In a user search, an entry whose getUnformattedId equals the logged-in user's
                // id, ignoring case, is dropped unless the section's show-current-user setting is
                // on; null items from the factory are always skipped.
                if (isUser) item = GBItemFactory.createUserItem(jsonArray.getJSONObject(i));
                else item = GBItemFactory.createItem(jsonArray.getJSONObject(i));

                // The current user is listed only when the section allows it
                if (item != null && (!isUser || !Utils.isStringValid(currentUserId) || !currentUserId.equalsIgnoreCase(item.getUnformattedId()) || Settings.getGbsettingsSectionsShowCurrentUser(sectionId))) listItems.add(item);
            }
        }
        catch (Exception e) { GBLog.e(TAG, e.getMessage(), e); }
    }

    public boolean isOk() {
        // Counts 200 to 399 as ok although parsing needs 2XX, so a 304 response reports isOk true
        // with listItems null.
        return this.responseCode >= 200 && this.responseCode < 400;
    }


    public List<GBItem> getListItems() {
        return listItems;
    }

    public void setListItems(List<GBItem> listItems) {
        this.listItems = listItems;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public String getNoCacheUrl() {
        return noCacheUrl;
    }

    public String getNextPage() {
        return nextPage;
    }

    public boolean isRequestFinished() {
        // Finished means the data did not come from cache and no no-cache url was supplied; a
        // cached reply carrying a no_cache_url is not finished.
        return !isFromCache() && !Utils.isStringNonNull(getNoCacheUrl());
    }

    public boolean isEmptyResult() {
        return getListItems() == null || getListItems().isEmpty();
    }

    public String getSearchKeywords() {
        return searchKeywords;
    }

    public void setSearchKeywords(String searchKeywords) {
        this.searchKeywords = searchKeywords;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }
}
