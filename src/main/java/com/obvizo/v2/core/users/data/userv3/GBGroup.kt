/*
 * Parses a group from JSON into private fields, each set only when its key is present.
 * Authorization becomes a map from each key of the nested object to an integer. No getters are
 * declared.
 */
package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBGroup(jObject: JSONObject?) {

    private val ID = "id"
    private val NAME = "name"
    private val AUTHORIZATION = "authorization"
    private val ISDEFAULTGROUP = "isDefaultGroup"
    private val NB_USERS = "nb_users"

    private var id: String? = null
    private var name: String? = null
    private var authorization: HashMap<String, Int>? = null
    private var isDefaultGroup: Boolean? = null
    private var nbUsers: Int? = null

    init {
        jObject?.let { obj ->
            if(obj.has(ID))
                id = obj.optString(ID)

            if(obj.has(NAME))
                name = obj.optString(NAME)

            if(obj.has(AUTHORIZATION))
                // Values that cannot be read as integers are stored as -1; for example,
                // {"news":2,"x":"abc"} gives news=2 and x=-1. The map is created only when the
                // value is a JSON object.
                obj.optJSONObject(AUTHORIZATION)?.let { objAutorizations ->
                    authorization = HashMap()
                    val keys = objAutorizations.keys()
                    while(keys.hasNext()){
                        keys.next().let { objAutorizationsKey->
                            val objAutorizationsValue = objAutorizations.optInt(objAutorizationsKey, -1)
                            authorization?.put(objAutorizationsKey, objAutorizationsValue)
                        }
                    }
                }

            if(obj.has(ISDEFAULTGROUP))
                isDefaultGroup = obj.optBoolean(ISDEFAULTGROUP)

            if(obj.has(NB_USERS))
                nbUsers = obj.optInt(NB_USERS)

        }
    }
}
