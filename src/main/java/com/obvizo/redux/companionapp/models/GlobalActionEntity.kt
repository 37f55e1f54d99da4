/*
 * Mutable record of one action in a store: ids, name, payload, the states before and after
 * reducing, and the creation and reduce timestamps. Raw string fields start empty and timestamps
 * start at zero. The nullable JSON fields hold JSON text. toString leaves them out, and
 * getPayloadValueForKey reads a value from mPayloadJSON by text search, without parsing.
 */
package com.obvizo.redux.companionapp.models

class GlobalActionEntity {

    var mActionID: String = ""

    var mStoreID: String = ""

    var mActionName: String = ""

    var mPayload: String = ""

    var mPreviousState: String = ""

    var mReducedState: String = ""

    var mOnCreationTimestamp: Long = 0

    var mOnReduceTimestamp: Long = 0

    // each action will have it's correspondent Object tree matching on the state, previousState, reducedState
    var mPayloadJSON: String? = ""

    var mPreviousStateJSON: String? = ""

    var mReducedStateJSON: String? = ""


    override fun toString() = "GlobalActionEntity(" +
            "mActionID='$mActionID'" +
            ", mStoreID='$mStoreID'" +
            ", mActionName='$mActionName'" +
            ", mPayload='$mPayload'" +
            ", mPreviousState='$mPreviousState'" +
            ", mReducedState='$mReducedState'" +
            ", mOnCreationTimestamp='$mOnCreationTimestamp'" +
            ", mOnReduceTimestamp='$mOnReduceTimestamp'" +
            ")"

    fun getPayloadValueForKey(key : String) : String {
        // Matches only string-valued entries written as key":" with no space; a null mPayloadJSON
        // or a missing key returns "".
        if (mPayloadJSON?.contains("$key\":\"") == true) {
            // lastIndexOf takes the final match, so for {"id":"a","x":{"id":"b"}} and key id the
            // value read is b, starting just after its opening quote.
            val tmpRest : String = mPayloadJSON!!.substring(mPayloadJSON!!.lastIndexOf("$key\":\"") + "$key\":\"".length) // get only the good part
            // The value ends at the next quote character.
            return tmpRest.split("\"")[0] // cut off the remaining json
        }

        return ""
    }

}
