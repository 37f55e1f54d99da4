/*
 * Keeps up to eight JSON nodes in memory under string keys, shared through one lazily created
 * instance. putJsonNodeOnCache evicts the earliest-inserted entry when the map is full,
 * getCacheKeyNode returns null on a miss, and cleanCache empties everything.
 */
package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CacheSettingsManager {

    private static CacheSettingsManager instance;

    private final Map<String,CacheNodeData> mCacheNodesMap = new HashMap<>();

    private class CacheNodeData {
        private JsonNode node;
        private long timestamp;
        private String key;

        public CacheNodeData(JsonNode node, String key) {
            this.node = node;
            this.key = key;
            // Set once at insertion and never refreshed by reads, so eviction follows insertion
            // order.
            this.timestamp =  Calendar.getInstance().getTimeInMillis();
        }

        public JsonNode getNode() { return node; }
    }

    public static CacheSettingsManager getInstance() {
        if ( instance == null ) {
            instance = new CacheSettingsManager();
        }
        return instance;
    }

    public JsonNode getCacheKeyNode(String key) {
        CacheNodeData cacheNodeData = mCacheNodesMap.get(key);
        return cacheNodeData != null ? cacheNodeData.getNode() : null;
    }

    public void putJsonNodeOnCache(String key, JsonNode node) {
        // An existing key is never overwritten and null nodes are never stored.
        if ( !mCacheNodesMap.containsKey(key) && node != null ) {
            // Removing one entry before the put keeps the size at eight or below.
            if ( mCacheNodesMap.size() >= 8 ) {
                removeOldestElement();
            }
            mCacheNodesMap.put(key, new CacheNodeData(node, key));
        }
    }

    private void removeOldestElement() {
        String key = null;
        long olderTime = -1;
        for ( String currentKey : mCacheNodesMap.keySet() ) {
            CacheNodeData data = mCacheNodesMap.get(currentKey);
            if ( key == null ) {
                key = currentKey;
                olderTime = data.timestamp;
            } else {
                // The strict comparison keeps the key seen first on equal timestamps, and HashMap
                // iteration order decides which key that is.
                if ( olderTime > data.timestamp ) {
                    key = currentKey;
                    olderTime = data.timestamp;
                }
            }
        }

        // key stays null only when the map is empty.
        if ( Utils.isStringValid(key))
            mCacheNodesMap.remove(key);
    }

    public void cleanCache() {
        mCacheNodesMap.clear();
    }
}
