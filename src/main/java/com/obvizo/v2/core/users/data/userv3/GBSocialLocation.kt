/*
 * Reads a location type and a pair of integer coordinates from JSON, setting each only when its
 * key is present.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialLocation(jObject: JSONObject?) {

    private val TYPE = "type"
    private val COORDINATES = "coordinates"

    private var type: String? = null
    private var coordinates: IntArray? = null

    init {
        jObject?.let { obj ->
            if(obj.has(TYPE))
                type = obj.optString(TYPE)

            if(obj.has(COORDINATES))
                obj.optJSONArray(COORDINATES)?.let { objCoords->
                    if(objCoords.length()==2){
                        coordinates = IntArray(2)
                        for(index in 0 .. objCoords.length() -1){
                            coordinates?.let { coords->
                                coords[index]   = objCoords.optInt(index)
                            }
                        }
                    }
                }
        }
    }
}
