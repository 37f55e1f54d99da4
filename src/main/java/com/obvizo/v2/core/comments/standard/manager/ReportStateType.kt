/*
 * Report lifecycle: REPORTING while the request runs, then SUCCESS or ERROR, and UNKNOWN before
 * any report.
 */
package com.obvizo.v2.core.comments.standard.manager

enum class ReportStateType {
    REPORTING,
    SUCCESS,
    ERROR,
    UNKNOWN
}
