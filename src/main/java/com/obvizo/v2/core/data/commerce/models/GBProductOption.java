/*
 * Parses an option and its values from JSON. The caller can then prune the values against the
 * product's combinations, so that only selectable values remain. values is changed in place and is
 * never null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An option of a product (size, colour...) with the values it can take.
 */
public class GBProductOption implements Serializable {

    public String id;
    public String name;
    public List<Value> values;

    public GBProductOption(JSONObject json) {
        // Created before the null check, so an option built from null still has an empty, usable
        // list.
        values = new ArrayList<>();
        if (json != null) {
            id = json.optString("id");
            name = json.optString("name");
            JSONArray jsonValues = json.optJSONArray("values");
            if (jsonValues != null) {
                for (int i = 0; i < jsonValues.length(); i++) {
                    JSONObject jsonValue = jsonValues.optJSONObject(i);
                    // Entries of the array that are not objects are skipped rather than failing
                    // the whole option.
                    if (jsonValue != null) {
                        values.add(new Value(jsonValue));
                    }
                }
            }
        }
    }

    /**
     * Drops the values no combination of the product uses; with no combinations at all every
     * value is kept.
     */
    public void filterOptionValuesCombinations(GBProductCombinations combinations) {
        if (combinations == null || combinations.isEmpty()) {
            return;
        }
        // An explicit Iterator is needed to remove elements while walking the list. Calling
        // list.remove inside a for-each would throw ConcurrentModificationException. For example,
        // values 12 and 13 with combinations [["12","34"]] keep only 12.
        for (Iterator<Value> iterator = values.iterator(); iterator.hasNext(); ) {
            if (!combinations.containsValue(iterator.next().id)) {
                iterator.remove();
            }
        }
    }

    public static class Value implements Serializable {
        public String id;
        public String label;

        Value(JSONObject json) {
            id = json.optString("id");
            label = json.optString("label");
        }
    }
}
