/*
 * Flattens a JSON object's top-level members into a string map, one entry per key, turning each
 * value into text with its toString.
 */
package com.obvizo.v2.core.common.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtils {

    private static final  String TAG = ParamsUtils.class.getSimpleName();


    /**
     * A null input gives an empty map. Nested objects and arrays become their JSON text, and
     * JSONObject.NULL becomes the string "null". A key whose lookup throws JSONException is logged
     * and skipped, so the remaining keys are still mapped.
     */
    public static Map<String, String> getMapFromJSONObjectParams(JSONObject pJSONObjectParams) {
        HashMap<String, String> params = new HashMap<>();
        if (pJSONObjectParams == null){
            return params;
        }
        Iterator<?> keys = pJSONObjectParams.keys();
        while( keys.hasNext() ){
            String key = (String)keys.next();
            try {
                params.put(key,pJSONObjectParams.get(key).toString());
            } catch (JSONException e) {
                GBLog.e(TAG, "Error while mapping a json value.", e);
            }

        }
        return params;
    }

}
