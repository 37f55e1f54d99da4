package com.obvizo.gbuikit.states

import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState
import com.obvizo.gbuikit.utils.GBUILog

/**
 * To use the state controller
 *
 * 1- Implement the interface [GBUIStatefulV2] :
 *  - Define the [GBUIStateV2] and [GBUIStateTransition] that will be both used by the controller.
 *  - Handle the on state change callback
 *
 * 2- Create a state controller and pass it your implementation if the [GBUIStatefulV2].
 *
 * 3- Init the controller after the statful view creation.
 *
 * 4- Use the funciton [GBUIStateController.setState] to request a move to another state.
 */

class GBUIStateController<T>(private val statefulView: GBUIStatefulV2<T>) {


    companion object {
        private val TAG = GBUIStateController::class.java.simpleName
    }

    /**
     * Keyed by state id; if two states share an id, the one later in the list wins.
     */
    private val statesMap: HashMap<Int, GBUIStateV2<T>> = HashMap()
    /**
     * Outer key is the starting state id and inner key is the target id, so at most one transition
     * is kept per pair.
     */
    private val transitionsMap: HashMap<Int, Map<Int, GBUIStateTransition<T>>> = HashMap()
    private var previousStateId = -1

    private var currentStateId = -1


    /**
     * Init the state controller with the states and transitions defined in the implementation of [GBUIStatefulV2].
     */
    fun init() {

        statesMap.clear()
        transitionsMap.clear()

        // States
        val states = this.statefulView.states
        statesMap.putAll(convertStatesListToMap(states))
        // The first listed state becomes current only on the first init; after that, re-init keeps
        // the state already reached.
        if (statesMap.isNotEmpty() && currentStateId == -1) {
            currentStateId = states[0].id
        }

        // Transitions
        val transitions = this.statefulView.transitions
        transitions.keys.forEach {
            // Transitions whose starting state is not a known state are dropped.
            if (statesMap.containsKey(it)) {
                transitionsMap[it] = convertTransitionsListToMap(transitions[it])
            }

        }

        // Re-applies the current state without a transition, so the view matches it right after
        // init.
        this.refreshCurrentState()

    }

    private fun convertStatesListToMap(list: List<GBUIStateV2<T>>?): HashMap<Int, GBUIStateV2<T>> {
        val map = HashMap<Int, GBUIStateV2<T>>()

        if (!list.isNullOrEmpty()) {
            list.forEach {
                map[it.id] = it
            }
        }
        return map
    }


    private fun convertTransitionsListToMap(list: List<GBUIStateTransition<T>>?): HashMap<Int, GBUIStateTransition<T>> {
        val map = HashMap<Int, GBUIStateTransition<T>>()

        if (!list.isNullOrEmpty()) {
            list.forEach {
                map[it.targetStateId] = it
            }
        }
        return map
    }

    /**
     * A missing pair is not an error; the state is still applied, just without animation.
     */
    private fun playStateTransition(currentId: Int, newId: Int) {
        val transition = transitionsMap[currentId]?.get(newId)
        transition?.applyTransition()
    }

    /**
     * Use this function to request a move to another state of the stateful view.
     * @param to : The new id of the state you want to move your stateful view.
     */
    fun setState(to: Int): Boolean {

        // Requesting the current state or an unknown id does nothing and returns false.
        if (to != currentStateId && statesMap.containsKey(to)) {
            // The transition plays before the new state is applied and before the ids are updated.
            playStateTransition(currentStateId, to)
            statesMap[to]?.applyState()
            previousStateId = currentStateId
            currentStateId = to

            this.statefulView.onStateChanged(previousStateId, to)

            GBUILog.d(TAG, "Changing state : " + GBUITextFieldState.States.getType(to))
            return true
        }
        return false
    }

    fun refreshCurrentState() {
        if (statesMap.containsKey(currentStateId)) {
            GBUILog.d(TAG, "Refreshing current state : " + GBUITextFieldState.States.getType(statesMap[currentStateId]!!.id))
            statesMap[currentStateId]?.refreshState()
        }
    }

}
