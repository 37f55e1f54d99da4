/*
 * Stages of a submission: running, finished successfully, finished with an error, or unset.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitStateType {
    IN_PROGRESS,
    FINISH_SUCCESS,
    FINISH_ERROR,
    UNKNOWN
}
