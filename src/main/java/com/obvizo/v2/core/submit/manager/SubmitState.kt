/*
 * Holds a mutable snapshot of a submission: its stage, a progress number and the item type,
 * compared by value.
 */
package com.obvizo.v2.core.submit.manager

class SubmitState(var state: SubmitStateType = SubmitStateType.UNKNOWN, var progress: Int = 0, var itemType: SubmitItemType = SubmitItemType.UNKNOWN) {
    /**
     * Two snapshots are equal only when state, progress and itemType all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubmitState) return false

        if (state != other.state) return false
        if (progress != other.progress) return false
        return itemType == other.itemType
    }

    override fun hashCode(): Int {
        // Mixes the same three fields that equals compares, with multiplier 31, so equal snapshots
        // hash alike.
        var result = state.hashCode()
        result = 31 * result + progress
        result = 31 * result + itemType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubmitState(state=$state, progress=$progress, itemType=$itemType)"
    }
}
