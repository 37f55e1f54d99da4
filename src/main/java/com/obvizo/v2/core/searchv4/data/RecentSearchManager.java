package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The last searches made in each search section, kept in the app's preferences so that they
 * survive a restart: the newest first, each text once (case ignored), at most
 * {@link #MAX_RECENT_SEARCHES} per section.
 */
public class RecentSearchManager {

    private static final String TAG = RecentSearchManager.class.getSimpleName();

    private static final String PREFERENCES_NAME = "GB_RECENT_SEARCHES";
    private static final String KEY_PREFIX = "recentSearches_";
    static final int MAX_RECENT_SEARCHES = 5;

    private static RecentSearchManager sInstance;

    private RecentSearchManager() {
    }

    public static synchronized RecentSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecentSearchManager();
        }
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The recent searches of the section, newest first (empty when there is none).
     */
    public synchronized List<String> getListRecentSearchs(String sectionId) {
        List<String> searches = new ArrayList<>();
        String stored = getPreferences().getString(KEY_PREFIX + sectionId, null);
        if (stored == null) {
            return searches;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                searches.add(array.getString(i));
            }
        } catch (JSONException e) {
            GBLog.w(TAG, "Recent searches of section " + sectionId + " not readable: " + e.getMessage());
        }
        return searches;
    }

    /**
     * Puts the text first in the section's recent searches. Blank texts are not kept.
     */
    public synchronized void putSearch(String sectionId, String search) {
        if (search == null || search.trim().isEmpty()) {
            return;
        }
        String text = search.trim();
        List<String> searches = getListRecentSearchs(sectionId);
        for (int i = searches.size() - 1; i >= 0; i--) {
            if (searches.get(i).equalsIgnoreCase(text)) {
                searches.remove(i);
            }
        }
        searches.add(0, text);
        while (searches.size() > MAX_RECENT_SEARCHES) {
            searches.remove(searches.size() - 1);
        }
        getPreferences().edit().putString(KEY_PREFIX + sectionId, new JSONArray(searches).toString()).apply();
    }

    /**
     * Forgets the recent searches of every section.
     */
    public synchronized void cleanCache() {
        getPreferences().edit().clear().apply();
    }
}
