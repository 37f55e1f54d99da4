/*
 * Pairs a report status with the message to show; they default to UNKNOWN and an empty string.
 */
package com.obvizo.v2.core.comments.standard.manager

data class ReportState(
    val reportState: ReportStateType = ReportStateType.UNKNOWN,
    val message: String? = ""
)
