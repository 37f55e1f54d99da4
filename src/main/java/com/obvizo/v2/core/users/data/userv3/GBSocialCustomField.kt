/*
 * Reads one custom field definition, taking every value from the nested "config" object; keys
 * beside config are ignored. If config is missing or is not an object, every field stays null.
 * Each field is set only when its key is present in config, and the parsed values are held
 * privately with no accessors.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialCustomField(jObject: JSONObject?) {

    private val CONFIG = "config"
    private val ID = "id"
    private val CREATEDAT = "created_at"
    private val NAME = "name"
    private val FIELD_TYPE = "field_type"
    private val VISIBILITY = "visibility"
    private val REQUIRED = "required"
    private val ACCEPTEDVALUES = "accepted_values"

    private var id: String? = null
    private var createdAt: String? = null
    private var name: String? = null
    private var fieldType: String? = null
    private var visibility: String? = null
    private var required: Boolean? = null
    private var acceptedValues: ArrayList<String>? = null

    init {
        jObject?.let { obj ->
            if(obj.has(CONFIG))
                // optJSONObject yields null for a non-object config, so the whole block is
                // skipped.
                obj.optJSONObject(CONFIG)?.let { objConfig->
                    if(objConfig.has(ID))
                        id = objConfig.optString(ID)

                    if(objConfig.has(CREATEDAT))
                        createdAt = objConfig.optString(CREATEDAT)

                    if(objConfig.has(NAME))
                        name = objConfig.optString(NAME)

                    if(objConfig.has(FIELD_TYPE))
                        fieldType = objConfig.optString(FIELD_TYPE)

                    if(objConfig.has(VISIBILITY))
                        visibility = objConfig.optString(VISIBILITY)

                    if(objConfig.has(REQUIRED))
                        required = objConfig.optBoolean(REQUIRED)

                    if(objConfig.has(ACCEPTEDVALUES))
                        // acceptedValues is created only when accepted_values is an array; an
                        // empty array gives an empty list, since the range 0..-1 has no elements.
                        objConfig.optJSONArray(ACCEPTEDVALUES)?.let { objAcceptedValues->
                            acceptedValues = ArrayList<String>()
                            for(index in 0 .. objAcceptedValues.length() - 1){
                                // Only entries for which optString returns a non-null value are
                                // added.
                                objAcceptedValues.optString(index, null)?.let { objString->
                                    acceptedValues?.add(objString)
                                }
                            }
                        }
                }

        }
    }
}
