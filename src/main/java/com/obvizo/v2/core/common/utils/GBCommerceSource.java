package com.obvizo.v2.core.common.utils;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Where a commerce section takes its products: the "commerceSource" of the section's settings,
 * an url and its params (the same shape as a GBContentSource).
 */
public class GBCommerceSource {

    private final Map<String, String> params = new HashMap<>();
    private String url;
    private String collectionId;

    /**
     * A null sourceJson leaves the url null and the params empty.
     */
    public GBCommerceSource(JsonNode sourceJson) {
        if (sourceJson == null) {
            return;
        }
        if (sourceJson.has("url")) {
            url = sourceJson.get("url").asText();
        }
        if (sourceJson.has("collectionId")) {
            collectionId = sourceJson.get("collectionId").asText();
        }
        JsonNode paramsJson = sourceJson.get("params");
        if (paramsJson != null) {
            Iterator<String> it = paramsJson.fieldNames();
            while (it.hasNext()) {
                String name = it.next();
                params.put(name, paramsJson.get(name).asText());
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getCollectionId() {
        return collectionId;
    }
}
