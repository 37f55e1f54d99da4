/*
 * Groups transitions by their starting state id, with each key mapping to a list of that state's
 * transitions.
 */
package com.obvizo.gbuikit.states

class GBUIStateTransitionMap<T> : HashMap<Int, ArrayList<GBUIStateTransition<T>>> {

    constructor() : this(HashMap())

    constructor(m: Map<out Int, ArrayList<GBUIStateTransition<T>>>) : super(m)

    fun add(transition: GBUIStateTransition<T>): Boolean {
        val key = transition.startingStateId
        var list: ArrayList<GBUIStateTransition<T>> = this[key] ?: ArrayList()
        // A repeated start/target pair returns false and leaves the map unchanged.
        list.forEach { element ->
            if (element.startingStateId == key && element.targetStateId == transition.targetStateId) {
                return false
            }
        }
        list.add(transition)
        // Storing the list back is needed when it was newly created for this key.
        this[key] = list
        return true
    }

}
