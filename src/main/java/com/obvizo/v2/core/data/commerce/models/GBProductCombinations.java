package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The option value combinations a product is sold in, each a list of option value ids, e.g.
 * [["12","34"],["12","35"]] for size 12 in colours 34 and 35.
 */
public class GBProductCombinations implements Serializable {

    private final List<List<String>> combinations = new ArrayList<>();

    public GBProductCombinations(JSONArray json) {
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONArray valueIds = json.optJSONArray(i);
                if (valueIds != null) {
                    List<String> combination = new ArrayList<>();
                    for (int j = 0; j < valueIds.length(); j++) {
                        combination.add(valueIds.optString(j));
                    }
                    combinations.add(combination);
                }
            }
        }
    }

    public boolean isEmpty() {
        return combinations.isEmpty();
    }

    /**
     * Whether some combination uses the option value.
     */
    public boolean containsValue(String valueId) {
        for (List<String> combination : combinations) {
            if (combination.contains(valueId)) {
                return true;
            }
        }
        return false;
    }
}
