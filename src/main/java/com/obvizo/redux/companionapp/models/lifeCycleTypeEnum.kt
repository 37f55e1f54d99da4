package com.obvizo.redux.companionapp.models

/**
 * enum class used to keep up with the action Life Cycle
 */
enum class lifeCycleTypeEnum {
    /**
     * DISPATCH marks an action when sent; REDUCE marks it once reduced.
     */
    DISPATCH, REDUCE
}
