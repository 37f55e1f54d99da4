package com.obvizo.gbuikit.states

/**
 * Defined each state necessary to the [GBUIStatefulV2].
 * @param statefulView : The [GBUIStatefulV2] to which you are applying this state.
 */
abstract class GBUIStateV2<out T>(protected val statefulView: T) {

    abstract val id: Int

    /**
     * Apply the UI render according you state.
     * You do not need to animate anything here.
     */
    abstract fun applyState()

    /**
     * By default a refresh re-applies the whole state; override this for a lighter update.
     */
    open fun refreshState() {
        applyState()
    }
}
