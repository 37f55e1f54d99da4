package com.obvizo.redux

/**
 * Actions shared by every store.
 */
sealed class GenericActions {
    /**
     * Actions to dispatch one after the other, each one once the previous has been reduced.
     */
    class SynchronizedActions(val actions: List<BaseActionStore>) : BaseActionStore()

    /**
     * Stands for an action that may not be listened to outside its store.
     */
    class UnkownAction : BaseActionStore()
}
